/*
 * Builds a question header as a vertical stack: a coloured bar with the question number on the
 * left and the question total on the right, a white block for the question text, and a video row
 * that starts hidden. All views are created once in the constructor, and the two setExam overloads
 * only refill them, so one header can be reused from question to question. The Duyin overload
 * takes its total from AppContext.section and can show the video row for Xuanze items. The
 * QuizActionine overload looks up the item's own section.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.DataUtils;
import com.pelrimex.chinese.VideoViewDemo;
import com.pelrimex.common.utils.ScreenAdapter;
import com.pelrimex.finance.context.AppContext;
import com.pelrimex.finance.manager.SectionManager;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.Duyin;
import com.pelrimex.finance.model.content.QuizActionine;
import com.pelrimex.finance.model.content.Xuanze;

import org.jsoup.helper.StringUtil;

public class ExamHead extends LinearLayout {
	private TextView headText, titleText, cntText;
	private Context mContext;
	private LinearLayout videoLay;

	public ExamHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout lin = new LinearLayout(mContext);
		lin.setOrientation(HORIZONTAL);
		lin.setBackgroundResource(R.drawable.examtitle);
		lin.setPadding(24, 0, 24, 0);
		titleText = new TextView(mContext);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		lin.addView(titleText);
		// spacer pushing the count text to the right
		LinearLayout line = new LinearLayout(mContext);
		lin.addView(line, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
		lin.setGravity(Gravity.CENTER_VERTICAL);
		cntText = new TextView(mContext);
		cntText.setTextColor(Color.WHITE);
		cntText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		lin.addView(cntText);
		// The bar is a fixed 96 pixels tall. Raw integer sizes and paddings here are pixels,
		// unlike the sp text sizes.
		addView(lin, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 96));
		headText = new TextView(mContext);
		headText.setTextColor(Color.rgb(119, 119, 119));
		headText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		headText.setPadding(24, 24, 24, 0);
		headText.setBackgroundColor(Color.WHITE);
		// Each line's height is scaled by 1.5 and then gets 3.4 extra pixels.
		headText.setLineSpacing(3.4f, 1.5f);
		addView(headText, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		videoLay = new LinearLayout(mContext);
		videoLay.setOrientation(HORIZONTAL);
		videoLay.setGravity(Gravity.CENTER_VERTICAL);
		videoLay.setBackgroundColor(Color.WHITE);
		TextView videoText = new TextView(mContext);
		videoText.setTextColor(Color.rgb(119, 119, 119));
		videoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		videoText.setPadding(24, 24, 24, 0);
		videoText.setLineSpacing(3.4f, 1.5f);
		videoText.setText("播放视频");
		// This accent colour replaces the grey set a few lines above, so the label shows in the
		// progress colour.
		videoText.setTextColor(AppContext.color_progress);
		videoLay.addView(videoText, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.drawable.videoplay);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams ly = new LinearLayout.LayoutParams(
				ScreenAdapter.getInstance().ComputeWidth(54),
				ScreenAdapter.getInstance().ComputeWidth(52));
		ly.bottomMargin = ScreenAdapter.getInstance().ComputeWidth(5);
		videoLay.addView(img, ly);
		addView(videoLay, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT ));
		// The row stays hidden until a Xuanze item with a non-empty video path makes it visible.
		videoLay.setVisibility(ImageView.GONE);
	}

	public void setExam(Duyin item) {
		// An order of 0 passes 1 to DataUtils.getNUM, and an order of 4 passes 5.
		String s = "第" + DataUtils.getNUM(item.getOrder() + 1) + "题";
		titleText.setText(s);
		cntText.setText("共" + AppContext.section.childList.size() + "题");
		// A blank name leaves the text of the previously shown question in place instead of
		// clearing it.
		if (!StringUtil.isBlank(item.name))
			headText.setText(Html.fromHtml(item.name));
		if(item instanceof Xuanze){
			final Xuanze xuanz=(Xuanze)item;
			
			// A null or empty path hides the row and ends the call, so no click listener is set.
			if (xuanz.videoPath==null||xuanz.videoPath.length()<=0){
				videoLay.setVisibility(ImageView.GONE);
				return;
			}
			videoLay.setVisibility(ImageView.VISIBLE);
			// Each call replaces the listener, so a tap opens the path of the most recently set
			// item. The final local is what the anonymous class captures.
			videoLay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent videoLayIntent = new Intent();
					videoLayIntent.setClass(mContext, VideoViewDemo.class);
					videoLayIntent.putExtra(VideoViewDemo.VIDEO_PATH_KEY, xuanz.videoPath);
					mContext.startActivity(videoLayIntent);
				}
			});
		}
		
	}

	public void setExam(QuizActionine item) {
		// Here the total comes from the item's own section, looked up by its ids.
		Section sec = SectionManager.getSectionByIds(item.getIds());
		String s = "第" + DataUtils.getNUM(item.getOrder() + 1) + "题";
		titleText.setText(s);
		// Unlike the Duyin overload, the name is set as plain text rather than parsed as HTML, and
		// it is set even when blank. The video row is left as it was.
		cntText.setText("共" + sec.childList.size() + "题");
		headText.setText(item.name);
	}

}
