// Stand-in for the com.l2fprod.common.swing library (tip-of-the-day component), which no registry serves:
// a small working tip-of-the-day component and dialog with only the members the program calls.
package com.l2fprod.common.swing;

/** The tips shown by a JTipOfTheDay. */
public interface TipModel {
    int getTipCount();

    Tip getTipAt(int index);

    interface Tip {
        String getTipName();

        Object getTip();
    }
}
