/*
 * Pages through the Tuozhuai items of a section, found from an ids string in the intent, using the
 * same snapshot-and-slide transition as the quiz page: next and prev move curTuozhuai by one index
 * in section.childList. processMessage also drives a floating TuozhuaiITemView. MOVE places and
 * shows it at an {x, y} float array, SHOW sets its text from a SpannedString, and HIDE removes it
 * from the layout. Unlike the quiz page, the listener does not clear the snapshot at the end, so
 * it stays as viewpager's background until the next transition replaces it.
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
import android.view.View;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TuozhuaiExamLay;
import com.pelrimex.chinese.view.TuozhuaiITemView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Tuozhuai;

public class TuozhuaiActivity extends FinanceBaseActivity {
	private ScreenAdapter adapter;
	private TuozhuaiExamLay examLay;
	private View viewpager;
	private Chapter curChapter;
	private Section section;
	private Tuozhuai curTuozhuai;
	private RecordView recordView;
	TuozhuaiITemView examTuozhuai;

	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	public static final int MSG_ID_NEXT = 12122;
	public static final int MSG_ID_PREV = 12123;

	/**
	 * Handled in processMessage: msg.obj must be a float[] for MOVE and a SpannedString for SHOW,
	 * or the cast throws ClassCastException. HIDE needs no obj.
	 */
	public static final int MSG_ID_TUOZHUAI_MOVE = 12124;
	public static final int MSG_ID_TUOZHUAI_SHOW = 12125;
	public static final int MSG_ID_TUOZHUAI_HIDE = 12126;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuozhuai);

		String ids = getIntent().getStringExtra(
				CourseContentActivity.SECTION_IDS_KEY);
		curChapter = ChapterManager.getChapterByIds(ids);
		section = SectionManager.getSectionByIds(ids);

		adapter = ScreenAdapter.getInstance();

		examLay = (TuozhuaiExamLay) findViewById(R.id.examDuyin);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();

		TextView textSectionTitle = (TextView) findViewById(R.id.textSectionTitle);
		textSectionTitle.setText("拖拽题");

		// The section's first child must be a Tuozhuai, or the cast fails.
		curTuozhuai = (Tuozhuai) section.childList.get(0);
		viewpager = findViewById(R.id.viewpager);
		examTuozhuai = (TuozhuaiITemView) findViewById(R.id.examTuozhuai);
		examLay.setTuozhuai(curTuozhuai);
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
			// The same bounds as the quiz page: with 3 items, order 2 cannot go next and order 0
			// cannot go back.
			if (curTuozhuai.getOrder() != section.childList.size() - 1) {
				animNext();
			}
			break;
		case MSG_ID_PREV:
			if (curTuozhuai.getOrder() != 0) {
				animPrev();
			}
			break;
		case MSG_ID_TUOZHUAI_MOVE:
			// Needs at least two values: index 0 is the x and index 1 is the y position within the
			// parent. For example, {120f, 340f} puts the view's top-left corner at (120, 340).
			float location[] = (float[]) msg.obj;
			examTuozhuai.setX(location[0]);
			examTuozhuai.setY(location[1]);
			examTuozhuai.setVisibility(View.VISIBLE);
			break;
		case MSG_ID_TUOZHUAI_SHOW:
			SpannedString info = (SpannedString) msg.obj;
			examTuozhuai.setText(info);
			break;
		case MSG_ID_TUOZHUAI_HIDE:
			// GONE rather than INVISIBLE, so the floating view also takes no layout space until a
			// MOVE shows it again.
			examTuozhuai.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void animPrev() {
		// Snapshots the current page before curTuozhuai changes, so viewpager carries the old item
		// while it slides right and the new item slides in from the left.
		float x = examLay.getLeft();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);

		curTuozhuai = (Tuozhuai) section.childList.get(curTuozhuai.getOrder() - 1);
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
		// The mirror of animPrev: the new item comes from +width to x, and the snapshot leaves
		// from x to -width.
		float x = examLay.getLeft();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);

		curTuozhuai = (Tuozhuai) section.childList.get(curTuozhuai.getOrder() + 1);
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x",
				adapter.getDeviceWidth(), x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager,
				"x", x, -adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam, animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();
	}

	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animator) {
			viewpager.setVisibility(View.VISIBLE);
			viewpager.bringToFront();
			// Loads the new item into the layout as it starts to slide in.
			examLay.setTuozhuai(curTuozhuai);
		}

		@Override
		public void onAnimationRepeat(Animator animator) {

		}

		@Override
		public void onAnimationEnd(Animator animator) {
		}

		@Override
		public void onAnimationCancel(Animator animator) {
		}
	};
}
