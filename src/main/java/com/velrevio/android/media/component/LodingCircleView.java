package com.velrevio.android.media.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring with a blue arc for the percentage done (0-100).
 */
public class LodingCircleView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public LodingCircleView(Context context) {
		super(context);
	}

	public LodingCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the percentage (clamped to 0-100); redraw asks for a redraw at once. */
	public void setProgress(int progress, boolean redraw) {
		this.progress = Math.max(0, Math.min(100, progress));
		if (redraw) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(0xFF1E88E5);
		canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
	}
}
