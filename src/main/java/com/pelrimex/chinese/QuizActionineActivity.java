/*
 * Pages through the QuizActionine items of one section, found by the order value passed in the
 * intent, with a sliding transition. Next and prev messages move curQuiz by one place in
 * section.childList, so each item's getOrder() must equal its index there. A transition snapshots
 * the current examLay into the background of the viewpager view. The live layout then slides in
 * from one side while the snapshot slides out the other. The shared listener shows the new quiz
 * when the animation starts and clears the snapshot when it ends.
 */
package com.pelrimex.chinese;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.ActionineExamLay;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.QuizActionine;

public class QuizActionineActivity extends FinanceBaseActivity {
	private ScreenAdapter adapter;
	private ActionineExamLay examLay;
	private View viewpager;
	private Chapter curChapter;
	private Section section;
	private QuizActionine curQuiz;

	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	public static final int MSG_ID_NEXT = 12122;
	public static final int MSG_ID_PREV = 12123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionine);

		// Falls back to order 0 when the intent has no such extra.
		int order = getIntent().getIntExtra(
				CourseContentActivity.SECTION_ORDER_KEY, 0);
		section = SectionManager.getSectionByOrder(order);

		adapter = ScreenAdapter.getInstance();

		examLay = (ActionineExamLay) findViewById(R.id.examActionine);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();

		TextView textSectionTitle = (TextView) findViewById(R.id.textSectionTitle);
		textSectionTitle.setText("学习活动");

		// The section's first child must be a QuizActionine, or the cast throws
		// ClassCastException.
		curQuiz = (QuizActionine) section.childList.get(0);
		viewpager = findViewById(R.id.viewpager);
		examLay.setQuiz(curQuiz);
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
			// Moves only if the item is not the last. With 5 items, order 4 stays put, while order
			// 2 animates to index 3.
			if (curQuiz.getOrder() != section.childList.size() - 1) {
				 animNext();
			}
			break;
		case MSG_ID_PREV:
			if (curQuiz.getOrder() != 0) {
				 animPrev();
			}
			break;
		default:
			break;
		}
	}

	private void animPrev() {
		// The layout's resting left edge: the incoming page ends at x and the outgoing snapshot
		// starts from x.
		float x = examLay.getLeft();
		// The cache is destroyed before it is enabled, so getDrawingCache draws a fresh bitmap of
		// the page now shown rather than an older one.
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);

		// curQuiz changes before the animation runs; examLay only shows it when onAnimationStart
		// fires.
		curQuiz = (QuizActionine) section.childList.get(curQuiz.getOrder() - 1);
		// With a device width of 1080 and x = 0, the new page slides from -1080 to 0 while the
		// snapshot moves from 0 to 1080, so the new page enters from the left.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x",
				-adapter.getDeviceWidth(), x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager,
				"x", x, adapter.getDeviceWidth());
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
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);

		curQuiz = (QuizActionine) section.childList.get(curQuiz.getOrder() + 1);
		// The mirror of animPrev: the new page slides from +width to x, and the snapshot slides
		// from x to -width, leaving to the left.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x",
				adapter.getDeviceWidth(), x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager,
				"x", x, -adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam, animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();
	}

	/**
	 * Shared by both directions.
	 */
	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animator) {
			viewpager.setVisibility(View.VISIBLE);
			// Raises the snapshot view above its siblings while it slides away.
			viewpager.bringToFront();
			examLay.setQuiz(curQuiz);
		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
			// Removing the background drops the snapshot bitmap; viewpager stays visible but empty
			// until the next transition.
			viewpager.setBackgroundDrawable(null);
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}
	};
}
