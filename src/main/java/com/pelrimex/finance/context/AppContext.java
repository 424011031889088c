/*
 * Holds process-wide mutable state as public static fields that screens read and assign directly.
 * It keeps the active part with its chapter list, the chapter being worked on and the last
 * submitted section, plus drawable resource ids, a progress color and two switches that screens
 * read to pick their styling and behaviour.
 */
package com.pelrimex.finance.context;

import android.graphics.Color;

import com.velrevio.exam.R;
import com.pelrimex.finance.model.Chapter;
import com.pelrimex.finance.model.Part;
import com.pelrimex.finance.model.Section;

import java.util.List;

public class AppContext extends com.pelrimex.common.context.AppContext {
	/**
	 * Starts null until a screen assigns it, so readers must handle the unset case.
	 */
	public static Part activePart = null;
	public static List<Chapter> activeChapterList = null;
	public static final String HTTP_MP4_PREFIX = "http://video.example/media/";

	/*最新提交的小节*/
	public static Section section = null;

	/*当前操作的章节*/
	public static Chapter curChapter = null;

	/*'第一课 你好'前面的logo*/
	public static int chapter_index_logo = R.drawable.yylogo;

	//导航项小图标
	public static int drawable_tabmini = R.drawable.tabmini;

	//是否使用声音 true yiyin false shuoan
	public static boolean yuyin = true;
	public static int drawable_left3 = R.drawable.left3;
	//笔记 save按钮的背景
	public static int drawable_notesave = R.drawable.notesave;
	// 录音、跟读 左右两个按钮 最外围的背景
	public static int drawable_chapter_item_bg = R.drawable.chapter_item_bg;
	//录音 拖拽条
	public static int color_progress=Color.rgb(151, 31, 129);
	//习字方格
	public static int drawable_toright=R.drawable.toright;
	//录音 笑脸
	public static int drawable_smile=R.drawable.smile;
	
	/**
	 * Starts at -1, which is never a valid Android resource id, so it marks that no raw video is
	 * set.
	 */
	public static int video_raw = -1;

	/**
	 * Media视频播放窗口是否带解释动画SWITCH：
	 * true-带解释动画 ；false-视频原始样式，非解释动画
	 */
	public static boolean shuoan = false;

}
