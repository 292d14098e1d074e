package galdavex.costos;

public class BlankWfbSettings extends BaseAction {
   
    public BlankWfbSettings() {
        super("", (byte)0x30, false, true);
    }
}
