/*
 * Plays the video named by the "url" intent extra in a landscape, title-less window. VideoUtil
 * drives playback on the SurfaceView with the seek and volume bars, and the activity reacts to its
 * callbacks. When the player is initialised, loading starts with a spinner and a disabled start
 * button. Once prepared, playback seeks to AppStatic.videoPlayPosition if it is positive, then
 * plays and hides the thumbnail. On completion, the thumbnail and start icon return. A background
 * thread extracts a thumbnail and posts message 1 to mHandler, which sets it on the main thread.
 * Pause and destroy are forwarded to VideoUtil.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.utils.VideoUtil;

public class VideoFullScreenAcitivity extends Activity implements View.OnClickListener {

	private VideoUtil mVideoUtil;
	private SurfaceView mVideoSurfaceView;
	private ProgressBar mVideoProgress;
	private SeekBar mVideoSeekbar;
	private SeekBar mVoiceSeekBar;
	private ImageView mIvStartVideo;
	private ImageView mIvVideoThumb;
	private ImageView mIvFullScreen;
	private String mVideoUrl;
	private Bitmap mVideoThumb;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		View windowDecorView = getWindow().getDecorView();  
		
		windowDecorView.setSystemUiVisibility(4);
		setContentView(R.layout.video_player_layout);
		initView();
	}

	protected void initView() {
		
		mVideoUrl = getIntent().getStringExtra("url");
		
		mVideoSurfaceView = (SurfaceView) findViewById(R.id.sv_video_palyer);
		mVideoProgress = (ProgressBar) findViewById(R.id.pb_video_player);
		mVideoSeekbar = (SeekBar) findViewById(R.id.sb_video_palyer);
		mVoiceSeekBar = (SeekBar) findViewById(R.id.sbVoice_video_palyer);
		mIvStartVideo = (ImageView) findViewById(R.id.ivStart_video_palyer);
		mIvVideoThumb = (ImageView) findViewById(R.id.ivThumb_video_palyer);
		mIvFullScreen = (ImageView) findViewById(R.id.ivFullScreen_video_player);

		mVideoUtil = new VideoUtil(this, mVideoSurfaceView, mVideoSeekbar, mVoiceSeekBar);

		mVideoUtil.setOnPreparedListener(new VideoUtil.OnPreparedListener() {

			@Override
			public void OnPrepared() {
				mIvStartVideo.setImageResource(R.drawable.btn_stop_video);
				
				// Resumes from the shared static position; when it is 0 or negative, playback
				// starts from the beginning.
				if(AppStatic.videoPlayPosition > 0){
					mVideoUtil.seekTo(AppStatic.videoPlayPosition);
				}
				mVideoUtil.play();
				mIvVideoThumb.setVisibility(View.GONE);
				// The start button was disabled while the video loaded, so it is re-enabled only
				// once playback can be toggled.
				mIvStartVideo.setEnabled(true);
				mVideoProgress.setVisibility(View.INVISIBLE);
			}
		});

		mIvStartVideo.setOnClickListener(this);
		mIvFullScreen.setOnClickListener(this);
		
		//获取视频缩略图
		new Thread(){
			@Override
			public void run() {
				mVideoThumb = mVideoUtil.getVideoThumb(mVideoUrl, mIvVideoThumb.getWidth(), mIvVideoThumb.getHeight());
				// Message code 1 matches the case in handleMessage that shows mVideoThumb.
				mHandler.obtainMessage(1).sendToTarget();
				super.run();
			}
		}.start();

		mVideoUtil.setOnPlayerInitedListener(new VideoUtil.OnPlayerInitedListener() {

			@Override
			public void OnInited() {
				mVideoProgress.setVisibility(View.VISIBLE);
				mIvStartVideo.setEnabled(false);
				mVideoUtil.playVideo(mVideoUrl);
			}
		});

		mVideoUtil.setOnCompletedListener(new VideoUtil.OnCompletedListener() {

			@Override
			public void onCompleted() {
				mIvVideoThumb.setVisibility(View.VISIBLE);
				mIvStartVideo.setImageResource(R.drawable.btn_start_video);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivStart_video_palyer:
			// When the player is not yet prepared, this takes the same loading path as the init
			// callback, and the button stays disabled until OnPrepared re-enables it.
			if (mVideoUtil.isPrepared()) {
				mIvVideoThumb.setVisibility(View.GONE);
				if (mVideoUtil.isPlaying()) {
					mVideoUtil.pause();
					mIvStartVideo.setImageResource(R.drawable.btn_start_video);
				} else {
					mIvStartVideo.setImageResource(R.drawable.btn_stop_video);
					mVideoUtil.play();
				}
	
			} else {
				mVideoProgress.setVisibility(View.VISIBLE);
				mIvStartVideo.setEnabled(false);
				mVideoUtil.playVideo(mVideoUrl);
			}
			break;
			
		case R.id.ivFullScreen_video_player:
			mVideoUtil.exitFullScreen();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null thumbnail leaves the image view unchanged.
				if(mVideoThumb != null){
					mIvVideoThumb.setImageBitmap(mVideoThumb);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// VideoUtil is released before the activity's own teardown.
		mVideoUtil.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		mVideoUtil.onPause();
		super.onPause();
	}
	
}
