/*
 * A video player built from a SurfaceView covered by a black overlay that holds a loading spinner
 * and a play button. setSection resets the player, attaches this view's surface and listeners,
 * opens the section's video from the app assets and prepares it while the caller waits. onPrepared
 * waits two seconds, then sizes the surface to the video, starts playback and makes the overlay
 * transparent. After that, taps on the overlay switch between play and pause. The play button's
 * visibility is the paused flag, and onCompletion sets it again.
 */
package com.pelrimex.chinese.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrevio.exam.R;
import com.pelrimex.finance.MediaUtils;
import com.pelrimex.finance.manager.ChapterManager;
import com.pelrimex.finance.model.Section;

import java.io.IOException;

public class JiehuoVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
	
    private Context mContext;
    
    /**
     * Video frames are drawn here; the holder is handed to the player through setDisplay in
     * setSection.
     */
    SurfaceView sur;
    SurfaceHolder surfaceHolder;
    
    ProgressBar pb;
    TextView btn;
    LinearLayout lay;
    
	public JiehuoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView();
	}

	public void initView() {
        sur = new SurfaceView(mContext);
        surfaceHolder = sur.getHolder();
        // This constant is deprecated, and newer platforms choose the buffer type automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        pb = new ProgressBar(mContext);
        btn = new TextView(mContext);
        btn.setBackgroundResource(R.drawable.media_player_play);
        // The button's visibility doubles as playback state: it is VISIBLE while paused or
        // finished and GONE while playing.
        btn.setVisibility(GONE);
        
        lay = new LinearLayout(mContext);
        lay.setGravity(Gravity.CENTER);
        lay.addView(pb);
        lay.addView(btn);
        lay.setBackgroundColor(Color.BLACK);

        this.addView(sur, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay is added after the surface so it draws on top and hides the surface until
        // playback starts.
        this.addView(lay, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // Tapping the overlay toggles between playing and paused
        lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(btn.getVisibility() == VISIBLE) {
					play();
				} else {
					pause();
				}
			}
		});
	}

	public void setSection(Section sec) {
		
		// Each call returns the overlay to its opaque loading state before the new video is known
		// to open.
		lay.setBackgroundColor(Color.BLACK);
		lay.bringToFront();
		pb.setVisibility(VISIBLE);
		btn.setVisibility(GONE);
		
		MediaUtils.clearMediaPlayer();
		
		// A null section or an empty video path only shows a toast, and the spinner stays visible.
		if(sec == null) {
			Toast.makeText(mContext, "没找到视频" , Toast.LENGTH_SHORT).show();
		} else {
			if(TextUtils.isEmpty(sec.video)) {
				Toast.makeText(mContext, "视频没有找到" , Toast.LENGTH_SHORT).show();
			} else {
				
				// reset() returns the player to idle, so setDataSource is allowed again and the
				// listeners below are registered fresh each time.
				MediaUtils.getMediaPlayer().reset();
		        MediaUtils.getMediaPlayer().setDisplay(surfaceHolder);
		        MediaUtils.getMediaPlayer().setOnPreparedListener(this);
		        MediaUtils.getMediaPlayer().setAudioStreamType(AudioManager.STREAM_MUSIC);
		        MediaUtils.getMediaPlayer().setOnCompletionListener(this);
				
				ChapterManager.getChapterByIds(sec.getIds());
				try {
					
					// sec.video is an asset path. openFd works only on assets stored uncompressed,
					// and the offset and length pick this file's bytes out of the package.
					AssetFileDescriptor afd = mContext.getAssets().openFd(sec.video);
			        MediaUtils.getMediaPlayer().setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			        
			        // prepare() blocks until the player is ready or throws.
			        MediaUtils.getMediaPlayer().prepare();
			        
				} catch (IOException e) {
					
					// When the asset cannot be opened, the spinner is hidden and a toast is shown
					// instead.
					e.printStackTrace();
					pb.setVisibility(GONE);
					Toast.makeText(mContext, "视频没有找到" , Toast.LENGTH_SHORT).show();
					
				}
			}
		}
	}
	
	/**
	 * Each call adds another callback, so several owners can follow the surface lifecycle.
	 */
	public void setCallBack(SurfaceHolder.Callback call) {
		surfaceHolder.addCallback(call);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
		// Start playback after a short delay and reveal the video surface
		Handler handler = new Handler();
    	// The Handler binds to the looper of the thread that called onPrepared, and the runnable
    	// runs 2000 ms later.
    	handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				pb.setVisibility(GONE);
				btn.setVisibility(GONE);
				
				int mVideoWidth = MediaUtils.getMediaPlayer().getVideoWidth();
	            int mVideoHeight = MediaUtils.getMediaPlayer().getVideoHeight();
	            // The surface buffer is sized to the video, for example 640 by 360, and the view
	            // still fills its parent.
	            surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
	            MediaUtils.getMediaPlayer().start();
	            
	            // The overlay becomes transparent, so the video shows through while the overlay
	            // still receives taps.
	            lay.setBackgroundColor(Color.TRANSPARENT);
			}
		}, 2000);
		
	}
	
	public void play() {
		btn.setVisibility(GONE);
		MediaUtils.getMediaPlayer().start();
	}
	
	public void pause() {
		btn.setVisibility(VISIBLE);
		MediaUtils.getMediaPlayer().pause();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Showing the button makes the next tap call play(). start() after completion replays from
		// the beginning.
		btn.setVisibility(VISIBLE);
	}
	
}
