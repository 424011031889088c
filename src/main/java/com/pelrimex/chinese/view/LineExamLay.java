/*
 * A line-matching exercise: left items come from LineItem.itemList and right labels from labList,
 * both under a LineDrawView that draws one LineBean per left item. Tapping a left item selects it
 * and starts its line; tapping a right label ends that line there and records the label's shown
 * text as the item's answer. Touches on the overlay are passed to both columns so these taps reach
 * the items. Submit checks every line, Reset rebuilds the exercise through setLine, and Answer
 * redraws each line to its expected label.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.LineActivity;
import com.pelrimex.chinese.view.line.LineBean;
import com.pelrimex.chinese.view.line.LineDrawView;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.content.LineItem;
import com.pelrimex.finance.model.content.TuozhuaiITem;

public class LineExamLay extends LinearLayout implements View.OnTouchListener{
	
	/**
	 * Scales design pixel values to the device through ComputeWidth.
	 */
	ScreenAdapter adapter;
	private Context mContext;
	private ExamHead head;
	private LinearLayout leftOption;
	private LinearLayout rightOption;
	private Button btnSubmit;
	private Button btnReset;
	private Button btnAnswer;
	private TuozhuaiResultLay resultLay;
	private LinearLayout layAction;
    
	private LineDrawView lineDrawView;
	GestureDetector mGestureDetector; 
	private LineItem mBean;
	private FinanceBaseActivity mActivity;
	
	public LineExamLay(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		setOrientation(VERTICAL);
		adapter = ScreenAdapter.getInstance();
		setPadding(adapter.ComputeWidth(24), 0, adapter.ComputeWidth(24), 0);
		// The context must be a FinanceBaseActivity; any other context throws ClassCastException
		// while the view is built.
		mActivity = (FinanceBaseActivity) mContext;
		initView();
		
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LinearLayout layContent = new LinearLayout(mContext);
		layContent.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scroll = new ScrollView(mContext);
		scroll.addView(layContent);
		
		head = new ExamHead(mContext, null);
		layContent.addView(head, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        FrameLayout layOption = new FrameLayout(getContext());
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);

        // With weight 1 the scroll view takes all of this view's height.
        this.addView(scroll, itemLp);
        
        leftOption = new LinearLayout(getContext());
        
        leftOption.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        leftOption.setOrientation(LinearLayout.VERTICAL);
        
        rightOption = new LinearLayout(getContext());
        
        rightOption.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        rightOption.setOrientation(LinearLayout.VERTICAL);
        
        itemLp.setMargins(24, 24, 24, 12);
        layContent.addView(layOption, itemLp);
        
        FrameLayout.LayoutParams leftLp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Both columns fill the same frame and overlap. Their gravities, left for items and right
        // for labels in drawOption, put them on opposite sides, sharing one coordinate space with
        // the line overlay.
        layOption.addView(leftOption, leftLp);
        layOption.addView(rightOption, leftLp);
        
        
        btnSubmit = new Button(mContext);
        btnSubmit.setBackgroundResource(R.drawable.btn_ok_selector);
        btnSubmit.setTextColor(Color.WHITE);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        btnSubmit.setText("提交");
        
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 140);
		lp.setMargins(24, 0, 24, 24);
		LinearLayout.LayoutParams lplay = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 140);
		lplay.setMargins(24, 0, 24, 24);
		layAction = new LinearLayout(mContext);
        layAction.setOrientation(LinearLayout.HORIZONTAL);
        
        btnReset = new Button(mContext);
        btnReset.setBackgroundResource(R.drawable.btn_ok_selector);
        btnReset.setTextColor(Color.WHITE);
        btnReset.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        btnReset.setText("重置");
        
        LinearLayout.LayoutParams lpSmallBtn = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 140, 1);
        lpSmallBtn.rightMargin = 12;
        layAction.addView(btnReset, lpSmallBtn);
        
        btnAnswer = new Button(mContext);
        btnAnswer.setBackgroundResource(R.drawable.btn_ok_selector);
        btnAnswer.setTextColor(Color.WHITE);
        btnAnswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        btnAnswer.setText("答案");
        
        LinearLayout.LayoutParams lpSmallBtn1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 140, 1);
        lpSmallBtn1.leftMargin = 12;
        layAction.addView(btnAnswer, lpSmallBtn1);
        
        // The reset and answer row stays hidden until the first submit.
        layAction.setVisibility(GONE);
        
        resultLay = new TuozhuaiResultLay(mContext);
        resultLay.setVisibility(GONE);
		LinearLayout.LayoutParams resultLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 144);
		resultLp.setMargins(24, 48, 24, 0);
		layContent.addView(resultLay, resultLp);
        
		// Order in the scrolling column: header, options, result, submit button, then the action
		// row.
		layContent.addView(btnSubmit, lp);
		layContent.addView(layAction, lplay);
		
		btnSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resultLay.setVisibility(VISIBLE);
				// The result is checked once, from whatever lines exist at the moment of the tap.
				showResult();
				btnSubmit.setVisibility(GONE);
				layAction.setVisibility(VISIBLE);
				btnAnswer.setVisibility(VISIBLE);
			}
		});
		
		btnReset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilding through setLine replaces every LineBean, which clears the drawn
				// lines; setLine must already have run so that mBean is set.
				setLine(mBean);
				btnSubmit.setVisibility(VISIBLE);
				layAction.setVisibility(GONE);
				btnSubmit.setTag(true);
			}
		});
		
		btnAnswer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAnswer();
				btnAnswer.setVisibility(GONE);
				// The verdict is hidden because the drawn lines now show the key, not the user's
				// answer.
				resultLay.setVisibility(INVISIBLE);
			}
		});
		
		lineDrawView = new LineDrawView(getContext());
		// Added last, the overlay draws over both columns and gets touches first; onTouch passes
		// them on.
		layOption.addView(lineDrawView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		lineDrawView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(getContext(), onGestureListener); 
	}

	// Connects each left item to the right label that matches its expected answer
	private void showAnswer() {
		
		// Clearing every end first means an item whose expected answer matches no label keeps its
		// end at (0,0).
		for (TuozhuaiITem item : mBean.itemList) {
			item.lineBean.mEndX = 0;
			item.lineBean.mEndY = 0;
		}
		
		for (int i=0; i<mBean.itemList.size(); i++) {
			TuozhuaiITem item = mBean.itemList.get(i);
			
			// Child i of leftOption is itemList entry i, because drawOption adds them in that
			// order. Positions are only valid after layout.
			View itemView = leftOption.getChildAt(i);
			item.lineBean.mStartX = (int) itemView.getX() + itemView.getWidth();
			item.lineBean.mStartY = (int) itemView.getY() + itemView.getHeight() / 2;
			for (int j=0; j<mBean.labList.size(); j++) {
				// Labels and expected answers are compared with both the "&nbsp;" entity and
				// U+00A0 stripped. If several labels match, the last one wins.
				String label = mBean.labList.get(j).replace("&nbsp;", "").replace("\u00a0", "");
				if (item.expect.replace("&nbsp;", "").replace("\u00a0", "").equals(label)){
					View endView = rightOption.getChildAt(j);
					item.lineBean.mEndX = (int) endView.getX();
					item.lineBean.mEndY = (int) endView.getY() +itemView.getHeight() / 2;
				}
			}
			
		}
	}

	private void showResult() {
		// Stops at the first line whose checkRight fails; if the list is empty the result is shown
		// as right.
		for (LineBean bean : lineDrawView.getLineList()) {
			if (!bean.checkRight()) {
				resultLay.setWrong();
				return;
			}
		}
		resultLay.setRight();
	}

	/**
	 * Rebuilds both columns from lineItem, which must be non-null, and returns to the submit state
	 * with the result hidden.
	 */
	public void setLine(LineItem lineItem) {
		mBean = lineItem;
		
		// The header and both columns are rebuilt before the buttons return to the submit state.
		head.setExam(lineItem);
		drawOption(lineItem);
		btnSubmit.setText("提交");
		layAction.setVisibility(GONE);
		btnSubmit.setVisibility(VISIBLE);
		btnSubmit.setTag(true);
		resultLay.setVisibility(INVISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	public void drawOption(LineItem lineItem) {
		leftOption.removeAllViews();
		rightOption.removeAllViews();
		// Old LineBeans are dropped so the overlay draws only lines for this exercise.
		lineDrawView.getLineList().clear();
		
		rightOption.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		leftOption.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		for (int i=0; i<lineItem.itemList.size(); i++) {
			TuozhuaiITem item = lineItem.itemList.get(i);
			MyItemView itemView = new MyItemView(mContext);
			// Html.fromHtml shows "&nbsp;" as U+00A0, and this shown text is what a label tap
			// stores as the line's check.
			itemView.setText(Html.fromHtml(item.name));
			itemView.item = item;
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(adapter.ComputeWidth(370), adapter.ComputeWidth(120));
			itemLp.leftMargin = adapter.ComputeWidth(12);
			itemLp.rightMargin = adapter.ComputeWidth(12);
			itemLp.topMargin = adapter.ComputeWidth(48);
			
			leftOption.addView(itemView, itemLp);
			// The same LineBean object is held by the item and by the overlay's list, so taps that
			// change its points change what is drawn.
			item.lineBean = new LineBean(0, 0, 0, 0);
			item.lineBean.expect = item.expect;
			lineDrawView.getLineList().add(item.lineBean);
		}
		
		for (int i=0; i<lineItem.labList.size(); i++) {
			MyItemView itemView = new MyItemView(mContext);
			itemView.setText(Html.fromHtml(lineItem.labList.get(i)));
			LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(adapter.ComputeWidth(370), adapter.ComputeWidth(120));
			itemLp.leftMargin = adapter.ComputeWidth(12);
			itemLp.rightMargin = adapter.ComputeWidth(12);
			itemLp.topMargin = adapter.ComputeWidth(48);
			
			rightOption.addView(itemView, itemLp);
		}
		
	} 
	
	
	/**
	 * Selection state shared by every MyItemView: the highlighted left item and the line it owns.
	 */
	private MyItemView checkItem;
	private LineBean lineBean;
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			
			boolean flag = false;
			// The swipe must cover more than 30% of the device width. On a 1080 px screen the
			// limit is 324 px, so a leftward move from x=800 to x=400 (400 px) sends NEXT.
			if(e1.getX() - e2.getX() > ScreenAdapter.getInstance().getDeviceWidth() * 0.3) {
				mActivity.sendActivityMessage(LineActivity.MSG_ID_NEXT);
				flag = true;
			} else if(e1.getX() - e2.getX() < -ScreenAdapter.getInstance().getDeviceWidth() * 0.3) {
				mActivity.sendActivityMessage(LineActivity.MSG_ID_PREV);
				flag = true;
			}
			
			return flag;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector keep following the gesture through to a
			// fling.
			return true;
		}
	};
	
	// Forwards touches on the line overlay to both option columns underneath
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both columns get the same event; only the column with a child under the point acts on
		// it. Returning true keeps the overlay receiving the rest of the gesture.
		leftOption.dispatchTouchEvent(event);
		rightOption.dispatchTouchEvent(event);
		return true;
	}

	class MyItemView extends TextView implements OnClickListener {
		public MyItemView(Context context) {
			super(context);
			
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().ComputeWidth(56));
			setTextColor(Color.rgb(60, 60, 60));
			setGravity(Gravity.CENTER_VERTICAL);
			setPadding(20, getPaddingTop(), getPaddingRight(), getPaddingBottom());
			setBackgroundResource(R.drawable.halfitembg);
			
			setOnClickListener(this);
		}
		
		/**
		 * Set only for left items; right labels leave it null, and that is how onClick tells the
		 * two apart.
		 */
		public TuozhuaiITem item;
		
		@Override
		public void onClick(View v) {
			if(item != null) {
				// Left item: select it and start a new line from its right edge
				if(checkItem != null) {
					// The previous selection is shrunk back before this item is enlarged.
					checkItem.setScaleX(1);
					checkItem.setScaleY(1);
				}
				setScaleX(1.1f);
				setScaleY(1.1f);
				checkItem = this;
				lineBean = item.lineBean;
				
				lineBean.mStartX = (int) (getX() + getWidth());
				lineBean.mStartY = (int) (getY() + getHeight() / 2);
				
				// The end is set to the start, so the line has no length until a label is tapped,
				// and any earlier end is dropped.
				lineBean.mEndX = (int) (getX() + getWidth());
				lineBean.mEndY = (int) (getY() + getHeight() / 2);
			} else {
				// Right label: end the selected line at its left edge
				if(checkItem == null) {
					// A label tap before any left item is selected does nothing.
					return;
				}
				// checkItem is not cleared, so tapping another label moves the end of the same
				// line again.
				checkItem.setScaleX(1);
				checkItem.setScaleY(1);
				
				float sy = getY();
				float ey = sy + getHeight();
				float sx = getX();
				float ex = getX() + getWidth();
				lineBean.mEndX = (int) (sx );
				// This is the label's vertical middle: with y=300 and height 120, (300+420)/2
				// gives 360.
				lineBean.mEndY = (int)(sy + ey)/2;
				lineBean.check = getText().toString();
			}
		}
	}
}
