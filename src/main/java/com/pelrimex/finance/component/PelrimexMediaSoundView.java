/*
 * Volume bar: a filled child whose width is the music stream's volume as a share of its maximum,
 * drawn over a colored background, with an overlay added on top. The constructor adds the fill
 * first and the overlay second so the overlay draws above it, then calls setVolumeUI to read the
 * volume through AudioManager and size the fill. onMeasure keeps width current, so later calls to
 * setVolumeUI scale to the laid-out width.
 */
package com.pelrimex.finance.component;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velrevio.exam.R;

public class PelrimexMediaSoundView extends FrameLayout{
	private LinearLayout layoutPresentation = null;
	private LinearLayout layoutCurrentValue = null;
	private int width;
	private int currentVolume=-1, maxVolume=-1;
	private float volume=-1;
	
	public PelrimexMediaSoundView(Context context) {
		this(context, null);
	}

	public PelrimexMediaSoundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setBackgroundColor(Color.parseColor("#FF5c5c5c"));
		if (layoutCurrentValue == null) {
			layoutCurrentValue = new LinearLayout(context);
		}
		layoutCurrentValue.setBackgroundColor(Color.parseColor("#FFe89e00"));
		
		// Added with width 0 and full height; setVolumeUI sets the real width.
		this.addView(layoutCurrentValue,0,ViewGroup.LayoutParams.FILL_PARENT);
		if (layoutPresentation == null) {
			layoutPresentation = new LinearLayout(context);
			layoutPresentation.setBackgroundResource(R.drawable.media_player_sound_value);
		}
		this.addView(layoutPresentation,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		setVolumeUI();
	}
	
	/**
	 * Takes current over maximum music volume, clamps it to 0..1, and sets the fill width to width
	 * times that ratio. Volume 6 of 15 on a 300 px bar gives 0.4 and a 120 px fill. Returns the
	 * ratio.
	 */
	public float setVolumeUI() {
		AudioManager audioManager = 
            	(AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        maxVolume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC); //获取系统最大音量

        
		float volume = currentVolume*1.0f/maxVolume;
		if (volume<0.0f) {
			Log.w("nchinese", "声音值设置错误："+volume+"，已设置最接近的值：0%");
			volume = 0.0f;
		}
		if (volume>1.0f) {
			Log.w("nchinese", "声音值设置错误："+volume+"，已设置最接近的值：100%");
			volume = 1.0f;
		}
		this.volume = volume;
		
		// Before the first layout the width is 0, so the view measures itself unconstrained to get
		// one.
		if (width <= 0) {
			this.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = this.getMeasuredWidth();
		}
		android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams)layoutCurrentValue.getLayoutParams();
		// Builds new params when the child has none.
		if (layoutParams == null) {
			layoutParams = new android.widget.FrameLayout.LayoutParams(0,ViewGroup.LayoutParams.FILL_PARENT);
		}
		layoutParams.width = (int)(width*this.volume);
		layoutCurrentValue.setLayoutParams(layoutParams);
		
		// Recomputed from the clamped ratio and truncated: 0.4 of 15 gives 6.
		currentVolume = (int)(maxVolume*volume);
		return volume;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = this.getMeasuredWidth();
	}
}
