/*
 * Opens a book's video screen and plays one of its videos. start packs the book and a media id
 * into the intent. onCreate reads them back and closes the screen when the book has no MP4
 * entries; otherwise it fills the title and the list, then plays the entry whose id matches, or
 * else the first entry. Tapping a list row passes that row's item to play, which points the single
 * VideoView at the item's path and starts it.
 */
package com.velrevio.android.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.haiyue.context.AppContext;
import com.velrevio.android.haiyue.pojo.Book;
import com.velrevio.android.haiyue.pojo.DianDiBookMedias;
import com.velrevio.android.haiyue.utils.Toasts;
import com.velrevio.android.media.component.VideoListViewAdapter;

/**
 * Plays one of a book's videos and lists the others (VideoListViewAdapter rows); tapping a row plays that video.
 */
public class VideoDetailActivity extends Activity {

	public static String BOOK_KEY = "videobook";
	public static String MEDIA_KEY = "media";

	Book book;
	VideoView videoView;

	public static void start(Context context, Book book, long mediaId) {
		Intent starter = new Intent(context, VideoDetailActivity.class);
		starter.putExtra(BOOK_KEY, book);
		starter.putExtra(MEDIA_KEY, mediaId);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);
		book = (Book) getIntent().getSerializableExtra(BOOK_KEY);
		// When the extra is absent, -1 is the default. No entry then matches unless one has id -1,
		// so the first entry plays.
		long mediaId = getIntent().getLongExtra(MEDIA_KEY, -1);
		// This check runs before anything is bound, so the get(0) below has an element. finish
		// does not end onCreate by itself, which is why return follows it.
		if (book == null || book.getMp4List().size() == 0) {
			Toasts.show(this, "数据未加载成功");
			finish();
			return;
		}
		// The list rows are built with the activity in front.
		AppContext.activeActivity = this;
		((TextView) findViewById(R.id.tv_title_top_bar)).setText(book.getBookName());
		videoView = findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		ListView list = findViewById(R.id.video_list);
		list.setAdapter(new VideoListViewAdapter(book));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play((DianDiBookMedias) parent.getItemAtPosition(position));
			}
		});

		DianDiBookMedias media = book.getMp4List().get(0);
		// The loop has no break, so with duplicate ids the last match wins. For example, ids 5, 7,
		// 7 with mediaId 7 pick the third entry.
		for (DianDiBookMedias m : book.getMp4List()) {
			if (m.getMediaId() == mediaId) {
				media = m;
			}
		}
		play(media);
	}

	void play(DianDiBookMedias media) {
		// videoView is assigned in onCreate before the first call here and before the list
		// listener can fire.
		videoView.setVideoPath(media.getPath());
		videoView.start();
	}

	public void goBack(View view) {
		finish();
	}
}
