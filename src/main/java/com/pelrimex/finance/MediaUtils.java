/*
 * Holds one process-wide MediaPlayer, created on first request. clearMediaPlayer detaches its
 * display and listeners, releases it and puts a fresh player in its place, swallowing any
 * exception.
 */
package com.pelrimex.finance;

import android.media.MediaPlayer;

public class MediaUtils {

	private static MediaPlayer mp = null;

	public static MediaPlayer getMediaPlayer() {
		if (mp == null)
			mp = new MediaPlayer();
		return mp;
	}

	public static void clearMediaPlayer() {
		try {

			if (mp != null) {
				mp.reset();
				mp.setDisplay(null);
				mp.setOnBufferingUpdateListener(null);
				mp.setOnPreparedListener(null);
				mp.setOnCompletionListener(null);
				mp.release();
			}
			mp = new MediaPlayer();
		} catch (Exception e) {
		}
	}

}
