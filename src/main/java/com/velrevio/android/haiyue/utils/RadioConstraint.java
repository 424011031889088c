/*
 * Keeps a group of compound buttons at exactly one checked once a choice has been made. Each
 * button's click handler either unchecks the others or re-checks a button the user tried to clear,
 * then reports the final state to a single listener. check selects a button from code in the same
 * way, and getCheckId reads back the selection.
 */
package com.velrevio.android.haiyue.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CompoundButton;

import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CheckBox/RadioButton 至少选择一个的约束控件
 *
 * @param <T>
 */
public class RadioConstraint<T extends CompoundButton> {

    /**
     * Buttons in the group. The HashSet drops duplicates and has no order, so the firstMatch
     * lookups below rely on ids being unique.
     */
    private final Set<T> radioItems;

    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;

    public RadioConstraint(@NonNull List<T> compoundButtons, @NonNull CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        radioItems = new HashSet<>(compoundButtons);
        mOnCheckedChangeListener = onCheckedChangeListener;

        // Each button starts unchecked and loses its own change listener, so later setChecked
        // calls notify no one but the listener passed here.
        for (T radioItem : radioItems) {
            radioItem.setChecked(false);
            radioItem.setOnCheckedChangeListener(null);
            radioItem.setOnClickListener(this::onCheckChanged);
        }

    }

    private void onCheckChanged(View view) {
        if (view instanceof CompoundButton) {

            CompoundButton mButton = (CompoundButton) view;

            // The click has already toggled the button. If it is now checked, it becomes the only
            // checked one. If the tap cleared it and nothing else is checked, it is checked again,
            // so a tap never empties the group.
            if (mButton.isChecked()) {
                unCheckedAll(radioItems);
                mButton.setChecked(true);
            } else {
                boolean noneIsChecked = Iterables.all(radioItems, Predicates.not(CompoundButton::isChecked));
                if (noneIsChecked) {
                    mButton.setChecked(true);
                }
            }

            mOnCheckedChangeListener.onCheckedChanged(mButton, mButton.isChecked());
        }
    }

    public void check(@IdRes int viewId) {

        Optional<T> compoundButton = FluentIterable.from(radioItems)
                .firstMatch(radioItem -> radioItem.getId() == viewId);

        // An id not in the group leaves every button unchecked and fires no callback.
        unCheckedAll(radioItems);
        if (compoundButton.isPresent()) {
            compoundButton.get().setChecked(true);
            onCheckChanged(compoundButton.get());
        }

    }


    public void check(@NonNull T button) {
        check(button.getId());
    }

    private static <T extends CompoundButton> void unCheckedAll(Collection<T> collection) {
        for (T button : collection) {
            button.setChecked(false);
        }
    }

    public int getCheckId() {

        // Returns -1 when nothing is checked, for example right after construction.
        return FluentIterable.from(radioItems)
                .firstMatch(CompoundButton::isChecked)
                .transform(View::getId).or(-1);
    }


}
