/*
 * Builds its whole screen in code as a single VideoView with a system media controller. onCreate
 * wires completion to finish, then loads and starts the path from the intent, and onPause pauses
 * playback.
 */
package com.pelrimex.chinese;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a question's video full screen, from the path or URL given under VIDEO_PATH_KEY, and
 * closes when it ends.
 */
public class VideoViewDemo extends Activity {

	/**
	 * Intent extra key read in onCreate; when the extra is absent the view is shown but nothing is
	 * loaded or played.
	 */
	public static final String VIDEO_PATH_KEY = "com.pelrimex.video.path";

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		String path = getIntent().getStringExtra(VIDEO_PATH_KEY);
		if (path != null) {
			videoView.setVideoPath(path);
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; nothing in this class resumes playback when the activity comes back.
		videoView.pause();
	}
}
