/*
 * Shows the first Xuanze child of AppContext.section in a DianxuanExamLay and pages through the
 * section's children with horizontal flings. Touches on the examAction overlay go both to the exam
 * layout, as a copy, and to a GestureDetector. A qualifying fling posts MSG_ID_NEXT or MSG_ID_PREV
 * through sendActivityMessage. processMessage handles each message by checking the bounds,
 * snapshotting the current layout onto viewpager's background and loading the neighbouring child.
 * Paging indexes childList by each item's getOrder(), so every order must equal its list position.
 */
package com.pelrimex.chinese;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.DianxuanExamLay;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TuozhuaiITemView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Xuanze;

public class DianxuanActivity extends FinanceBaseActivity {

	private DianxuanExamLay examLay;
	private ScreenAdapter adapter;
	private Xuanze curXuanze;
	private RecordView recordView;
	private Section section;
	private View viewpager,vAction;	
	/**
	 * The record, next and prev values are the same as DuyinActivity's constants; processMessage
	 * here acts only on NEXT and PREV.
	 */
	public static  final int MSG_ID_STARTRECORD = 12120,MSG_ID_STOPRECORD = 12121;
	public static  final int MSG_ID_NEXT = 12122,MSG_ID_PREV = 12123;
	public static  final int MSG_ID_TUOZHUAI_MOVE = 12124,MSG_ID_TUOZHUAI_SHOW = 12125,MSG_ID_TUOZHUAI_HIDE = 12126;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dianxuan);
		 getIntent().getStringExtra(CourseContentActivity.SECTION_IDS_KEY);
	    // The section comes from the static set by ChapterIndexActivity before it starts this
	    // screen.
	    section = AppContext.section;
		adapter = ScreenAdapter.getInstance();
		examLay = (DianxuanExamLay) findViewById(R.id.examDuyin);
		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();
		((TextView)findViewById(R.id.textSectionTitle)).setText("点选题");

	    // This needs at least one child in the section and a Xuanze in the first slot; an empty
	    // childList throws here.
	    curXuanze = (Xuanze) section.childList.get(0);
	    viewpager = findViewById(R.id.viewpager);
	    vAction = findViewById(R.id.examAction);
	    examTuozhuai = (TuozhuaiITemView) findViewById(R.id.examTuozhuai);
	    examLay.setXuanze(curXuanze, false);
	    mGestureDetector = new GestureDetector(this, onGestureListener);
	    // Forward touches to the exam layout and detect swipe gestures
	    vAction.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// obtain() gives the exam layout its own event, so the detector still reads the
				// original unchanged. The return value of onTouch comes from the detector alone.
				MotionEvent eventCopy = MotionEvent.obtain(event);
				examLay.dispatchTouchEvent(eventCopy);
				return mGestureDetector.onTouchEvent(event);
			}
		});
	    

	}

	TuozhuaiITemView examTuozhuai;
	GestureDetector mGestureDetector;
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean bRtn = false;
			// Positive disX means the finger moved left, and positive disY means it moved up.
			float disX = e1.getX() - e2.getX();
			float disY = e1.getY() - e2.getY();
			// A fling that is more vertical than horizontal is reported as consumed but does not
			// page.
			if (Math.abs(disX) < Math.abs(disY)) {
   				 return true;
	          }

			// A horizontal move of more than 60 pixels is required. A start at x 400 and an end at
			// 300 gives 100, which is NEXT. From 300 to 400 gives -100, which is PREV. A 40-pixel
			// move does neither and returns false.
			if (e1.getX() - e2.getX() > 60) {
				sendActivityMessage(MSG_ID_NEXT);
				bRtn = true;
            }else if (e1.getX() - e2.getX() < -60) {  
            	sendActivityMessage(MSG_ID_PREV);
                bRtn = true;  
            }
			return bRtn;
		}

		public void onShowPress(MotionEvent e) {
		}

		// Returning true on the down event makes onTouch consume the down, and Android sends a
		// view's later move and up events only after it consumes the down. Without that, onFling
		// could never fire.
		public boolean onDown(MotionEvent e) {

			return true;
		}

	};
	@Override
	protected int[] assignFeatures() {
		return new int[]{4566988};
	}
	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}
 
	/**
	 * With five children, which have orders 0 to 4, NEXT at order 4 and PREV at order 0 are
	 * ignored, so the get() calls in the anim methods stay in range.
	 */
	protected void processMessage(Message msg){
		switch (msg.what) {
			case MSG_ID_NEXT:
			{
				if (curXuanze.getOrder() != section.childList.size() - 1) { // 不是最后一个才能Next
					animNext();
				}

  		}break;
			case MSG_ID_PREV:
			{
				if (curXuanze.getOrder() != 0) { // 不是第一个才能prev
					animPrev();
				}

			}break;
			default:
				break;
		}
	}

	    private void animPrev() {
		examLay.getX();
		// The old cache is destroyed and caching is switched on again, so getDrawingCache renders
		// a fresh bitmap of the question now shown. That bitmap then becomes viewpager's
		// background before the layout switches to the neighbouring question.
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);
		// Indexing by order minus one relies on order matching the list index; processMessage has
		// already excluded order 0.
		curXuanze = (Xuanze) section.childList.get(curXuanze.getOrder() - 1);
		examLay.setXuanze(curXuanze, false);
	}

	private void animNext() {
		examLay.getX();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);
		curXuanze = (Xuanze) section.childList.get(curXuanze.getOrder() + 1);
		examLay.setXuanze(curXuanze, false);
	}

}
