package com.pelrimex.common.components;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around one layout, sized, placed and dimmed as set before initialize(). The layout
 * is inflated as soon as it is set, so its views can be looked up before initialize().
 */
public class CustomDialog {
	private final Activity activity;
	private View container = null;
	private Dialog dialog = null;
	private boolean centerX = false;
	private boolean centerY = false;
	private Point size = null;
	private float maskalpha = 0.5f;
	private int windowAnimation = -1;

	public CustomDialog(Activity activity) {
		this.activity = activity;
	}

	public void setLayoutId(int layoutId) {
		container = activity.getLayoutInflater().inflate(layoutId, null);
	}

	public void setLayoutContainer(View container) {
		this.container = container;
	}

	public void setCenterX(boolean centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(boolean centerY) {
		this.centerY = centerY;
	}

	public void setSize(Point size) {
		this.size = size;
	}

	public void setMaskalpha(float maskalpha) {
		this.maskalpha = maskalpha;
	}

	/**
	 * A style resource with the window animations; -1 for none.
	 */
	public void setWindowAnimation(int windowAnimation) {
		this.windowAnimation = windowAnimation;
	}

	public void initialize() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (container != null) {
			dialog.setContentView(container);
		}
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		int gravity = (centerX ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
				| (centerY ? Gravity.CENTER_VERTICAL : Gravity.TOP);
		lp.gravity = gravity;
		if (size != null) {
			lp.width = size.x;
			lp.height = size.y;
		}
		lp.dimAmount = maskalpha;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		if (windowAnimation != -1) {
			window.setWindowAnimations(windowAnimation);
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	public View getDialogContainer() {
		return container;
	}

	/**
	 * Initialises first when initialize() was not called.
	 */
	public void show() {
		if (dialog == null) {
			initialize();
		}
		dialog.show();
	}
}
