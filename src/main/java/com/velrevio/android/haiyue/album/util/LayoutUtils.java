/*
 * Styles Android views in code for the album screens and validates form input. Sizes come from
 * ScreenAdapter.ComputeWidth or DynamicSize, and colours and drawables from the app's resources,
 * so each formatter overwrites padding, text size, colour or background on the views it is given.
 * Status bar height and display height are read once and kept in static fields. Several formatters
 * cast layout params to MarginLayoutParams, so those views must sit in parents that supply margin
 * params.
 */
package com.velrevio.android.haiyue.album.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.DynamicSize;
import com.velrevio.android.haiyue.utils.AlgorithmicUtils;
import com.velrevio.android.haiyue.utils.ScreenAdapter;

import java.lang.reflect.Field;

public class LayoutUtils {

	/**
	 * 0 means unresolved; a failed lookup leaves it at 0, so the next call tries again.
	 */
	private static int statusBarHeight = 0;

	/**
	 * Filled from the first Activity passed in and never refreshed, so a later rotation does not
	 * change the stored height.
	 */
	private static int displayHeight = 0;

	public static int getScreenWidth(Context context) {
		// Swaps in ScreenAdapter's device height when the configuration reports landscape; in
		// portrait or an undefined orientation the device width is returned.
		return isLandMode(context) ? ScreenAdapter.getInstance(context).getDeviceHeight() : ScreenAdapter
				.getInstance(context).getDeviceWidth();
	}

