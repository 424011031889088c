package com.velrevio.android.haiyue.album.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.util.Bimp;

/**
 * Shows one chosen image (extra "ID" = its index in Bimp.tempSelectBitmap) and can take it out of the choice.
 */
public class GalleryActivity extends Activity {

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		index = getIntent().getIntExtra("ID", 0);
		if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.gallery_image)).setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.remove(index);
				// the publish grid counts max up to the number chosen: keep it from passing that number
				Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
				finish();
			}
		});
	}

	public void goBack(View v) {
		finish();
	}
}
