/*
 * Holds string keys and action names for book and chapter events and integer message codes for
 * download states, all public static final so every caller compares against the same values.
 */
package com.velrevio.android.media.audio;

/**
 * 存储常量 值
 */

public class Constants {

    public static final String EXTRA_BOOK_ID = "bookID";
    public static final String EXTRA_CHAPTER_ID = "chapterID";

    public static final String ACTION_CHAPTER_PROGRESS = "action_chapter_progress";
    public static final String ACTION_CHAPTER_RATE = "action_chapter_rate";
    public static final String ACTION_CHAPTER_FINISH = "action_chapter_finish";

    /**
     * The download codes are all distinct, so a switch on them has no duplicate cases.
     */
    public static final int MSG_DOWN_OVER = 100006; // 下载完成
    public static final int MSG_DOWN_HIDEBTN = 100007; // 隐藏下载按钮
    public static final int MSG_BOOK_PAUSE = 100008; // 下载暂停
    public static final int MSG_TRY_TO_DELETE = 100009; // 尝试删除
    public static final int MSG_DOWNLOAD_FREE_BOOK = 100010; // 下载免费书
    public static final int MSG_COVER_DOWNLOAD_OVER = 100011;
    /**
     * Set to -1, unlike the other codes, which fall in 100004 to 100011.
     */
    public static final int MSG_DOWN_ERROR = -1; // 下载失败
    public static final int MSG_START_DOWNLOAD = 100004; // 开始下载
    public static final int MSG_PROGRESS = 100005; // 下载中
}
