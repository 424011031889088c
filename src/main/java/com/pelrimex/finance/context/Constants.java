/*
 * Defines the integer codes that tie dialogs and activities together, plus a log tag and two
 * default text sizes. DialogId values are the keys that FinanceDialogFactory.createDialog switches
 * on to pick which dialog to build. MsgType values travel the other way: dialog buttons pass them
 * to the activity through sendActivityMessage, for example Msg_DOWN_ALL after confirming a
 * download of everything.
 */
package com.pelrimex.finance.context;

public class Constants extends com.pelrimex.common.context.Constants {
	public final static String C_Str_Log_TagName = "nchinese";

	/**
	 * The ids that appear as case labels in FinanceDialogFactory.createDialog must stay distinct,
	 * or that switch no longer compiles; an id with no matching case reaches the default branch.
	 */
	public static class DialogId {
		public static final int Dialog_Confirm_DeletePart = 2345178;
		public static final int Dialog_Confirm_ExitApp = 2345179;
		public static final int Dialog_Confirm_DownAll = 2345180;
		public static final int DIALOG_POP_MEDIA_SECTION_LIST = 2345181;

		public static final int DIALOG_POP_QUIZ_GUIDE = 2345182;
		
		/**
		 * 音频二次引导：主要针对音频UI内容，及真人视频图意引导
		 */
		public static final int DIALOG_POP_LINE_GUIDE = 2345183;
		
		public static final int Dialog_Note_Display = 669669665;
		/**
		 * 下载提示弹出框
		 */
		public static final int Dialog_Download_Tip = 455687;
		
		public static final int Dialog_Important_Infor = 558774; 
		
		public static final int Dialog_Notify_Infor = 558776; 
		
		public static final int Dialog_Config_Infor = 558775; 
		/**
		 * Media 视频弹出窗口，默认（非解释动画资源样式）
		 */
		public static final int Dialog_Media_Window = 558780; 
		
		public static final int Dialog_Full_Media_Window = 558781; 
	}

	/**
	 * Sent to the activity once the user acts on a dialog; Msg_DELETE_MYBEAN_SUCC follows every
	 * confirmed delete, whichever manager did the deleting.
	 */
	public static class MsgType {
		public static final int Msg_Start_Select_Action = 27182;
		public static final int Msg_End_Select_Action = 27183;

		public static final int Msg_Goto_Dictionary = 27184;

		public static final int Msg_Pop_NOTE = 27185;
		public static final int Msg_Saved_NOTE = 27186;

		public static final int Msg_DOWN_ALL = 27187;
		public static final int Msg_DOWN_UPDATE_ITEM = 27188;
		public static final int Msg_DOWN_FAILED_ITEM = 27189;

		public static final int Msg_SubmitSection_Confirm_Ok = 27190;
		public static final int Msg_Notify_Confirm_Ok = 27191;
		public static final int Msg_BACK_Confirm_Ok = 27192;
		
		public static final int Msg_DELETE_MYBEAN_SUCC = 53490854;
	}
	
	/**
	 * These sizes are not final, so any code may change them at runtime for every later reader.
	 */
	public static int normal_text_size=20;
	public static int normal_text_size_big=40;
}
