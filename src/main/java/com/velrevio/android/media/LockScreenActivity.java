package com.velrevio.android.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.velrevio.android.haiyue.R;
import com.velrevio.android.media.audio.AudioReceiver;

/**
 * Shown over the lock screen while AudioService plays (it starts this screen when the screen goes off). Pause sends
 * the service's pause broadcast; close leaves the lock screen to the system.
 */
public class LockScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock_screen);
	}

	public void pauseAudio(View view) {
		sendBroadcast(new Intent(AudioReceiver.AUDIO_ACTION_PAUSE).setPackage(getPackageName()));
	}

	public void goBack(View view) {
		finish();
	}
}
