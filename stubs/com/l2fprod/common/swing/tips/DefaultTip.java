// Stand-in for the com.l2fprod.common.swing library (tip-of-the-day component), which no registry serves:
// a small working tip-of-the-day component and dialog with only the members the program calls.
package com.l2fprod.common.swing.tips;

import com.l2fprod.common.swing.TipModel;

public class DefaultTip implements TipModel.Tip {
    private final String name;
    private final Object tip;

    public DefaultTip(String name, Object tip) {
        this.name = name;
        this.tip = tip;
    }

    public String getTipName() {
        return name;
    }

    public Object getTip() {
        return tip;
    }
}
