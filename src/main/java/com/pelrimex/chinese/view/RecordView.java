/*
 * Animates a recording indicator made of three left and three right bars from the lay_record
 * layout. Each call to step runs one stage of a four-stage cycle tracked in the step field, so a
 * caller invokes it repeatedly, such as from a timer. step0 to step3 only change backgrounds and
 * can be called directly without advancing the cycle.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.velrevio.exam.R;

public class RecordView extends FrameLayout {

	private View l1;
	private View l2;
	private View l3;
	private View r1;
	private View r2;
	private View r3;
	/**
	 * Index of the stage the next step call runs; it stays within 0 to 3.
	 */
	private int step = 0;

	public RecordView(Context context, AttributeSet att) {
		super(context, att);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added, so the bars get FrameLayout's default layout
		// params rather than those declared on the layout root.
		View bars = mInflater.inflate(R.layout.lay_record, null);
		addView(bars);
		l1 = bars.findViewById(R.id.record_l1);
		l2 = bars.findViewById(R.id.record_l2);
		l3 = bars.findViewById(R.id.record_l3);
		r1 = bars.findViewById(R.id.record_r1);
		r2 = bars.findViewById(R.id.record_r2);
		r3 = bars.findViewById(R.id.record_r3);
	}

	/**
	 * Four calls form one cycle: clear
	 * all, light pair 1, add pair 2, add pair 3. The fifth call clears again.
	 */
	public void step() {
		switch (step) {
		case 0:
			step0();
			break;
		case 1:
			step1();
			break;
		case 2:
			step2();
			break;
		case 3:
			step3();
			break;
		}
		// After stage 3 the counter wraps back to 0, so the next call clears all bars.
		if (step == 3) {
			step = 0;
		} else {
			step++;
		}
	}

	public void step0() {
		l1.setBackgroundResource(R.drawable.record_item);
		l2.setBackgroundResource(R.drawable.record_item);
		l3.setBackgroundResource(R.drawable.record_item);
		r1.setBackgroundResource(R.drawable.record_item);
		r2.setBackgroundResource(R.drawable.record_item);
		r3.setBackgroundResource(R.drawable.record_item);
	}

	public void step1() {
		l1.setBackgroundResource(R.drawable.record_item_select);
		r1.setBackgroundResource(R.drawable.record_item_select);
	}

	public void step2() {
		l2.setBackgroundResource(R.drawable.record_item_select);
		r2.setBackgroundResource(R.drawable.record_item_select);
	}

	public void step3() {
		l3.setBackgroundResource(R.drawable.record_item_select);
		r3.setBackgroundResource(R.drawable.record_item_select);
	}
}