	/** 横屏模式 */
	public final static boolean isLandMode(Context parent) {
		return parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 格式化占位文本
	 * 
	 * @param emptyContainer
	 * @param text
	 */
	public static void formatEmptyPlaceholder(Context context, LinearLayout emptyContainer, CharSequence text,
			OnClickListener... listener) {
		// Styles every TextView child as placeholder text and every ImageView child as a visible
		// placeholder image; other children are left alone, and a null or empty container skips
		// styling entirely.
		if (emptyContainer != null && emptyContainer.getChildCount() > 0) {
			int childCount = emptyContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = emptyContainer.getChildAt(i);
				if (view instanceof TextView) {
					// The margin cast below throws ClassCastException unless the child's params
					// are MarginLayoutParams, which LinearLayout's own params are.
					TextView emptyPlaceholder = (TextView) view;
					((MarginLayoutParams) emptyPlaceholder.getLayoutParams()).topMargin = ScreenAdapter.getInstance(
							context).ComputeWidth(200);
					emptyPlaceholder.setGravity(Gravity.CENTER_VERTICAL);
					emptyPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							DynamicSize.getContentFontSizeSmall(context));
					emptyPlaceholder.setTextColor(context.getResources().getColor(R.color.text_light));
					int padding = DynamicSize.getDefaultPadding(context);
					emptyPlaceholder.setPadding(padding, padding, padding, padding);
					emptyPlaceholder.setText(text);
					// Sets a rounded selector background, which formatNetErrorPlaceHolder clears
					// with resource 0 when the same container switches to the error state.
					emptyPlaceholder.setBackgroundResource(R.drawable.lt_common_rounded_rect_selector);
				} else if (view instanceof ImageView) {
					ImageView placeHolderImageView = ((ImageView) view);
					placeHolderImageView.getLayoutParams().width = ScreenAdapter.getInstance(context).ComputeWidth(720);
					placeHolderImageView.getLayoutParams().height = ScreenAdapter.getInstance(context)
							.ComputeWidth(411);
					// Forcing VISIBLE undoes the GONE that the network-error formatter sets on
					// image children, so the container can switch back.
					placeHolderImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		// Only the first listener is used; extra ones are ignored, and with none the container's
		// click listener is left as it was.
		if (emptyContainer != null && listener != null && listener.length > 0) {
			emptyContainer.setOnClickListener(listener[0]);
		}
	}

	/**
	 * 格式化网络错误占位显示
	 * 
	 * @param emptyContainer
	 */
	public static void formatNetErrorPlaceHolder(Context context, LinearLayout emptyContainer) {
		if (emptyContainer != null && emptyContainer.getChildCount() > 0) {
			int childCount = emptyContainer.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = emptyContainer.getChildAt(i);
				if (view instanceof TextView) {
					TextView emptyPlaceholder = (TextView) view;
					// Clears the text so only the error drawable shows; here the drawable sits
					// left of the text, unlike in the TextView overload.
					emptyPlaceholder.setText("");
					((MarginLayoutParams) emptyPlaceholder.getLayoutParams()).topMargin = ScreenAdapter.getInstance(
							context).ComputeWidth(200);
					int width = ScreenAdapter.getInstance(context).getDeviceWidth();
					int height = ScreenAdapter.getInstance(context).ComputeWidth(506);
					Drawable drawable = context.getResources().getDrawable(R.drawable.placeholder_network_disconnect);
					// setCompoundDrawables draws with the bounds already set, so they must be set
					// first: full device width by ComputeWidth(506).
					drawable.setBounds(0, 0, width, height);
					emptyPlaceholder.setCompoundDrawables(drawable, null, null, null);
					emptyPlaceholder.setCompoundDrawablePadding(ScreenAdapter.getInstance(context).ComputeWidth(10));
					emptyPlaceholder.setGravity(Gravity.CENTER_VERTICAL);
					emptyPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							DynamicSize.getContentFontSizeSmall(context));
					emptyPlaceholder.setTextColor(context.getResources().getColor(R.color.text_light));
					emptyPlaceholder.getPaint().setAntiAlias(true);
					emptyPlaceholder.setBackgroundResource(0);
				} else if (view instanceof ImageView) {
					// Image children are hidden in the error state; formatEmptyPlaceholder makes
					// them visible again.
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 格式化网络错误占位显示
	 * 
	 * @param placeHolder
	 */
	public static void formatNetErrorPlaceHolder(Context context, TextView placeHolder) {
		((MarginLayoutParams) placeHolder.getLayoutParams()).topMargin = ScreenAdapter.getInstance(context).ComputeWidth(
				200);
		// Same error look for a single TextView, but with the drawable above the text and gravity
		// CENTER instead of CENTER_VERTICAL; its layout params must also be MarginLayoutParams.
		int width = ScreenAdapter.getInstance(context).getDeviceWidth();
		int height = ScreenAdapter.getInstance(context).ComputeWidth(506);
		Drawable drawable = context.getResources().getDrawable(R.drawable.placeholder_network_disconnect);
		drawable.setBounds(0, 0, width, height);
		placeHolder.setCompoundDrawables(null, drawable, null, null);
		placeHolder.setCompoundDrawablePadding(ScreenAdapter.getInstance(context).ComputeWidth(10));
		placeHolder.setGravity(Gravity.CENTER);
		placeHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSizeSmall(context));
		placeHolder.setTextColor(context.getResources().getColor(R.color.text_light));
		placeHolder.setText("");
		placeHolder.getPaint().setAntiAlias(true);
	}

	/**
	 * 格式化一般按钮
	 * 
	 * @param context
	 * @param button
	 */
	public static void formatSolidButton(Context context, Button button) {
		// One padding value, ComputeWidth(22), on all four sides, with the common selector
		// background.
		int padding = ScreenAdapter.getInstance(context).ComputeWidth(22);
		button.setBackgroundResource(R.drawable.lt_btn_common_bg_selector);
		button.setPadding(padding, padding, padding, padding);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getDefaultButtonFontSize(context));
		button.setTextColor(context.getResources().getColor(R.color.btn_solid_selector));
	}

	/**
	 * 格式化游戏相关的按钮
	 * 
	 * @param buttons
	 */
	public static void formatGameButton(Context context, Button... buttons) {
		// Each button gets ComputeWidth(20) padding and top margin plus the medium interval as
		// bottom margin; an empty argument list changes nothing.
		for (Button button : buttons) {
			int padding = ScreenAdapter.getInstance(context).ComputeWidth(20);
			button.setPadding(padding, ScreenAdapter.getInstance(context).ComputeWidth(20), padding,
					ScreenAdapter.getInstance(context).ComputeWidth(20));
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSizeSmall(context));
			button.setTextColor(context.getResources().getColor(R.color.btn_solid_selector));
			((MarginLayoutParams) button.getLayoutParams()).topMargin = ScreenAdapter.getInstance(context)
					.ComputeWidth(20);
			((MarginLayoutParams) button.getLayoutParams()).bottomMargin = DynamicSize
					.getVerticalMediumInterval(context);
		}
	}

	/**
	 * 格式化高亮按钮
	 * 
	 * @param context
	 * @param button
	 */
	public static void formatHighLightButton(Context context, Button button) {
		int padding = ScreenAdapter.getInstance(context).ComputeWidth(20);
		button.setBackgroundResource(R.drawable.lt_btn_heighlight_bg_selector);
		// Vertical padding of ComputeWidth(26) exceeds the horizontal ComputeWidth(20), so this
		// button ends up taller than one styled by formatGameButton.
		button.setPadding(padding, ScreenAdapter.getInstance(context).ComputeWidth(26), padding,
				ScreenAdapter.getInstance(context).ComputeWidth(26));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSizeSmall(context));
		button.setTextColor(context.getResources().getColor(R.color.btn_solid_selector));
	}

