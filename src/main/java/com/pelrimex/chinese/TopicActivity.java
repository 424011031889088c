/*
 * Start page for one topic. initialComponents may replace the default topicRes with the intent's
 * "topic" extra, then scales the topic image view and shows that drawable. initialCompleted uses
 * the same topicRes to find the Part, builds its chapter list and each chapter's section list, and
 * picks the current chapter, so it must run after initialComponents. ChapterIndexActivity is named
 * as the next page.
 */
package com.pelrimex.chinese;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrevio.exam.R;
import com.pelrimex.common.activities.FlashBaseActivity;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.PartManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Part;

public class TopicActivity extends FlashBaseActivity {

	ScreenAdapter adapter;
	/**
	 * A drawable resource id, used both as the picture shown and as the key for
	 * PartManager.getPartByRes.
	 */
	protected int topicRes = R.drawable.topic_yy;

	@Override
	public void asyncInitialization() {

	}

	@Override
	public Object getLayoutId() {
		return R.layout.activity_topic;
	}

	@Override
	public Class<?> getNextPageClass() {
		return ChapterIndexActivity.class;
	}

	@Override
	public boolean initialCompleted() {
		Part p = PartManager.getPartByRes(topicRes);

		// 生成章节列表
		ChapterManager.generateChapterList(p);

		// generateChapterList fills AppContext.activeChapterList for this part. This loop and the
		// get(3) below read that list, so it must hold at least four chapters.
		for (Chapter chapter : AppContext.activeChapterList) {
			// 生成小节列表
			SectionManager.setChapterSectionList(this, chapter);
		}
		// ChapterIndexActivity starts on the exercises of 演练 (yl); its chapter row chooses another
		AppContext.curChapter = AppContext.activeChapterList.get(3);

		return true;
	}

	@Override
	public void initialComponents(Bundle savedInstanceState) {
		// Sets the reference screen size before the ScreenAdapter is obtained and used below.
		AppContext.setDefaultScreenHeight(1920);
		AppContext.setDefaultScreenWidth(1080);

		Intent intent = getIntent();
		// Without a "topic" extra, topicRes keeps the topic_yy default.
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("topic")) {
			topicRes = intent.getExtras().getInt("topic");
		}

		adapter = ScreenAdapter.getInstance();
		formatView();

		ImageView imgTopic = (ImageView) findViewById(R.id.imgTopic);
		imgTopic.setBackgroundResource(topicRes);
	}

	/**
	 * Scales width, height and all four margins with ComputeWidth, so both axes share one factor.
	 * The view's params must be FrameLayout.LayoutParams, and calling this twice on the same view
	 * would scale the values twice.
	 */
	private void formatView(int id) {
		View v = findViewById(id);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v
				.getLayoutParams();
		lp.width = adapter.ComputeWidth(lp.width);
		lp.height = adapter.ComputeWidth(lp.height);
		lp.leftMargin = adapter.ComputeWidth(lp.leftMargin);
		lp.rightMargin = adapter.ComputeWidth(lp.rightMargin);
		lp.topMargin = adapter.ComputeWidth(lp.topMargin);
		lp.bottomMargin = adapter.ComputeWidth(lp.bottomMargin);
	}

	public void formatView() {
		formatView(R.id.imgTopic);
	}

}
