/*
 * A press-and-hold voice recorder with playback. Holding the record button prepares a
 * MediaRecorder that writes AMR-NB audio in a 3GP container to path, and sends the start message
 * at once and again every 500 ms. Release or cancel sends the stop message, finishes the recording
 * and swaps in the Re-record and Play buttons. Play builds a new MediaPlayer on the same file and
 * starts it once prepared; Re-record stops playback and brings the record button back.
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
import android.widget.LinearLayout;

import com.velrevio.exam.R;
import com.pelrimex.chinese.XuanzeActivity;
import com.pelrimex.finance.activities.FinanceBaseActivity;
import com.pelrimex.finance.model.content.VBText;

import java.util.Timer;
import java.util.TimerTask;

public class LuyinLay extends LinearLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	
	private Context mContext;
	
	private Button btnReRecord;
	private Button btnPlay;
	private Button btnRecord;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private FinanceBaseActivity mActivity;

	/**
	 * The same file is the recorder's output and the player's source, and each recording
	 * overwrites it.
	 */
	private String path = VBText.SDCARD_BASE_PATH + "/tmp.mp3";
	
	public LuyinLay(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The context must be a FinanceBaseActivity, or the constructor throws ClassCastException.
		mActivity = (FinanceBaseActivity) mContext;
		
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		initView();
		
	}

	private void initView() {
		
		btnRecord = new Button(mContext);
		btnRecord.setBackgroundResource(R.drawable.btn_ok_selector);
		btnRecord.setTextColor(Color.WHITE);
		btnRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnRecord.setText("按下录音");
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(984, 140);
		addView(btnRecord, lp);
		 
		btnReRecord = new Button(mContext);
		btnReRecord.setBackgroundResource(R.drawable.btn_ok_selector);
		btnReRecord.setTextColor(Color.WHITE);
		btnReRecord.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnReRecord.setText("重录");
		
		// The two half buttons plus their inner margins span 982 px, close to the record button's
		// 984, so both states fill about the same width.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(479, 140);
		lp1.rightMargin = 12;
		addView(btnReRecord, lp1);
		btnReRecord.setVisibility(GONE);
		
		btnPlay = new Button(mContext);
		btnPlay.setBackgroundResource(R.drawable.btn_ok_selector);
		btnPlay.setTextColor(Color.WHITE);
		btnPlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		btnPlay.setText("播放");
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(479, 140);
		lp2.leftMargin = 12;
		addView(btnPlay, lp2);
		btnPlay.setVisibility(GONE);
		
		// Press and hold to record; releasing stops the recording
		btnRecord.setOnTouchListener(new OnTouchListener() {
			
			// Created on each press and cancelled in recordOk, so a new press never reuses an old
			// timer.
			Timer timer;
			TimerTask task;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int action = event.getAction();
				switch(action) {
				
				case MotionEvent.ACTION_DOWN: 
					mActivity.sendActivityMessage(XuanzeActivity.MSG_ID_STARTRECORD);
					timer = new Timer();
					task = new TimerTask() {

						@Override
						public void run() {
							// The task runs on the Timer's own thread, not the UI thread, first
							// 500 ms after the press and then every 500 ms.
							mActivity.sendActivityMessage(XuanzeActivity.MSG_ID_STARTRECORD);
						}
					};
					initRecorder();
					if (mRecorder == null) break; // prepare failed: nothing to record
					mRecorder.start();
					
					timer.schedule(task, 500, 500);
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				case MotionEvent.ACTION_HOVER_EXIT:  break;
				case MotionEvent.ACTION_OUTSIDE:
				// ACTION_OUTSIDE and ACTION_CANCEL fall through, so they end the recording the same
				// way as ACTION_UP.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:  recordOk(); break;
				}
				
				// Consuming every event keeps the MOVE and UP events coming to this listener after
				// DOWN.
				return true;
			}

			private void recordOk() {
				// The stop message is sent even when no recorder was prepared, so it always pairs
				// with the start message sent on press.
				mActivity.sendActivityMessage(XuanzeActivity.MSG_ID_STOPRECORD);
				if(timer != null) {
					timer.cancel();
				}
				if(task != null) {
					task.cancel();
				}
				timer = null;
				task = null;
				if (mRecorder == null) return;
				try {
					mRecorder.stop();
				} catch (RuntimeException e) { // a press too short to record any data
					e.printStackTrace();
				}
		        // The recorder is released whether or not stop succeeded, and the null field lets
		        // the next press build a new one.
		        mRecorder.release();
		        mRecorder = null;
		        
		        btnPlay.setVisibility(VISIBLE);
				btnReRecord.setVisibility(VISIBLE);
				btnRecord.setVisibility(GONE);
			}
		});
		
		btnReRecord.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				btnPlay.setVisibility(GONE);
				btnReRecord.setVisibility(GONE);
				btnRecord.setVisibility(VISIBLE);
				
				// Only playback stops here; the old file stays until the next recording overwrites
				// it.
				clearMedia();
			}
		});
		
		btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The previous player is released first, so only one player exists at a time.
				clearMedia();
				mPlayer = new MediaPlayer();
				mPlayer.setOnPreparedListener(LuyinLay.this);
				mPlayer.setOnCompletionListener(LuyinLay.this);
				try {
					mPlayer.setDataSource(path);
					// prepare() blocks; on failure the error is printed and the player is never
					// started.
					mPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void clearMedia() {
		if (mPlayer != null) {  
		    mPlayer.stop();  
		    mPlayer.release();  
		    mPlayer = null;  
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Restores both buttons so the user can replay or record again.
		btnPlay.setVisibility(VISIBLE);
		btnReRecord.setVisibility(VISIBLE);
	}
	
	
	private void initRecorder() {
		// MediaRecorder needs this order: source, then output format, then encoder and output
		// file, all before prepare.
		mRecorder = new MediaRecorder();  
	    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);    
	    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  
	    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
	    mRecorder.setOutputFile(path);  
	    
	    try {
			mRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed prepare the recorder is released and the field set to null, which the
			// touch handler checks before start.
			mRecorder.release();
			mRecorder = null;
		}
	}
}
