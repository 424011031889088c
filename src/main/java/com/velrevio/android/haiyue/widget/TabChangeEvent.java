/*
 * An immutable message pairing a Tab with its checked state, posted by TabBar and received by
 * TabFragmentLayout; it is package-private to this package.
 */
package com.velrevio.android.haiyue.widget;

import com.velrevio.android.haiyue.enums.Tab;

class TabChangeEvent {

    final Tab tab;
    final boolean isChecked;

    public TabChangeEvent(Tab tab, boolean isChecked) {
        this.tab = tab;
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "TabChangeEvent{" +
                "tab=" + tab +
                ", isChecked=" + isChecked +
                '}';
    }
}
