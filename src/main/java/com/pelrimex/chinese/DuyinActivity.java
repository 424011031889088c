/*
 * Recording exercise that resolves its section from the ids extra and starts on the first Duyin
 * child. Messages show or hide the RecordView overlay and page through the children. Paging
 * snapshots the current layout onto viewpager's background and moves curDuyin. It then runs two x
 * animations together: the exam layout slides in from one side while the snapshot slides out the
 * other side. The shared listener loads the new Duyin into the layout when the animation starts
 * and clears the snapshot when it ends.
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
import com.pelrimex.chinese.view.DuyinExamLay;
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
import com.pelrimex.finance.model.content.Duyin;

public class DuyinActivity extends FinanceBaseActivity {

	private DuyinExamLay examLay;
	private ScreenAdapter adapter;
	private Duyin curDuyin;
	private RecordView recordView;
	private Section section;
	private Chapter curChapter;
	private View viewpager;	
	public static  final int MSG_ID_STARTRECORD = 12120,MSG_ID_STOPRECORD = 12121;
	public static  final int MSG_ID_NEXT = 12122,MSG_ID_PREV = 12123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duyin);
		String sectionIds = getIntent().getStringExtra(CourseContentActivity.SECTION_IDS_KEY);
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		// The section found here must hold a Duyin as its first child, because it is read below
		// without a check.
		section = SectionManager.getSectionByIds(sectionIds);
		adapter = ScreenAdapter.getInstance();
		examLay = (DuyinExamLay) findViewById(R.id.examDuyin);
		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.setBtnForContent();
		((TextView)findViewById(R.id.textSectionTitle)).setText("录音题");
		recordView = (RecordView) findViewById(R.id.recordView);

	    curDuyin = (Duyin) section.childList.get(0);
	    viewpager = findViewById(R.id.viewpager);
	    
	    examLay.setDuyin(curDuyin);

	}
 
	protected void processMessage(Message msg){
		switch (msg.what) {
		// bringToFront keeps the recording overlay drawn above the exam layout before step() runs.
		case MSG_ID_STARTRECORD:{
			recordView.setVisibility(View.VISIBLE);
			recordView.bringToFront();
			recordView.step();
			
		}break;
		case MSG_ID_STOPRECORD:{
			recordView.setVisibility(View.GONE);
  		}break;
		case MSG_ID_NEXT:{
			if (curDuyin.getOrder() != section.childList.size() - 1) { // 不是最后一个才能Next
				animNext();
			}

  		}break;
		// PREV also hides the recording overlay before paging, while NEXT leaves the overlay as it
		// is.
		case MSG_ID_PREV:{
			if (curDuyin.getOrder() != 0) { // 不是第一个才能prev
				recordView.setVisibility(View.GONE);
				animPrev();
			}

		}break;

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
	private void animPrev() {
		// The layout's left edge is where the incoming question stops and where the outgoing
		// snapshot starts.
		float x = examLay.getLeft();
		examLay.destroyDrawingCache();
		examLay.setDrawingCacheEnabled(true);
		Bitmap bitmap = examLay.getDrawingCache();
		BitmapDrawable b = new BitmapDrawable(bitmap);
		viewpager.setBackgroundDrawable(b);
		curDuyin = (Duyin) section.childList.get(curDuyin.getOrder() - 1);
		// With a device width of 1080 and a left of 0, the exam layout moves from x -1080 to 0 and
		// the snapshot from 0 to 1080. The new question enters from the left and the old one
		// leaves to the right; animNext mirrors both moves.
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x",
				 -adapter.getDeviceWidth(),x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager,
				"x", x,adapter.getDeviceWidth());

		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam,animatorViewpager);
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
		// curDuyin has to change before start(), because onAnimationStart loads it into the layout
		// that is sliding in.
		curDuyin = (Duyin) section.childList.get(curDuyin.getOrder() + 1);
		ObjectAnimator animatorExam = ObjectAnimator.ofFloat(examLay, "x",
				adapter.getDeviceWidth(),x);
		ObjectAnimator animatorViewpager = ObjectAnimator.ofFloat(viewpager,
				"x", x,-adapter.getDeviceWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(animatorExam,animatorViewpager);
		as.addListener(myAnimatorListener);
		as.start();
	}

	Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator animation) {
			// The snapshot is brought in front of the exam layout, so the outgoing question draws
			// over the incoming one while both move.
			viewpager.setVisibility(View.VISIBLE);
			viewpager.bringToFront();
			examLay.setDuyin(curDuyin);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Dropping the background releases the snapshot bitmap; viewpager itself stays at its
			// off-screen x until the next page turn.
			viewpager.setBackgroundDrawable(null);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};

}
