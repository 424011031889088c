/*
 * Shows one section's eye-test items one at a time and switches between them with a sliding
 * animation driven by handler messages. onCreate resolves the section from the intent's section id
 * string and loads its first child into examLay. processMessage steps forward or back through
 * section.childList using the current item's order, and it also moves, fills or hides the floating
 * examTuozhuai view. animNext and animPrev copy the visible layout onto the viewpager background,
 * pick the neighbouring item, and slide both views at once. The shared listener loads curEyeTest
 * into examLay when the slide starts, so curEyeTest must always name the item the next bounds
 * check should start from.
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
import com.pelrimex.chinese.view.EyeTestExamLay;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TuozhuaiITemView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.EyeTest;

public class EyeTestActivity extends FinanceBaseActivity {
	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	public static final int MSG_ID_NEXT = 12122;
	public static final int MSG_ID_PREV = 12123;

	/**
	 * MOVE expects msg.obj to be a float[] of {x, y} and SHOW expects a SpannedString; any other
	 * payload type fails at the cast in processMessage.
	 */
	public static final int MSG_ID_TUOZHUAI_MOVE = 12124;
	public static final int MSG_ID_TUOZHUAI_SHOW = 12125;
	public static final int MSG_ID_TUOZHUAI_HIDE = 12126;

	private Chapter curChapter;
	private EyeTest curEyeTest;
	private Section section;

	private ScreenAdapter adapter;
	private RecordView recordView;
	private View viewpager;

	private EyeTestExamLay examLay;
	/**
	 * A floating view placed, filled and hidden only through the MSG_ID_TUOZHUAI_* messages.
	 */
	TuozhuaiITemView examTuozhuai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eyetest);

		String sectionIds = getIntent().getStringExtra(CourseContentActivity.SECTION_IDS_KEY);
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		section = SectionManager.getSectionByIds(sectionIds);
		adapter = ScreenAdapter.getInstance();

		examLay = (EyeTestExamLay) findViewById(R.id.examEye);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();

		TextView titleView = (TextView) findViewById(R.id.textSectionTitle);
		titleView.setText("考眼力");

		// Assumes the section has at least one child and that its children are EyeTest items.
		curEyeTest = (EyeTest) section.childList.get(0);

		viewpager = findViewById(R.id.viewpager);
		examTuozhuai = (TuozhuaiITemView) findViewById(R.id.examTuozhuai);

		examLay.setEyeTest(curEyeTest);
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
			// Next moves only when the current order is not the last index. With 5 children, order
			// 4 is last, so a next message there does nothing. Because order is also used as the
			// list index in animNext, each child's order must equal its position in childList.
			if (curEyeTest.getOrder() != section.childList.size() - 1) {
				animNext();
			}
			break;
		case MSG_ID_PREV:
			// Order 0 is the first item, so previous is ignored there.
			if (curEyeTest.getOrder() != 0) {
				animPrev();
			}
			break;
		case MSG_ID_TUOZHUAI_MOVE:
			// Puts the view's top-left corner at the sent coordinates and shows it in the same
			// step.
			float[] location = (float[]) msg.obj;
			examTuozhuai.setX(location[0]);
			examTuozhuai.setY(location[1]);
			examTuozhuai.setVisibility(View.VISIBLE);
			break;
		case MSG_ID_TUOZHUAI_SHOW:
			SpannedString info = (SpannedString) msg.obj;
			examTuozhuai.setText(info);
			break;
		case MSG_ID_TUOZHUAI_HIDE: {
			examTuozhuai.setVisibility(View.GONE);
			break;
		}

		}
	}

	private void animPrev() {
		// The resting left edge is where the incoming layout stops and where the outgoing snapshot
		// starts.
		float x = examLay.getLeft();
		// The old cache is cleared before it is enabled, so getDrawingCache renders examLay as it
		// looks now, still showing the outgoing item, and not a bitmap left over from an earlier
		// switch.
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// The snapshot stands in for the outgoing page on viewpager while examLay itself is
		// refilled.
		viewpager.setBackgroundDrawable(drawable);
		// Only the field moves to the previous item here; examLay is refilled in the listener's
		// onAnimationStart.
		curEyeTest = (EyeTest) section.childList.get(curEyeTest.getOrder() - 1);
		// For previous, new content enters from the left and the snapshot leaves to the right.
		// With a width of 1080 and x of 0, examLay goes from -1080 to 0 and viewpager goes from 0
		// to 1080.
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
		curEyeTest = (EyeTest) section.childList.get(curEyeTest.getOrder() + 1);
		// This mirrors animPrev. With a width of 1080 and x of 0, examLay enters from 1080 to 0
		// and the snapshot leaves from 0 to -1080.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x", adapter.getDeviceWidth(), x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager, "x", x, -adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam, animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();

	}

	/**
	 * On start, viewpager is shown and raised above examLay before curEyeTest is loaded, so the
	 * snapshot covers the reload while both views slide. The other callbacks are empty, so
	 * viewpager keeps its end position off-screen.
	 */
	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			viewpager.setVisibility(View.VISIBLE);
			viewpager.bringToFront();
			examLay.setEyeTest(curEyeTest);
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

}
