/*
 * Horizontal row view that inflates the audio item layout and shows a media item's name. It shows
 * the playing indicator only while the row itself holds focus.
 */
package com.velrevio.android.media.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;

class ItemView extends LinearLayout implements android.view.View.OnFocusChangeListener{
	LinearLayout layShudan;
	LinearLayout.LayoutParams itemLp;


	
	public ItemView(Context context) {
		super(context);
		itemLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,1);
		this.setOrientation(HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with attachToRoot false so that addView can attach it with the weight-1
		// wrap-content params built above instead of the layout's own.
		layShudan = (LinearLayout) inflater.inflate(R.layout.v2_audio_item,
				this, false);
		radio_playing = layShudan.findViewById(R.id.radio_playing);
		addView(layShudan, this.itemLp);

		this.setOnFocusChangeListener(this);
	}
	DianDiBookMedias _data;
	/**
	 * Keeps the media item and looks up the name text view again on each call.
	 */
	public void setData(DianDiBookMedias data) {
		_data=data;
		String name = data.getMediaName();

		TextView txt_shudan_name = layShudan
				.findViewById(R.id.txt_video_name);
		txt_shudan_name.setText(name);

	}
	
    View radio_playing;
    
    
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			radio_playing.setVisibility(View.VISIBLE);
        } else {
        	// INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
        	// shift as focus moves.
        	radio_playing.setVisibility(View.INVISIBLE);
        }
	}
	
}