	/**
	 * 格式化输入框右侧按钮
	 * 
	 * @param context
	 * @param button
	 */
	public static void formatEditRightButton(Context context, Button button) {
		int padding = ScreenAdapter.getInstance(context).ComputeWidth(20);
		button.setBackgroundResource(R.drawable.lt_btn_edt_right_bg);
		button.setPadding(padding, padding, padding, padding);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSizeSmall(context));
		// Uses getColorStateList so the text colour follows the button's drawable states.
		button.setTextColor(context.getResources().getColorStateList(R.color.lt_btn_edt_right_txt_color));
	}

	/**
	 * 格式化对话框标题
	 * 
	 * @param context
	 */
	public static void formatDialogTitle(Context context, TextView txtTitle) {
		int marginHorizontal = DynamicSize.getVerticalBigInterval(context);
		int padding = DynamicSize.getVerticalSmallestInterval(context);
		// Horizontal padding is the big interval, ComputeWidth(48); vertical padding doubles the
		// smallest interval, giving 2 × ComputeWidth(16) top and bottom.
		txtTitle.setPadding(marginHorizontal, padding * 2, marginHorizontal, padding * 2);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSize(context));
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(context.getResources().getColor(R.color.text_dark));
	}

	/**
	 * 获取标题图标
	 * 
	 * @param context
	 * @param resId
	 */
	public static Drawable getTitleDrawable(Context context, int resId) {
		int iconWidth = ScreenAdapter.getInstance(context).ComputeWidth(36);
		int iconHeight = ScreenAdapter.getInstance(context).ComputeWidth(18);
		Drawable d = context.getResources().getDrawable(resId);
		// Bounds form a 2:1 box, ComputeWidth(36) by ComputeWidth(18), so callers must use
		// setCompoundDrawables rather than an intrinsic-bounds variant to keep them.
		d.setBounds(0, 0, iconWidth, iconHeight);
		return d;
	}

	/**
	 * 获取复合图标
	 * 
	 * @param context
	 * @param resId
	 */
	public static Drawable getCompoundDrawable(Context context, int resId) {
		int width = ScreenAdapter.getInstance(context).ComputeWidth(44);
		int height = ScreenAdapter.getInstance(context).ComputeWidth(36);
		int size = ScreenAdapter.getInstance(context).ComputeWidth(8);
		Drawable d = context.getResources().getDrawable(resId);
		// Width is ComputeWidth(44) minus ComputeWidth(8), and height is ComputeWidth(36); each
		// input is scaled on its own before subtracting.
		d.setBounds(0, 0, width - size, height);
		return d;
	}

	/**
	 * 获取指定尺寸的图标
	 * 
	 * @param context
	 * @param resId
	 */
	public static Drawable getCompoundDrawablesLeft(Context context, int resId, int width, int height) {
		Drawable d = context.getResources().getDrawable(resId);
		// Takes width and height as final pixels, with no ComputeWidth scaling.
		d.setBounds(0, 0, width, height);
		return d;
	}

	/**
	 * 格式化表格
	 * 
	 * @param context
	 * @param table
	 */
	public static void formatTable(Context context, TableLayout table) {
		// Only a table without layout params gets MATCH_PARENT by WRAP_CONTENT and a top padding
		// of the border width (1 px); the background colour is set on every call, so that padding
		// leaves a strip of it above the rows.
		if (table.getLayoutParams() == null) {
			MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			table.setLayoutParams(params);
			table.setPadding(0, DynamicSize.getDefaultBorderWidth(), 0, 0);
		}
		table.setBackgroundColor(context.getResources().getColor(R.color.border_common));
	}

	/**
	 * 获取设备状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal dimen resource id by reflection and resolves it to
				// pixels; any exception is logged and 0 is returned.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				Log.e(LayoutUtils.class.getName(), "获取状态栏高度时出错");
			}
		}
		return statusBarHeight;
	}

	/**
	 * 获取设备显示区域的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Activity context) {
		if (displayHeight == 0) {
			displayHeight = context.getWindowManager().getDefaultDisplay().getHeight();
		}
		return displayHeight;
	}

	/**
	 * 格式化带左侧图标和背景的文本
	 * 
	 * @param textView
	 * @param resId
	 * @param resColor
	 * @param resBgColor
	 */
	public static void formatForecastTextViewIcon(TextView textView, int resId, int resColor, int resBgColor) {

		// The icon is a square of ComputeWidth(40) placed left of the text, with ComputeWidth(24)
		// between them.
		int iconWidth = ScreenAdapter.getInstance(textView.getContext()).ComputeWidth(40);

		Drawable dT = textView.getContext().getResources().getDrawable(resId);
		int drawablePadding = ScreenAdapter.getInstance(textView.getContext()).ComputeWidth(24);
		dT.setBounds(0, 0, iconWidth, iconWidth);
		textView.setCompoundDrawables(dT, null, null, null);
		textView.setCompoundDrawablePadding(drawablePadding);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DynamicSize.getContentFontSize(textView.getContext()));
		// Half the icon size minus twice the border width: for a 40 px icon and border 1 that
		// gives 20 − 2 = 18 px of top and bottom padding.
		int intervalHeight = iconWidth / 2 - DynamicSize.getDefaultBorderWidth() * 2;
		// With no Shape set, each ShapeDrawable paints its whole bounds as a rectangle,
		// ComputeWidth(71) wide and the icon size high.
		ShapeDrawable smallerCircle = new ShapeDrawable();
		smallerCircle.getPaint().setColor(textView.getResources().getColor(resColor));
		smallerCircle.getPaint().setStrokeWidth(DynamicSize.getDefaultBorderWidth() * 4);
		// LayerDrawable by default insets later layers by the padding of earlier ones, so the
		// second layer stops 4 px (4 × border width) short of the bottom and this layer's colour
		// shows as a strip there.
		smallerCircle.setPadding(0, 0, 0, DynamicSize.getDefaultBorderWidth() * 4);
		smallerCircle.setBounds(0, 0, ScreenAdapter.getInstance(textView.getContext()).ComputeWidth(71), iconWidth);

		ShapeDrawable solidCircle = new ShapeDrawable();
		solidCircle.getPaint().setStyle(Style.FILL);
		solidCircle.getPaint().setColor(textView.getContext().getResources().getColor(resBgColor));
		solidCircle.setBounds(0, 0, ScreenAdapter.getInstance(textView.getContext()).ComputeWidth(71), iconWidth);

		Drawable[] layers = new Drawable[2];
		layers[0] = smallerCircle;
		// Layer 0 is drawn first and layer 1 on top of it.
		layers[1] = solidCircle;

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		textView.setBackgroundDrawable(layerDrawable);
		// Must follow setBackgroundDrawable, which replaces the view's padding with the
		// background's own padding.
		textView.setPadding(drawablePadding, intervalHeight, 0, intervalHeight);
	}

	/**
	 * 格式化圆形按钮
	 * 
	 * @param button
	 * @param width
	 * @param height
	 * @param bgColor
	 * @param pressedColor
	 */
	public static void formatCircleButton(Button button, int width, int height, int bgColor, int pressedColor) {
		ShapeDrawable solidCircle = new ShapeDrawable();
		solidCircle.getPaint().setStyle(Style.FILL);
		solidCircle.getPaint().setColor(button.getContext().getResources().getColor(bgColor));
		solidCircle.setBounds(0, 0, width, height);
	}

	/**
	 * 格式化进度条
	 * 
	 * @param progressBar
	 */
	public static void formatProgressBar(ProgressBar progressBar) {
		int width = ScreenAdapter.getInstance(progressBar.getContext()).ComputeWidth(100);
		// Sizes the bar to a square of ComputeWidth(100), creating MarginLayoutParams when it has
		// none yet.
		if (progressBar.getLayoutParams() != null) {
			progressBar.getLayoutParams().height = width;
			progressBar.getLayoutParams().width = width;
		} else {
			progressBar.setLayoutParams(new MarginLayoutParams(width, width));
		}
		try {
			// getDeclaredField looks only at the bar's exact class, so for a subclass the field is
			// not found; each failure is logged and styling goes on.
			Field field = progressBar.getClass().getDeclaredField("mDuration");
			field.setAccessible(true);
			field.set(progressBar, 500);
		} catch (IllegalArgumentException e) {
			Log.e(LayoutUtils.class.getName(), "用反射给progressBar设置动画执行时间时出错", e);
		} catch (IllegalAccessException e) {
			Log.e(LayoutUtils.class.getName(), "用反射给progressBar设置动画执行时间时出错", e);
		} catch (NoSuchFieldException e) {
			Log.e(LayoutUtils.class.getName(), "用反射给progressBar设置动画执行时间时出错，没有找到该字段", e);
		}
		progressBar.setIndeterminateDrawable(progressBar.getResources().getDrawable(R.drawable.lt_common_progress));
	}

	/**
	 * 格式化头部返回按钮
	 * 
	 * @param context
	 * @param btn
	 */
	public static void formatTitleBtn(Context context, TextView btn) {
		int iconWidth = ScreenAdapter.getInstance(context).ComputeWidth(96);
		Drawable dL = context.getResources().getDrawable(R.drawable.back);
		// The back icon is a square of ComputeWidth(96) shown above the text on a transparent
		// background.
		dL.setBounds(0, 0, iconWidth, iconWidth);
		btn.setCompoundDrawables(null, dL, null, null);
		btn.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 格式化头部标题文字按钮
	 * 
	 * @param context
	 * @param button
	 */
	public static void formatTitleFontButton(Context context, TextView button) {
		// Clears all compound drawables, undoing an icon that formatTitleBtn set on the same view.
		button.setCompoundDrawables(null, null, null, null);
		button.setTextColor(context.getResources().getColor(R.color.text_navigation));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance(context).ComputeWidth(32));
		button.setBackgroundResource(R.drawable.lt_title_fontbtn_bg_selector);
	}

	/**
	 * 校验昵称（2-15个字符，以字母或汉字开头，只能包含字母、数字、汉字和下划线)
	 * 
	 * @param nickName
	 * @return
	 */
	public static boolean validateNickName(String nickName) {
		// matches runs only after AlgorithmicUtils.isEmpty returns false. One letter or CJK
		// character (U+4E00 to U+9FA5) must come first, followed by 1 to 14 letters, digits, CJK
		// characters or underscores: 'ab' passes, 'a' is too short and '_ab' fails on its first
		// character.
		return !AlgorithmicUtils.isEmpty(nickName)
				&& nickName.matches("^([A-Za-z]|[\u4e00-\u9fa5]){1}([A-Za-z0-9]|[\u4e00-\u9fa5]|_){1,14}$");
	}

	/**
	 * 校验手机号
	 * 
	 * @param cellPhone
	 * @return
	 */
	public static boolean validateCellPhone(String cellPhone) {
		// Exactly 11 digits starting with 1: '12345678901' passes, while '22345678901' and any
		// 10-digit string fail.
		return !AlgorithmicUtils.isEmpty(cellPhone) && cellPhone.matches("^1\\d{10}$");
	}

	/**
	 * 校验密码
	 * 
	 * @param password
	 * @return
	 */
	public static boolean validatePassword(String password) {
		// 6 to 20 characters from letters, digits and underscore: 'abc123' passes, 'abc12' is too
		// short and 'abc-123' holds an illegal character.
		return !AlgorithmicUtils.isEmpty(password) && password.matches("^[0-9a-zA-Z_]{6,20}$");
	}

	/** 格式化弹出菜单项 */
	public static void formatMenu(Context context, TextView textView, int menuTextId, int menuLogoId) {
		// Replaces the layout params with plain LayoutParams, dropping any margins the view had.
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance(context).ComputeWidth(30));
		textView.setTextColor(context.getResources().getColor(R.color.text_white));
		textView.setPadding(ScreenAdapter.getInstance(context).ComputeWidth(30), ScreenAdapter.getInstance(context)
				.ComputeWidth(18), ScreenAdapter.getInstance(context).ComputeWidth(30), ScreenAdapter.getInstance(
				context).ComputeWidth(18));
		Drawable drawable = context.getResources().getDrawable(menuLogoId);
		// Menu icon bounds are ComputeWidth(54) by ComputeWidth(38), shown left of the text.
		drawable.setBounds(0, 0, ScreenAdapter.getInstance(context).ComputeWidth(54), ScreenAdapter.getInstance(
				context).ComputeWidth(38));
		textView.setCompoundDrawables(drawable, null, null, null);
		textView.setText(context.getResources().getString(menuTextId));
		textView.setCompoundDrawablePadding(ScreenAdapter.getInstance(context).ComputeWidth(20));

	}
}
