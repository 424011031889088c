/*
 * Shows each section of the current chapter as a tab over one shared content area, with a video
 * view and a recording overlay. onCreate builds one tab per section, tagged with that section's
 * ids. Both a tab change and the creation of the video surface go through setSection, which
 * selects the tab and passes the section to the content layout and the video view. The section
 * named in the intent is therefore shown only once the video surface exists. processMessage shows
 * the record overlay and pauses the video on start, and hides the overlay on stop.
 */
package com.pelrimex.chinese;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.JiehuoLayout;
import com.pelrimex.chinese.view.JiehuoVideoView;
import com.pelrimex.chinese.view.RecordView;
import com.pelrimex.chinese.view.RightTopView;
import com.pelrimex.chinese.view.TabWidgetLayout;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;

public class JieHuoActivity extends FinanceBaseActivity {
	public static final int MSG_ID_STARTRECORD = 12120;
	public static final int MSG_ID_STOPRECORD = 12121;
	private Chapter curChapter;
	private Section section;
	private ScreenAdapter adapter;
	private RecordView recordView;
	private TabHost tabHost;
	private JiehuoLayout layJiehuoContent;
	private JiehuoVideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiehuo);
		String sectionIds = getIntent().getStringExtra(CourseContentActivity.SECTION_IDS_KEY);
		curChapter = ChapterManager.getChapterByIds(sectionIds);
		section = SectionManager.getSectionByIds(sectionIds);
		adapter = ScreenAdapter.getInstance();

		tabHost = (TabHost) findViewById(R.id.tabHost);
		tabHost.setup();

		TabWidgetLayout tab = null;
		// Tabs default to a scaled width of 257 units. With fewer than four sections they share
		// the device width instead, so 3 sections on a 1080 px screen get 360 px each.
		int tabWidth = adapter.ComputeWidth(257);
		if (curChapter.childList.size() < 4) {
			tabWidth = adapter.getDeviceWidth() / curChapter.childList.size();
		}
		for (Section s : curChapter.childList) {
			tab = new TabWidgetLayout(this, s.name);
			tab.setMinimumWidth(tabWidth);
			// Each tab is tagged with its section's ids so onTabChanged can look the section up
			// again, and every tab points at the same content view.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(s.getIds()).setIndicator(tab).setContent(R.id.layJiehuo);
			tabHost.addTab(tabSpec);
		}

		// After the loop, tab holds the last indicator created, so setRight is applied only to the
		// final tab.
		tab.setRight();
		TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		tabWidget.setBackgroundColor(Color.rgb(221, 221, 221));
		tabWidget.setPadding(adapter.ComputeWidth(24), 0, adapter.ComputeWidth(24), 0);
		tabWidget.setGravity(Gravity.CENTER);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Section s = SectionManager.getSectionByIds(tabId);
				// This assumes the section's order matches its tab index. setSection then selects
				// the already-current tab, and TabHost ignores that without firing this listener
				// again.
				setSection(s);
			}
		});

		layJiehuoContent = (JiehuoLayout) findViewById(R.id.layJiehuoContent);
		videoView = (JiehuoVideoView) findViewById(R.id.videoView);

		// 首次进来要显示
		findViewById(R.id.layJiehuo).setVisibility(View.VISIBLE);
		// Content is applied only after the surface exists. If the surface is created again, the
		// last section stored by setSection is applied again.
		videoView.setCallBack(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				setSection(section);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});

		recordView = (RecordView) findViewById(R.id.recordView);

		RightTopView rightTopView = (RightTopView) findViewById(R.id.right);
		rightTopView.hideAllBtn();

		TextView titleView = (TextView) findViewById(R.id.textSectionTitle);
		titleView.setText(AppContext.activePart.name + "-" + curChapter.name);
	}

	/**
	 * A section's order must equal its tab index. The field is updated last, so a later
	 * surfaceCreated reuses the section most recently shown.
	 */
	private void setSection(Section section) {
		tabHost.setCurrentTab(section.getOrder());
		layJiehuoContent.setData(section);
		videoView.setSection(section);
		this.section = section;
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
		case MSG_ID_STARTRECORD:
			recordView.setVisibility(View.VISIBLE);
			recordView.bringToFront();
			// Each start message advances the overlay by calling step and pauses the video behind
			// it.
			recordView.step();
			videoView.pause();
			break;
		case MSG_ID_STOPRECORD:
			recordView.setVisibility(View.GONE);
			break;
		}
	}

}
