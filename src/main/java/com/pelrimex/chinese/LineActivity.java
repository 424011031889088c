/*
 * Presents a section's line-matching items one at a time and lets the user swipe between them. The
 * action view receives touches, forwards a copy of each to the exam layout and feeds the original
 * to a GestureDetector. A horizontal fling sends a next or previous message, and processMessage
 * checks the bounds using the item's order. Each switch copies the current layout onto the
 * viewpager background, moves curLineItem to the neighbouring child, and slides both views
 * together. The listener loads the new item into examLay when the slide begins.
 */
package com.pelrimex.chinese;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannedString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.LineExamLay;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.LineItem;

public class LineActivity extends FinanceBaseActivity {
	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	public static final int MSG_ID_NEXT = 12122;
	public static final int MSG_ID_PREV = 12123;

	public static final int MSG_ID_TUOZHUAI_MOVE = 12124;
	public static final int MSG_ID_TUOZHUAI_SHOW = 12125;
	public static final int MSG_ID_TUOZHUAI_HIDE = 12126;

	private Chapter curChapter;
	private LineItem curLineItem;
	private Section section;

	private ScreenAdapter adapter;
	private RecordView recordView;
	private View viewpager;
	private View vAction;

	private LineExamLay examLay;

	// 手势识别, 区分滑动和单击
	GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);
		String sectionIds = getIntent().getStringExtra(CourseContentActivity.SECTION_IDS_KEY);
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		section = SectionManager.getSectionByIds(sectionIds);
		adapter = ScreenAdapter.getInstance();

		examLay = (LineExamLay) findViewById(R.id.examDuyin);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();

		TextView titleView = (TextView) findViewById(R.id.textSectionTitle);
		titleView.setText("连线题");

		// Assumes the section has at least one child and that its children are LineItem objects.
		curLineItem = (LineItem) section.childList.get(0);

		viewpager = findViewById(R.id.viewpager);
		vAction = findViewById(R.id.examAction);

		examLay.setLine(curLineItem);

		// 手势识别
		mGestureDetector = new GestureDetector(this, onGestureListener);
		// 触摸事件
		vAction.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 将事件副本转发给题目布局
				MotionEvent eventCopy = MotionEvent.obtain(event);
				examLay.dispatchTouchEvent(eventCopy);

				// onDown returns true, so the detector reports ACTION_DOWN as handled and vAction
				// keeps receiving the rest of the gesture that a fling needs.
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	protected int[] assignFeatures() {
		return new int[] { 4566988 };
	}

	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case MSG_ID_NEXT:
			// Next is ignored on the last index and previous on index 0. Each item's order must
			// equal its position in childList, because animNext and animPrev use the order as the
			// index.
			if (curLineItem.getOrder() != section.childList.size() - 1) {
				animNext();
			}
			break;
		case MSG_ID_PREV:
			if (curLineItem.getOrder() != 0) {
				animPrev();
			}
			break;
		case MSG_ID_TUOZHUAI_MOVE:
			float[] l = (float[]) msg.obj;
			break;
		case MSG_ID_TUOZHUAI_SHOW:
			SpannedString info = (SpannedString) msg.obj;
			break;
		case MSG_ID_TUOZHUAI_HIDE: {
			break;
		}

		}
	}

	private void animPrev() {
		// The resting left edge is both where the new layout stops and where the snapshot starts.
		float x = examLay.getLeft();
		// The cache is cleared first so the bitmap shows the layout as it is now, still holding
		// the outgoing item.
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(drawable);
		// Only the field changes here; examLay is refilled in onAnimationStart.
		curLineItem = (LineItem) section.childList.get(curLineItem.getOrder() - 1);
		// With a width of 1080 and x of 0, examLay enters from -1080 to 0 while the snapshot
		// leaves from 0 to 1080.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x", -adapter.getDeviceWidth(), x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager, "x", x, adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam, animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();
	}

	private void animNext() {
		float x = examLay.getLeft();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);

		Bitmap bitmap = examLay.getDrawingCache();

		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(drawable);

		curLineItem = (LineItem) section.childList.get(curLineItem.getOrder() + 1);

		// With a width of 1080 and x of 0, examLay enters from 1080 to 0 while the snapshot exits
		// from 0 to -1080.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x", adapter.getDeviceWidth(), x);

		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager, "x", x, -adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam, animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();

	}

	/**
	 * viewpager is shown and raised above examLay before the new item is set, so the snapshot
	 * hides the reload during the slide. The empty end callback leaves viewpager at its off-screen
	 * end position.
	 */
	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			viewpager.setVisibility(View.VISIBLE);
			viewpager.bringToFront();
			examLay.setLine(curLineItem);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event; the touch listener passes that result back to
			// the view system.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			boolean result = false;

			// Start minus end: a positive disX means the finger moved left.
			float disX = e1.getX() - e2.getX();
			float disY = e1.getY() - e2.getY();

			// Mostly vertical flings are consumed without switching items. For example, disX 30
			// and disY -120 gives true and sends no message.
			if (Math.abs(disX) < Math.abs(disY)) {
				result = true;
			} else {
				// A horizontal fling must travel more than 60 px in raw event coordinates. A 100
				// px swipe to the left gives disX 100 and sends next, and a 100 px swipe to the
				// right gives -100 and sends previous. A move of 60 px or less returns false.
				if (e1.getX() - e2.getX() > 60) {
					result = true;

					sendActivityMessage(MSG_ID_NEXT);
				} else if (e1.getX() - e2.getX() < -60) {
					result = true;
					sendActivityMessage(MSG_ID_PREV);
				}
			}

			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scrolls and single taps are left unconsumed, so only flings produce a result here.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	};

}
