/*
 * Forwards two broadcasts to the bound AudioService. Screen-off asks the service to show the lock
 * screen, and the custom pause action pauses playback.
 */
package com.velrevio.android.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioReceiver extends BroadcastReceiver {

	public static final String AUDIO_ACTION_PAUSE = "com.velrevio.audio.pause";

	AudioService service;

	public AudioReceiver() {
	}

	public AudioReceiver(AudioService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The no-argument constructor leaves service null, so an instance built that way drops
		// every broadcast.
		if(service == null) {
			return;
		}
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			service.lockScreen();
		} else if (AUDIO_ACTION_PAUSE.equals(action)) {
			service.pause();// 暂停
		}
	}
}
