// Stand-in for the com.l2fprod.common.swing library (tip-of-the-day component), which no registry serves:
// a small working tip-of-the-day component and dialog with only the members the program calls.
package com.l2fprod.common.swing.tips;

import java.util.ArrayList;
import java.util.List;

import com.l2fprod.common.swing.TipModel;

public class DefaultTipModel implements TipModel {
    private final List<Tip> tips = new ArrayList<>();

    public void add(Tip tip) {
        tips.add(tip);
    }

    public int getTipCount() {
        return tips.size();
    }

    public Tip getTipAt(int index) {
        return tips.get(index);
    }
}
