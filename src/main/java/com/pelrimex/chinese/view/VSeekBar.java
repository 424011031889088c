/*
 * Builds a vertical bar on top of the horizontal SeekBar. onMeasure and onSizeChanged swap width
 * and height before the superclass sees them, and onDraw rotates the canvas. Touch handling
 * replaces the superclass's: it maps the finger's height to progress and writes that progress
 * straight to the music stream volume.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical volume slider of the full-screen player: bottom is silent, top is the music stream's
 * maximum. Dragging it sets the volume; refreshVoice reads the volume back.
 */
public class VSeekBar extends SeekBar {

	private final AudioManager audioManager;

	public VSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		refreshVoice();
	}

	public void refreshVoice() {
		setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Re-runs the superclass size handling with the current size so the thumb is placed for
		// the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating by -90 puts the drawing above the view; translating by -height on the rotated
		// axis brings it back, with the bar's start at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (height > 0) {
				float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
				// Height left below the finger sets progress: with height 200, max 15 and y 50,
				// progress is round(15 * 150 / 200) = 11.
				int progress = Math.round(getMax() * (height - y) / height);
				setProgress(progress);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				onSizeChanged(getWidth(), getHeight(), 0, 0);
			}
			break;
		default:
			break;
		}
		// Returns true while enabled, so this view keeps the whole gesture.
		return true;
	}
}
