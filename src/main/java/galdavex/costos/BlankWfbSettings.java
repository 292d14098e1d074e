/*
 * A UserTreeNode preset built with an empty label, a fixed type byte and two fixed boolean flags.
 */
package galdavex.costos;

public class BlankWfbSettings extends UserTreeNode {
   
    public BlankWfbSettings() {
        super("", (byte)0x30, false, true);
    }
}
