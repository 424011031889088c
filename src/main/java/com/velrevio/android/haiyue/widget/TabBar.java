/*
 * A bar of one CheckBox per Tab value, handed to RadioConstraint, which announces each check
 * change by posting a TabChangeEvent on the BusProvider bus. The boxes are found through each
 * Tab's bindId, and the bar starts with HOME checked. showTab checks a tab from code through the
 * same constraint. The bar is registered with the bus only while attached to a window.
 */
package com.velrevio.android.haiyue.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.enums.Tab;
import com.velrevio.android.haiyue.utils.BusProvider;
import com.velrevio.android.haiyue.utils.RadioConstraint;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.util.List;

public class TabBar extends LinearLayout {

    private RadioConstraint<CheckBox> radioConstraint;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_tab, this);

        // In the layout editor preview, the boxes are not wired up and nothing is posted.
        if (!isInEditMode()) {
            // The list follows Tab.values() order. Each Tab's bindId must name a CheckBox in
            // view_tab, or the cast fails or a null entry enters the list.
            List<CheckBox> boxes = FluentIterable.from(Tab.values())
                    .transform(tab -> ((CheckBox) findViewById(tab.bindId))).toList();


            radioConstraint = new RadioConstraint<>(boxes, (buttonView, isChecked) -> {
                // The listener runs for both checked and unchecked changes; Tab.parse maps the box
                // id back to its Tab, and isChecked travels with the event.
                Tab tab = Tab.parse(buttonView.getId());
                BusProvider.getDefault().post(new TabChangeEvent(tab, isChecked));
            });

            // This check happens in the constructor, before onAttachedToWindow registers the bar
            // with the bus.
            radioConstraint.check(Tab.HOME.bindId);

            showOrHideRedPoint();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getDefault().unregister(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        showOrHideRedPoint();
    }

    private void showOrHideRedPoint() {
    }

    public void showTab(@NonNull Tab tab) {
        // A null tab throws NullPointerException here rather than later at tab.bindId.
        Preconditions.checkNotNull(tab);
        radioConstraint.check(tab.bindId);
    }
}
