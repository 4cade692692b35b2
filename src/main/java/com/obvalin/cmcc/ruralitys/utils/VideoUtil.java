/*
 * Wraps a MediaPlayer that draws video onto a SurfaceView and keeps a progress SeekBar and a
 * volume SeekBar in step with it. The static AppStatic.videoUrl and AppStatic.videoPlayPosition
 * hold the last source and a resume point in ms, where -1 means none, so a rebuilt player can
 * carry on. The player is created when the surface appears or on the first playVideo. playVideo
 * prepares it asynchronously, onPrepared wires up the progress bar, display, polling thread and
 * saved position, and play() starts output. The host activity must forward onResume, onPause and
 * onDestroy.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.obvalin.cmcc.ruralitys.activity.VideoFullScreenAcitivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 此类中封装了对于SurfaceView和MediaPlayer的用法
 */

public class VideoUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Request code passed to startActivityForResult by changeTofullScreen, so the host's
     * onActivityResult can recognise the full-screen result.
     */
    public final static int REQ_FULL_SCREEN = 1;

    /**
     * 区分MediaPlayer还是SuraceView,使用SuraceView的话就必须要有SurfaceHolder.即具备了显示的功能
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * SurfaceHolder------>抽象接口，用户可以在其上编辑背景或设置画面大小及格式。关联在SurfaceView上。
     */
    private SurfaceHolder surfaceHolder;

    private SeekBar progressSeekBar;
    private SeekBar voiceSeekBar;
    private AudioManager audioManager;
    /**
     * Music-stream volume read once at construction to seed the volume bar; later changes arrive
     * through volumeReceiver.
     */
    private int curvolume;
    private Context context;
    /**
     * 视频的毫秒数,也就是视频的总时长
     */
    private long videoTimeLong;
    /**
     * 开了一个线程来控制SeekBar的更新
     */
    private Thread progressThread;
    /**
     * Optional callbacks; each is null-checked before it is invoked.
     */
    private OnPreparedListener onPreparedListener;
    private OnPlayerInitedListener onPlayerInitedListener;
    private OnCompletedListener onCompletedListener;

    /**
     * Cleared before every prepareAsync and set in onPrepared, so callers can avoid play() while
     * preparation is still pending.
     */
    private boolean isPrepared = false;
    /**
     * 视频是否自动播放
     */
    private boolean isAutoPlay = false;

    /**
     * 取消进度条的自动处理
     */
    private volatile boolean seekBarAutoFlag;

    /**
     * No player is created here. The volume receiver registered below is released only in
     * onDestroy, so each instance needs exactly one onDestroy call.
     */
    public VideoUtil(Context context, SurfaceView videoSurfaceView,
                     SeekBar progressBar, SeekBar voiceSeekBar) {
        this.progressSeekBar = progressBar;
        this.voiceSeekBar = voiceSeekBar;
        this.surfaceView = videoSurfaceView;
        this.context = context;

        surfaceHolder = videoSurfaceView.getHolder();
        // Push-buffer type is what older platform versions need for video output; newer versions
        // set the type themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(new SurfaceCallback());

        initVolumeSeekBar();
    }

    /**
     * 初始化音量栏
     */
    private void initVolumeSeekBar() {
        // 获得当前音量
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Uses the music stream, the same stream initPlayer assigns to the player, so this bar
        // controls playback loudness.
        curvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Bar max equals the stream's maximum index, so progress maps one-to-one to volume steps,
        // e.g. max 15 and progress 7 gives volume 7.
        voiceSeekBar.setMax(audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)); // 设置音量最大值
        voiceSeekBar.setProgress(curvolume);
        voiceSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only drags change system volume; the receiver's setProgress reports
                        // fromUser false, so reflecting a broadcast never writes the volume back.
                        if (fromUser) {
                            audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC, progress,
                                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                        }
                    }
                });

        // 若音量变化,触发系统广播 android.media.VOLUME_CHANGED_ACTION
        context.registerReceiver(volumeReceiver, new IntentFilter(
                "android.media.VOLUME_CHANGED_ACTION"));
    }

    /**
     * 初始化播放器 创建对象，监听等
     */
    private void initPlayer() {
        // Every caller either checks that mediaPlayer is null or releases and nulls it before
        // calling this.
        mediaPlayer = new MediaPlayer();
        // 重置为idel状态即空闲状态
        mediaPlayer.reset();

        // 设置音量类型为music类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // 监听mediaPlayer方法
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);

        // Fires after listeners are attached but before any data source is set.
        if (onPlayerInitedListener != null) {
            onPlayerInitedListener.OnInited();
        }
    }

    /**
     * 放入文件的url地址，传入进来。接下来开始播放这个视频.
     * <p/>
     * 如果是网上的video就写出地址，在SD的中的就写入路径
     */
    public void playVideo(String pathurl) {
        // Compares with the last URL in AppStatic (null-safe). Replaying the same URL keeps a
        // saved position so onPrepared resumes there, while a different URL clears it to -1 so
        // playback starts at zero.
        boolean newSource = !TextUtils.equals(pathurl, AppStatic.videoUrl);
        AppStatic.videoUrl = pathurl;
        Uri uri = Uri.parse(pathurl);

        // The surface may not exist yet, so the player may still be missing.
        if (mediaPlayer == null)
            // 初始化
            initPlayer();

        // reset puts the player in the idle state that setDataSource requires; prepareAsync
        // returns at once and onPrepared runs later.
        try {
            // 重置MediaPlayer
            mediaPlayer.reset();
            if (newSource) {
                AppStatic.videoPlayPosition = -1;
            }
            mediaPlayer.setDataSource(context, uri);
            isPrepared = false;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "加载视频错误！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 这方法是监听了播放的方法，只要prepara完成，就可以开始播放
     * <p/>
     * 进度条的改动，也就是在这个方法中，发现为止。
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Fires before the progress bar, display and saved position are set up, and playback is
        // not started here; callers still call play().
        if (onPreparedListener != null) {
            onPreparedListener.OnPrepared();
        }

        seekBarAutoFlag = true;// 进度条自动更改
        // The bar max is set to the duration in ms, so a progress value is a position in ms that
        // can go straight to seekTo.
        isPrepared = true;

        // 设置进度条最大值
        progressSeekBar.setMax(mediaPlayer.getDuration());
        // 获得视频的总时长
        videoTimeLong = mediaPlayer.getDuration();
        // 设置进度条的改变方法
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        // mediaPlayer准备完毕之后，绑定一个SurfaceHolder
        mediaPlayer.setDisplay(surfaceHolder);

        // 开启一个线程来更新进度条
        progressThread = new Thread(runnable);
        // Starts a polling thread that runs while seekBarAutoFlag is true; play() and onResume
        // each start another one.
        progressThread.start();
        // mediaplayer.prepare之后会设置属性，增加属性
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceHolder.setKeepScreenOn(true);

        // Restores a position saved by onPause, seekTo or polling, e.g. 42000 seeks to 42 s. It is
        // then cleared so a later prepare does not jump again.
        if (AppStatic.videoPlayPosition >= 0) {
            mediaPlayer.seekTo(AppStatic.videoPlayPosition);
            AppStatic.videoPlayPosition = -1;
        }
    }

    /**
     * 开始播放，并开启线程让进度条自动向前移动
     */
    public void play() {
        // Requires a prepared player; unlike onPrepared, this does not seek to the saved position.
        mediaPlayer.start();
        seekBarAutoFlag = true;
        progressThread = new Thread(runnable);
        progressThread.start();
    }

    // 暂停
    public void pause() {
        // pause is only valid while started, so it is skipped when the player is missing or idle.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // 这个变量赋值为falsh的意思就是不会用线程Thread再自动更新进度条了.
        // 自动更新只在放video的时候使用,渐渐的让进度向前变化
        seekBarAutoFlag = false;
    }

    // 停止
    public void stop() {
        // 这个变量赋值为falsh的意思就是不会用线程Thread再自动更新进度条了.
        seekBarAutoFlag = false;
        // A stopped MediaPlayer must be prepared again, through playVideo, before play() can start
        // it.
        mediaPlayer.stop();
    }

    /**
     * mediaPlayer也是有状态的，这个方法表示是不是正在播放
     */
    public boolean isPlaying() {
        // Requires a live player; it is null after surfaceDestroyed or onDestroy.
        return mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * 停留在...位置播放
     *
     * @param postion
     */
    public void seekTo(int postion) {
        // Stored first, so the value survives even if the player is rebuilt below.
        AppStatic.videoPlayPosition = postion;

        // A real position just seeks. With -1 the player is released, rebuilt and reloaded from
        // the last URL; because the URL is unchanged and the position is -1, onPrepared does not
        // seek.
        if (postion != -1 && mediaPlayer != null) {
            mediaPlayer.seekTo(postion);
            seekBarAutoFlag = true;
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            initPlayer();
            if (!TextUtils.isEmpty(AppStatic.videoUrl))
                playVideo(AppStatic.videoUrl);

            isAutoPlay = true;
        }
    }

    /**
     * 得到当前的播放的时间postion
     *
     * @return 获得当前视频的播放位置
     */
    public int getPlayPostion() {
        // Returns the stored resume point rather than querying the player; -1 when none is saved.
        return AppStatic.videoPlayPosition;
    }

    /**
     * 视频自动播放完了之后，映入的方法
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds the bar, stops polling and clears the resume point, so the next prepare starts
        // from the beginning.
        progressSeekBar.setProgress(0);
        seekBarAutoFlag = false;
        AppStatic.videoPlayPosition = -1;
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted();
        }
    }

    /**
     * 有一个可以返回视频缓冲的值的方法，视屏播放的百分比 percent
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are checked separately, so one error can show two toasts, or none if
        // neither code matches. Returning false makes MediaPlayer invoke onCompletion afterwards.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Toast.makeText(context, "MEDIA_ERROR_SERVER_DIED",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Toast.makeText(context, "MEDIA_ERROR_UNKNOWN",
                        Toast.LENGTH_SHORT).show();
                break;
        }

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Toast.makeText(context, "MEDIA_ERROR_IO",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Toast.makeText(context, "MEDIA_ERROR_MALFORMED",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Toast.makeText(context, "MEDIA_ERROR_TIMED_OUT",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Toast.makeText(context, "MEDIA_ERROR_UNSUPPORTED",
                        Toast.LENGTH_SHORT).show();
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Toast.makeText(context, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK",
                        Toast.LENGTH_SHORT).show();
                break;
        }

        return false;
    }

    /**
     * ==============================================================
     * 一些需要传递到视频界面的方法
     */

    public void onResume() {
        // Acts only when a resume point exists. A live player seeks and starts directly; a missing
        // one is rebuilt and reloads the same URL, after which onPrepared seeks but does not
        // start.
        if (AppStatic.videoPlayPosition >= 0) {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(AppStatic.videoPlayPosition);
                mediaPlayer.start();
                seekBarAutoFlag = true;
                progressThread = new Thread(runnable);
                progressThread.start();
            } else {
                initPlayer();
                if (!TextUtils.isEmpty(AppStatic.videoUrl))
                    playVideo(AppStatic.videoUrl);
            }
        }
    }

    public void onPause() {
        // The position is saved only if the player was playing; otherwise the last value written
        // by polling is kept.
        seekBarAutoFlag = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AppStatic.videoPlayPosition = mediaPlayer
                        .getCurrentPosition();
                mediaPlayer.pause();
                seekBarAutoFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so this must run once
        // per instance.
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                seekBarAutoFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 销毁广播
        context.unregisterReceiver(volumeReceiver);
    }

    /**
     * Ties the player's lifetime to the surface. After surfaceDestroyed, the next surfaceCreated
     * builds a new player with no source, so playVideo or onResume must load it again.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        /**
         * 这个方法就是surfaceView和一个SurfaceHolder绑定好就会执行的方法
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 初始化化了既有了显示surface的功能
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                // An existing player only needs the new surface attached.
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 这个类里面监听了SeekBar的变化,只要变化,就重新设置视频的播放长度~
     */
    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Only drags seek the player; setProgress from the polling thread reports fromUser false,
         * so it causes no seek.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
//		 fromUser代表的是来自用户, 用户手动改变进度值
            if (progress >= 0 && fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // 当播放完成Video或暂停、停止的时候，都会把变量
    // seekBarAutoFlag置为false,暂停自动滚动
    private Runnable runnable = new Runnable() {

        // 告诉mediaPlayer的时间，已达到轮训改变SeekBar的目的
        public void run() {
            // Copies the current position to the bar and to AppStatic while the volatile flag
            // stays true. pause, stop, onPause, onCompletion and onDestroy end the loop by
            // clearing it.
            try {
                while (seekBarAutoFlag) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // 当前播放到的时间赋值给SeekBar
                        progressSeekBar.setProgress(mediaPlayer
                                .getCurrentPosition());
                        AppStatic.videoPlayPosition = mediaPlayer.getCurrentPosition();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Formats a duration with a UTC formatter, so the local time zone offset does not shift it.
     * Example: 3725000 ms is 62 min, which is at least 60, so HH:mm:ss gives 01:02:05; 125000 ms
     * gives 02:05.
     */
    @SuppressLint("SimpleDateFormat")
    public String getShowTime(long milliseconds) {
        // 获取日历函数
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = null;
        // 时间大于一个小时，取时分秒
        if (milliseconds / 1000 / 60 >= 60) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
        } else {// 否则取分秒
            dateFormat = new SimpleDateFormat("mm:ss");
        }
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(milliseconds);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * 音量控制类
     */

    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reads the music stream again rather than an intent extra, and setProgress here
            // reports fromUser false, so the listener does not set the volume back.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                voiceSeekBar.setProgress(currVolume);
            }
        }
    };

    public interface OnPreparedListener {
        void OnPrepared();
    }

    public OnPreparedListener getOnPreparedListener() {
        return onPreparedListener;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public interface OnPlayerInitedListener {
        void OnInited();
    }

    public void setOnPlayerInitedListener(
            OnPlayerInitedListener onPlayerInitedListener) {
        this.onPlayerInitedListener = onPlayerInitedListener;
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        this.onCompletedListener = onCompletedListener;
    }

    @SuppressLint("NewApi")
    public Bitmap getVideoThumb(String path, int width, int height) {
        final int MICRO_KIND = 3;
        int kind = 1;
        Bitmap bitmap = null;
        // The retriever is released in finally even when reading fails, and the method returns
        // null when no frame could be read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The overload that takes a header map exists from API 14; older versions use the
            // path-only form.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        if (kind == MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * The context must be an Activity. The URL travels as the "url" extra, while the play position
     * is shared through AppStatic.videoPlayPosition.
     */
    public void changeTofullScreen(String videoUrl) {
        Intent intent = new Intent(context, VideoFullScreenAcitivity.class);
        intent.putExtra("url", videoUrl);
        ((Activity) context).startActivityForResult(intent, REQ_FULL_SCREEN);
    }

    /**
     * Meant for the full-screen activity. It returns RESULT_OK with an empty intent and finishes,
     * so the opener receives REQ_FULL_SCREEN and reads the position from AppStatic.
     */
    public void exitFullScreen() {
        Intent data = new Intent();
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        ((Activity) context).finish();
    }
}
