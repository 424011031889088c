/*
 * Checks RadioConstraint on two CheckBoxes told apart by view id. check(1) checks the first box,
 * and a click moves the single check to the clicked box. A click on the already checked box leaves
 * it checked, and the listener is told of the changes.
 */
package com.velrevio.android.haiyue.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioConstraintTest {

    @Test
    public void oneBoxStaysCheckedAndAClickMovesTheCheck() {
        CheckBox a = new CheckBox(RuntimeEnvironment.getApplication());
        CheckBox b = new CheckBox(RuntimeEnvironment.getApplication());
        a.setId(1);
        b.setId(2);
        AtomicInteger changes = new AtomicInteger();
        RadioConstraint<CheckBox> constraint = new RadioConstraint<>(Arrays.asList(a, b), (v, c) -> changes.incrementAndGet());

        constraint.check(1);
        assertTrue(a.isChecked());

        b.performClick();
        assertTrue(b.isChecked());
        assertFalse(a.isChecked());

        b.performClick();
        assertTrue("the last checked box cannot be cleared", b.isChecked());
        // check(1), then a unchecked and b checked, give at least three calls; the exact count is
        // left open.
        assertTrue(changes.get() >= 3);
    }
}
