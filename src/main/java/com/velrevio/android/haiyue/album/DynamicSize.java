/*
 * Supplies spacing and font sizes for the album screens, each got by passing a fixed design number
 * to ScreenAdapter.ComputeWidth and caching the result in a static field. A field still at 0 means
 * not yet computed, so the first call with any Context fixes the value for the rest of the
 * process. Border width is the one value that skips ScreenAdapter.
 */
package com.velrevio.android.haiyue.album;

import android.content.Context;

import com.velrevio.android.haiyue.utils.ScreenAdapter;

public class DynamicSize {
	/**
	 * Every cache starts at 0 and is filled lazily; if ComputeWidth itself returns 0, the value is
	 * just recomputed on each call.
	 */
	private static int horizontalInterval = 0;
	private static int verticalSmallestInterval = 0;
	private static int verticalSmallInterval = 0;
	private static int verticalMediumInterval = 0;
	private static int verticalBigInterval = 0;
	private static int defaultButtonHeight = 0;
	private static int contentFontSize = 0;
	private static int smallContentFontSize = 0;
	private static int navigationFontSize = 0;
	private static int titleFontSize = 0;
	private static int actionItemFontSize = 0;
	/**
	 * Fixed at 1 and never scaled; LayoutUtils multiplies it for stroke widths and paddings.
	 */
	private static int borderWidth = 1;
	private static int defaultGridFontSize = 0;
	private static int defaultPadding = 0;
	private static int commonTitleFontSize = 0;

	/**
	 * 水平空隙宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getHorizontalInterval(Context context) {
		if (horizontalInterval == 0) {
			// Uses the same design number, 24, as the small vertical interval but keeps its own
			// cache, so either can be changed without touching the other.
			horizontalInterval = ScreenAdapter.getInstance(context).ComputeWidth(24);
		}
		return horizontalInterval;
	}

	/**
	 * 极小空隙高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerticalSmallestInterval(Context context) {
		if (verticalSmallestInterval == 0) {
			verticalSmallestInterval = ScreenAdapter.getInstance(context).ComputeWidth(16);
		}
		return verticalSmallestInterval;
	}

	/**
	 * 较小空隙高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerticalSmallInterval(Context context) {
		if (verticalSmallInterval == 0) {
			verticalSmallInterval = ScreenAdapter.getInstance(context).ComputeWidth(24);
		}
		return verticalSmallInterval;
	}

	/**
	 * 中等空隙高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerticalMediumInterval(Context context) {
		if (verticalMediumInterval == 0) {
			verticalMediumInterval = ScreenAdapter.getInstance(context).ComputeWidth(23);
		}
		return verticalMediumInterval;
	}

	/**
	 * 较大空隙高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerticalBigInterval(Context context) {
		if (verticalBigInterval == 0) {
			verticalBigInterval = ScreenAdapter.getInstance(context).ComputeWidth(48);
		}
		return verticalBigInterval;
	}

	/**
	 * 默认按钮高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDefaultButtonHeight(Context context) {
		if (defaultButtonHeight == 0) {
			defaultButtonHeight = ScreenAdapter.getInstance(context).ComputeWidth(76);
		}
		return defaultButtonHeight;
	}

	/**
	 * 默认内容文本字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getContentFontSize(Context context) {
		if (contentFontSize == 0) {
			contentFontSize = ScreenAdapter.getInstance(context).ComputeWidth(36);
		}
		return contentFontSize;
	}

	/**
	 * 较小内容文本字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getContentFontSizeSmall(Context context) {
		if (smallContentFontSize == 0) {
			// Shares design number 28 with getDefaultGridFontSize, yet each keeps a separate
			// cache.
			smallContentFontSize = ScreenAdapter.getInstance(context).ComputeWidth(28);
		}
		return smallContentFontSize;
	}

	/**
	 * 导航文本字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationFontSize(Context context) {
		if (navigationFontSize == 0) {
			navigationFontSize = ScreenAdapter.getInstance(context).ComputeWidth(21);
		}
		return navigationFontSize;
	}

	/**
	 * 标题文本字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getTitleFontSize(Context context) {
		if (titleFontSize == 0) {
			titleFontSize = ScreenAdapter.getInstance(context).ComputeWidth(39);
		}
		return titleFontSize;
	}

	/**
	 * 操作项文本字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getActionItemFontSize(Context context) {
		if (actionItemFontSize == 0) {
			actionItemFontSize = ScreenAdapter.getInstance(context).ComputeWidth(32);
		}
		return actionItemFontSize;
	}

	/**
	 * 默认描边宽度
	 * 
	 * @return
	 */
	public static int getDefaultBorderWidth() {
		// Needs no Context because it returns a plain constant.
		return borderWidth;
	}

	public static int getDefaultGridFontSize(Context context) {
		if (defaultGridFontSize == 0) {
			defaultGridFontSize = ScreenAdapter.getInstance(context).ComputeWidth(28);
		}
		return defaultGridFontSize;
	}

	/**
	 * 按钮默认字号
	 * 
	 * @param context
	 * @return
	 */
	public static int getDefaultButtonFontSize(Context context) {
		// Has no cache of its own and reuses the content font size, so changing getContentFontSize
		// also changes button text.
		return getContentFontSize(context);
	}

	/**
	 * 默认内边距
	 * 
	 * @param context
	 * @return
	 */
	public static int getDefaultPadding(Context context) {
		if (defaultPadding == 0) {
			// Same design number, 16, as getVerticalSmallestInterval, with a separate cache.
			defaultPadding = ScreenAdapter.getInstance(context).ComputeWidth(16);
		}
		return defaultPadding;
	}

}
