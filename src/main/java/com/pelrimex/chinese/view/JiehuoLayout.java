/*
 * Shows a section's name and text and lets the user record audio from the microphone with a
 * hold-to-record button, then play the take back or discard it. A name label sits at top left, the
 * scrollable text to its right, and the buttons along the bottom. Before recording only the record
 * button shows; afterwards the play and re-record buttons replace it. Holding the record button
 * records into one fixed file and tells the hosting activity when recording starts, repeatedly
 * while it continues, and when it stops. Play prepares that same file in a MediaPlayer whose
 * prepared and completion callbacks this class handles.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrevio.exam.R;
import com.pelrimex.chinese.JieHuoActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.Section;
import com.pelrimex.finance.model.content.VBText;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class JiehuoLayout extends RelativeLayout implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private Context mContext;
	private FinanceBaseActivity mActivity;
	private TextView textLab;
	private Button btnRecord, btnPlay, btnReRecord;
	private TextView textContent;
	private MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	/**
	 * Every take overwrites this one file, and the recorder writes 3GPP with AMR narrowband audio
	 * into it whatever its extension.
	 */
	private String path = VBText.SDCARD_BASE_PATH + "/tmp.mp3";
	public JiehuoLayout( Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context must be a FinanceBaseActivity, which receives the recording messages.
		mActivity = (FinanceBaseActivity) context;
		initContentView();
	}
	
	public JiehuoLayout( Context context) {
		this(context, null);
		
	}
	
	private void initContentView() {
		this.setBackgroundColor(Color.WHITE);
		textLab = new TextView(mContext);
		textLab.setBackgroundColor(Color.rgb(129, 9, 107));
		textLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
		textLab.setGravity(Gravity.CENTER);
		textLab.setTextColor(Color.WHITE);
		textLab.getPaint().setFakeBoldText(true);
		android.widget.RelativeLayout.LayoutParams labparam = new android.widget.RelativeLayout.LayoutParams(
				180, 145);
		this.addView(textLab, labparam);
		ScrollView sc = new ScrollView(mContext);
		RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ly.topMargin = 0;
		// The left margin clears the 180-pixel label, and the bottom margin keeps the text above
		// the button row.
		ly.leftMargin = 204;
		ly.bottomMargin = 192;
		textContent = new TextView(mContext);
		textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		textContent.setTextColor(Color.rgb(92, 92, 92));
		sc.addView(
				textContent,
				new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		sc.setPadding(48, 48, 48, 48);
		sc.setVerticalScrollBarEnabled(false);
		sc.setHorizontalScrollBarEnabled(false);
		this.addView(sc, ly);

		btnRecord = new Button(mContext);
		btnRecord.setBackgroundResource(R.drawable.btn_ok_selector);
		btnRecord.setTextColor(Color.WHITE);
		btnRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnRecord.setText("按下录音");
		RelativeLayout.LayoutParams lyb = new RelativeLayout.LayoutParams(
				984, 140);
		lyb.topMargin = 0;
		lyb.leftMargin = 24;
		lyb.rightMargin = 24;
		lyb.bottomMargin = 37;
		// The full-width record button sits at the bottom. The two 479-pixel buttons below take
		// its place once a take exists.
		lyb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(btnRecord, lyb);

		btnReRecord = new Button(mContext);
		btnReRecord.setBackgroundResource(R.drawable.btn_ok_selector);
		btnReRecord.setTextColor(Color.WHITE);
		btnReRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnReRecord.setText("重录");
		RelativeLayout.LayoutParams lyrebr = new RelativeLayout.LayoutParams(
				479, 140);
		lyrebr.topMargin = 0;
		lyrebr.leftMargin = 24;
		lyrebr.bottomMargin = 37;
		lyrebr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lyrebr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(btnReRecord, lyrebr);
		btnReRecord.setVisibility(View.GONE);

		btnPlay = new Button(mContext);
		btnPlay.setBackgroundResource(R.drawable.btn_ok_selector);
		btnPlay.setTextColor(Color.WHITE);
		btnPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnPlay.setText("播放");
		RelativeLayout.LayoutParams lyplay = new RelativeLayout.LayoutParams(
				479, 140);
		lyplay.topMargin = 0;
		lyplay.rightMargin = 24;
		lyplay.bottomMargin = 37;
		lyplay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lyplay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(btnPlay, lyplay);
		btnPlay.setVisibility(View.GONE);
		btnRecord.setOnTouchListener(onRecordTouch);
		btnReRecord.setOnClickListener(reRecord);
		btnPlay.setOnClickListener(playRecord);

	}

	private void clearMedia() {
		/**
		 * 若播放器存在，则停止播放并释放资源
		 * */
		if (mPlayer != null) {
			// 停止MP3播放资源回收
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	private OnClickListener playRecord = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any earlier player is released first, so repeated taps never leave two players
			// alive.
			clearMedia();
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(JiehuoLayout.this);
			mPlayer.setOnCompletionListener(JiehuoLayout.this);
			try {
				mPlayer.setDataSource(path);
				// Preparation runs asynchronously and onPrepared starts playback. A failing
				// setDataSource is only logged.
				mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initRecorder() {
		File recordFile = new File(path);
		// The old take is deleted before a new recorder is set up for the same path.
		if (recordFile.exists()) {
			recordFile.delete();
		}
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: the audio source, then the output format, then the file
		// and encoder, all before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(path);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			// On failure the recorder is released and left null, which the touch handler checks
			// before starting.
			mRecorder.prepare();

		} catch (IllegalStateException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	private OnClickListener reRecord = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btnPlay.setVisibility(View.GONE);
			btnReRecord.setVisibility(View.GONE);
			btnRecord.setVisibility(View.VISIBLE);
			// Stopping and releasing any playback here means no completion callback can show the
			// play buttons again.
			clearMedia();

		}
	};

	// records while the button is held down
	private OnTouchListener onRecordTouch = new OnTouchListener() {
		TimerTask task;
		Timer timer;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The start message goes out before the recorder is prepared, so it is sent even
				// when preparation then fails.
				mActivity.sendActivityMessage(JieHuoActivity.MSG_ID_STARTRECORD);
				timer = new Timer();
				task = new TimerTask() {
					// This runs on the Timer's own background thread, not the UI thread.
					public void run() {
						mActivity
								.sendActivityMessage(JieHuoActivity.MSG_ID_STARTRECORD);
					}
				};
				initRecorder();
				if (mRecorder == null) break; // prepare failed: nothing to record
				mRecorder.start();
				// The start message repeats every 500 ms, first after 500 ms, for as long as the
				// button is held.
				timer.schedule(task, 500, 500);
				break;
			case MotionEvent.ACTION_UP:
			// Lifting the finger, touching outside or a cancelled press ends the recording.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				recordOk();

				break;
			default:
				break;

			}
			// Consuming ACTION_DOWN is what makes the rest of the gesture, including the up or
			// cancel event, arrive here. As a result, the button's own click handling does not
			// run.
			return true;
		}

		private void recordOk() {
			mActivity.sendActivityMessage(JieHuoActivity.MSG_ID_STOPRECORD);
			// The timer and task are cancelled and cleared so the next press creates fresh ones.
			// This also covers a press where prepare failed and the timer was never scheduled.
			if (timer != null) {
				timer.cancel();
			}
			if (task != null) {
				task.cancel();
			}
			timer = null;
			task = null;
			// Without a recorder the buttons stay in the recording state, so the user can press
			// again.
			if (mRecorder == null) return;
			try {
				mRecorder.stop();
			} catch (RuntimeException e) { // a press too short to record any data
				e.printStackTrace();
			}
			// Release runs even when stop threw, so the recorder's resources are freed on both
			// paths.
			mRecorder.release();
			mRecorder = null;
			btnPlay.setVisibility(View.VISIBLE);
			btnReRecord.setVisibility(View.VISIBLE);
			btnRecord.setVisibility(View.GONE);
		}

	};

	public void setData(Section item) {
		// The size is reset to 60 first, so a short name after a long one is not left shrunk.
		textLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
		float[] widths = new float[item.name.length()];
		textLab.getPaint().getTextWidths(item.name, widths);
		float textLen = 0;
		// Sums the per-character widths at 60 px. Widths totalling 240 px, for example, exceed the
		// 180-pixel label, and the size drops to 40 px. Before the first layout getWidth returns
		// 0, so any non-empty name is shrunk.
		for (float w : widths) {
			textLen += w;
		}
		// shrink the label text when the name does not fit
		if (textLen > textLab.getWidth())
			textLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		textLab.setText(item.name);
		textContent.setText(item.infor);
		btnRecord.setVisibility(View.VISIBLE);
		btnPlay.setVisibility(View.GONE);
		btnReRecord.setVisibility(View.GONE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts only once asynchronous preparation has finished.
		mPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the play and re-record buttons after the take finishes playing.
		btnPlay.setVisibility(View.VISIBLE);
		btnReRecord.setVisibility(View.VISIBLE);
	}

}
