/*
 * Shows an eye-test question: an ExamHead header, a scrollable grid with one tappable option per
 * character of the question text, and a result view that switches to the right or wrong state when
 * an option is tapped. A transparent overlay, added after the content, sits on top and receives
 * touches first. It forwards a copy of each event to the content so taps still reach the options.
 * It feeds the original event to a gesture detector, whose horizontal flings ask the hosting
 * activity for the next or previous question. setEyeTest stores the bean that the click handler
 * later reads for the answer.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrimex.chinese.EyeTestActivity;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.content.EyeTest;

import java.util.ArrayList;
import java.util.List;

public class EyeTestExamLay extends FrameLayout {
	private Context mContext;
	private FinanceBaseActivity mActivity;
	LinearLayout contentLay;
	private ExamHead head;
	private MyOptionView layItem;
	TuozhuaiResultLay result;
	private EyeTest mBean;
	Vibrator vib;
	private boolean isItemSelect=false;
	
	LinearLayout actionLay;
	public EyeTestExamLay(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The context must be a FinanceBaseActivity: the cast fails otherwise, and swipe messages
		// are sent through it.
		this.mActivity = (FinanceBaseActivity) context;
		contentLay = new LinearLayout(mContext);
		addView(contentLay, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initView();
		vib = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		actionLay=new LinearLayout(mContext);
		// Added after contentLay, so it is drawn above it and gets touch events first.
		this.addView(actionLay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The listener field is already set here, because field initializers run before the
		// constructor body.
		mGestureDetector=new GestureDetector(context, onGestureListener);
		// overlay: passes a copy of each touch to the content and detects swipes
		actionLay.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MotionEvent eventCopy=MotionEvent.obtain(event);
				// The content sees every touch, so taps on options still work under the overlay.
				contentLay.dispatchTouchEvent(eventCopy);
				return mGestureDetector.onTouchEvent(event);
			}
		});
		
		
	}

	

	private void initView() {
		 
		 
		contentLay.setOrientation(LinearLayout.VERTICAL);
		head = new ExamHead(mContext, null);
		contentLay.addView(head, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		layItem = new MyOptionView(mContext);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ly.setMargins(24, 48, 24, 0);
				// The option grid sits in a ScrollView, so a long list of options can scroll.
				ScrollView sc=new ScrollView(mContext);
				sc.addView(layItem);
		contentLay.addView(sc, ly);
		result = new TuozhuaiResultLay(mContext);
		result.setVisibility(View.GONE);
		// The result view is a fixed 144 pixels tall and stays hidden until an option is tapped.
		LinearLayout.LayoutParams ly2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 144);
 
		ly2.setMargins(24, 48, 24, 0);
		
		contentLay.addView(result,ly2);
		 
	}

	class MyOptionView extends FixGridLayout{
		/**
		 * Children with this id are kept by clearOption.
		 */
		public final int textlabid=1001;
		private int rowIndex = 0;
		private int index;
		private static final int VIEW_MARGIN = 12;
		private List<String> actAnswerList = new ArrayList<String>();
		private boolean toggle=false;
		public MyOptionView(Context context) {
			super(context);
			setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			 
		}
		
		 
		

		public void addItem(String t) {
			   
			  
			TuozhuaiITemView itemView=new TuozhuaiITemView(mContext);
			itemView.setText(t);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( ScreenAdapter.getInstance().ComputeWidth(123),
					ScreenAdapter.getInstance().ComputeWidth(123));
			itemView.setOnClickListener(click);
			itemView.setTextColor(Color.BLACK);
			// alternate background colours between items
			if(toggle){
				itemView.setBackgroundColor(Color.WHITE);
			}else{
				itemView.setBackgroundColor(Color.rgb(230, 243, 233));
			}
			
			// Records which colour was used so the click handler can restore the matching
			// background: true means white, false means light green.
			itemView.setTag(toggle);
			toggle=!toggle;
			this.addView(itemView, param);
			this.requestLayout();
			

		}
		public void clearOption() {
			int i;
			// Walks backwards so removing a child does not shift the ones still to be visited.
			for (i = getChildCount() - 1; i >= 0; i--) {
				View v = getChildAt(i);
				if (v.getId() == textlabid)
					continue;
				this.removeView(v);
			}

		}

	}

	public void setEyeTest(EyeTest bean) {
		mBean = bean;
		head.setExam(bean);
		result.setVisibility(View.GONE);
		 
		layItem.setVisibility(View.VISIBLE);
		result.setWrong();
		// removeAllViews also drops children with id 1001, which clearOption would keep. The
		// toggle is not reset, so the first option's colour depends on how many options earlier
		// questions added.
		layItem.removeAllViews();
		 
		// Each character becomes its own option: a txt of "ABC" gives the three options "A", "B"
		// and "C".
		for (int i=0;i<bean.txt.length();i++) {
			String t=bean.txt.substring(i, i+1);
			layItem.addItem(t);
		}
	}
	

	 
 
	View.OnClickListener click = new OnClickListener() {
		private TextView selectView=null;
		@Override
		public void onClick(View v) {
			if(selectView!=null){
				// The Boolean tag set in addItem picks the restoring colour, matching the
				// alternation used when the option was added.
				boolean toggle=(Boolean) selectView.getTag();
				if(toggle){
					selectView.setBackgroundColor(Color.WHITE);
				}else{
					selectView.setBackgroundColor(Color.rgb(230, 243, 233));
				}				 
			}
			result.setVisibility(View.VISIBLE);
			TextView txtView=(TextView)v;
			// The tapped option's text must equal the stored answer exactly to show the right
			// state. Any other option shows the wrong state.
			if(mBean.ans.equals(txtView.getText())){
				result.setRight();
			}else{
				result.setWrong();
			}
		}
	};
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
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

				boolean result = false;
				// While an option selection is flagged, flings are ignored.
				if (isItemSelect)
					return result;
				// horizontal swipe switches to the next / previous question
				if (e1.getX() - e2.getX() > 60) {
					mActivity.sendActivityMessage(EyeTestActivity.MSG_ID_NEXT);
					result = true;
				} else if (e1.getX() - e2.getX() < -60) {
					mActivity.sendActivityMessage(EyeTestActivity.MSG_ID_PREV);
					result = true;
				}
				return result;

		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true here makes the overlay's listener claim the gesture, so the later
			// move and up events, and so the fling, reach the detector.
			return !isItemSelect;
		}
	};
	GestureDetector mGestureDetector;
	
}
