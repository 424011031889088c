/*
 * Builds a clickable section video row; a tap plays the video named by mVideo. The context passed
 * to getView must be a CourseContentActivity. The section and its part are looked up only when the
 * row is tapped, and the media path is the part's media base path followed by mVideo.
 */
package com.pelrimex.finance.model.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velrevio.exam.R;
import com.pelrimex.finance.FinanceUtil;
import com.pelrimex.finance.activities.CourseContentActivity;
import com.pelrimex.finance.manager.PartManager;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Section;

public class SectionVideo extends VBText {

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	public String mVideo;
	CourseContentActivity mActivity;
	public SectionVideo(int order, String ids, String video) {
		super(order, ids);
		mVideo = video;
	}

	@Override
	public View getView(Context context) {
		mActivity = (CourseContentActivity) context;
		LinearLayout layout = (LinearLayout) mActivity
				.inflateView(R.layout.content_sectionvideo);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Looked up at tap time, so the section found by this bean's ids must exist by
				// then.
				Section section = SectionManager.getSectionByIds(SectionVideo.this.getIds());
				// Plain concatenation with no separator added between the base path and mVideo.
				String mediaPath=PartManager.getPartByIds(section.getIds()).getMediaBasePath()+mVideo;
				FinanceUtil.popMedia(section.name,mediaPath);
			}
		});
		return layout;
	}

	@Override
	public String toString() {
		return this.mVideo;
	}

}
