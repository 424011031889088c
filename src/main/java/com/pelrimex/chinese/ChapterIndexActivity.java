/*
 * Screen state lives in the static fields AppContext.curChapter and AppContext.section, which are
 * shared with the activities this one starts. onCreate fills the list from curChapter.childList,
 * and every chapter button replaces curChapter before it reloads that list. A section tap packs
 * its list position and getIds() into a Bundle and stores the section in AppContext.section. It
 * then picks the target screen through an if/else chain on section.type, tested in order, and the
 * chapter code is the last fallback.
 */
package com.pelrimex.chinese;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrevio.exam.R;
import com.pelrimex.chinese.view.SectionListView;
import com.pelrimex.common.feature.IFeatureFactory;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.DataUtils;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.context.Constants;
import com.pelrimex.finance.dialogs.FinanceDialogFactory;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Section;

/**
 * Lists the sections of AppContext.curChapter and opens the screen that matches each section's
 * type when it is tapped. The row of the part's chapters above the list chooses curChapter.
 */
public class ChapterIndexActivity extends FinanceBaseActivity {
	SectionListView sectionListView;
	ScreenAdapter adapter; 

	public static String URL_KEY = "url";
	public static String TITLE_KEY = "title";
	public String url = "";
	public String title = "详情";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_index);
		adapter = ScreenAdapter.getInstance();
		// The casts need the list's parent to be a FrameLayout, or they throw ClassCastException;
		// ComputeWidth(13) scales the top and bottom gaps to the screen width.
		sectionListView = (SectionListView) findViewById(R.id.chapterlistTab1);
		((FrameLayout.LayoutParams)sectionListView.getLayoutParams()).topMargin = adapter.ComputeWidth(13);
		((FrameLayout.LayoutParams)sectionListView.getLayoutParams()).bottomMargin = adapter.ComputeWidth(13);
		
		sectionListView.setVisibility(View.GONE);
		// AppContext.curChapter must already be set when this activity starts, because its
		// childList is read here without a null check.
		sectionListView.setData(AppContext.curChapter.childList);
		sectionListView.setVisibility(View.VISIBLE);
		LinearLayout layChapters = (LinearLayout) findViewById(R.id.layChapters);
		for (final Chapter chapter : AppContext.activeChapterList) {
			View chapterView = chapter.getSmallView(this);
			chapterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This also changes which chapter code the fallback at the end of the click
					// chain tests, since that code reads AppContext.curChapter at tap time.
					AppContext.curChapter = chapter;
					sectionListView.setData(AppContext.curChapter.childList);
				}
			});
			// Width 0 with weight 1 gives each chapter view an equal share of the row, so four
			// active chapters get a quarter of the width each.
			layChapters.addView(chapterView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes every item the list's adapter returns is a Section.
				Section section = (Section) parent.getItemAtPosition(position);
				Bundle params = new Bundle();
				// The tapped section goes to the next screen by its ids and its order.
				params.putInt(CourseContentActivity.SECTION_ORDER_KEY, position);
				params.putString(CourseContentActivity.SECTION_IDS_KEY, section.getIds());
				// DianxuanActivity reads the tapped section from here rather than looking it up by
				// the ids in the Bundle.
				AppContext.section = section;
				getIntent().getIntExtra(
						CourseContentActivity.SECTION_ORDER_KEY, 0);
					// A section whose type has no branch here opens the screen of its chapter, as the
					// favourites rows do: xz the lesson, ss the videos, jh the Q&A tabs.
					if(section.type == 1001){
						ActivityUtils.changeActivity(ChapterIndexActivity.this, DuyinActivity.class, params);
					}else if(section.type == 1002){
						ActivityUtils.changeActivity(ChapterIndexActivity.this, TuozhuaiActivity.class, params);
					}else if(section.type == SectionManager.questionType_single || section.type == 1003){
						ActivityUtils.changeActivity(ChapterIndexActivity.this, XuanzeActivity.class, params);
					}else if(section.type == 1004){
						ActivityUtils.changeActivity(ChapterIndexActivity.this, DianxuanActivity.class, params);
					}else if(section.type == 82716 || section.type == 1007){
						ActivityUtils.changeActivity(ChapterIndexActivity.this, QuizActionineActivity.class, params);
					}else if (section.type == 1008) {
						// Show the line guide dialog only on first entry
						boolean firstEntry = DataUtils.getPreference("lineguid.isFirst",true);
						if(firstEntry){
							FinanceDialogFactory.getInstance().createDialog(ChapterIndexActivity.this, Constants.DialogId.DIALOG_POP_LINE_GUIDE, params);
							
							DataUtils.savePreference("lineguid.isFirst",false);
						}else{
							ActivityUtils.changeActivity(ChapterIndexActivity.this, LineActivity.class, params);
						}
					} else if (section.type == 1009) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, EyeTestActivity.class, params);
					} else if (section.type == 1005) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, MutilyMediaActivity.class, params);
					} else if (section.type == 1006) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, YunMuMediaActivity.class, params);
					} else if ("xz".equals(AppContext.curChapter.code)) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, CourseContentActivity.class, params);
					} else if ("ss".equals(AppContext.curChapter.code)) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, MediaActivity.class, params);
					} else if ("jh".equals(AppContext.curChapter.code)) {
						ActivityUtils.changeActivity(ChapterIndexActivity.this, JieHuoActivity.class, params);
					}
					
			}
		});

	}
	/**
	 * Each of the four activities in this package returns this same feature array and
	 * VbFeatureFactory.
	 */
	@Override
	protected int[] assignFeatures() {
		return new int[]{4566988};
	}
	@Override
	protected IFeatureFactory getFeatureFactory() {
		return VbFeatureFactory.getInstance();
	}
	
}
