/*
 * loadImages fills images with every image path from MediaStore, newest first. The grid shows each
 * image as a thumbnail no larger than THUMB_SIDE on either side, with its box ticked when it is in
 * picked. Taps toggle entries in picked. Only the done button decodes the picked files and appends
 * the readable ones to the shared Bimp list.
 */
package com.velrevio.android.haiyue.album.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.album.util.Bimp;
import com.velrevio.android.haiyue.album.util.BitmapUtill;
import com.velrevio.android.haiyue.album.util.ImageItem;
import com.velrevio.android.haiyue.album.util.PublicWay;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's images (MediaStore), lets the user tick some, and on "完成" adds them to
 * Bimp.tempSelectBitmap, so that the choice never holds more than PublicWay.num images.
 */
public class AlbumActivity extends Activity {

	/** Longest side of a picked image's bitmap, and of a grid thumbnail. */
	private static final int IMAGE_SIDE = 1024;
	private static final int THUMB_SIDE = 200;

	/**
	 * Every image on the device, in grid order; filled once in onCreate before the adapter is set.
	 */
	private final List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Images ticked during this visit only; Bimp holds the ones chosen earlier.
	 */
	private final List<ImageItem> picked = new ArrayList<ImageItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		loadImages();

		GridView grid = (GridView) findViewById(R.id.album_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so an existing view is refilled instead of being inflated
				// again.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_album_grid, parent, false);
				}
				ImageItem item = images.get(position);
				((ImageView) convertView.findViewById(R.id.album_item_image))
						.setImageBitmap(BitmapUtill.decodeFile(item.getImagePath(), THUMB_SIDE));
				((CheckBox) convertView.findViewById(R.id.album_item_check)).setChecked(picked.contains(item));
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});

		findViewById(R.id.album_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Full-size bitmaps are decoded only here, for the ticked images, not for every
				// grid cell.
				for (ImageItem item : picked) {
					item.setBitmap(BitmapUtill.decodeFile(item.getImagePath(), IMAGE_SIDE));
					// A file that cannot be decoded is left out of the choice rather than added
					// without a bitmap.
					if (item.getBitmap() != null) {
						Bimp.tempSelectBitmap.add(item);
					}
				}
				finish();
			}
		});
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A failed query leaves images empty and the grid blank.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				// Column 0 is DATA, the only column requested.
				item.setImagePath(cursor.getString(0));
				images.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	private void toggle(ImageItem item) {
		if (picked.contains(item)) {
			picked.remove(item);
		} else if (Bimp.tempSelectBitmap.size() + picked.size() >= PublicWay.num) {
			Toast.makeText(this, getString(R.string.album_too_many, PublicWay.num), Toast.LENGTH_SHORT).show();
			return;
		} else {
			picked.add(item);
		}
		// Redraws so the checkboxes follow picked; a refused tap returns before this line and
		// changes nothing.
		adapter.notifyDataSetChanged();
	}

	public void goBack(View v) {
		finish();
	}
}
