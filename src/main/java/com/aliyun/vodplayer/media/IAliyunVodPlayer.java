/*
 * Declares the player's contract as plain Java types: a PlayerState enum, ten listener interfaces
 * with one setter each, three ways to set the source, and the playback, query and quality calls.
 */
package com.aliyun.vodplayer.media;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.concurrent.ExecutorService;

/**
 * The VOD player: a source (data source, play auth or local source), prepare, playback commands,
 * and listeners for what the player reports.
 */
public interface IAliyunVodPlayer {

    /**
     * The states getPlayerState returns; besides the lifecycle values it has ChangeQuality and
     * Error.
     */
    enum PlayerState {
        Idle,
        Prepared,
        Started,
        Paused,
        Stopped,
        Released,
        ChangeQuality,
        Error
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnLoadingListener {
        void onLoadStart();

        void onLoadEnd();

        void onLoadProgress(int percent);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    /**
     * code, extra and msg are the three values ErrorTipView.setErrorInfo takes, there in the order
     * code, extra, message.
     */
    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String quality);

        void onChangeQualityFail(int code, String msg);
    }

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnFirstFrameStartListener(OnFirstFrameStartListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnLoadingListener(OnLoadingListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnChangeQualityListener(OnChangeQualityListener listener);

    /**
     * One of two ways to hand over the output: a SurfaceHolder here, or a bare Surface in
     * setSurface.
     */
    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    void surfaceChanged();

    /**
     * Each of the three source types has its own PlayInfoFlow.create overload and PlayerConfig
     * constructor, which keeps only the one given.
     */
    void setDataSource(AliyunDataSource aliyunDataSource);

    void setAuthInfo(AliyunPlayAuth aliyunPlayAuth);

    void setLocalSource(AliyunLocalSource aliyunLocalSource);

    void prepareAsync();

    void start();

    void pause();

    /**
     * Takes an int, while getDuration and getCurrentPosition return long, so a position read back
     * must be narrowed before seeking.
     */
    void seekTo(int position);

    void stop();

    void reset();

    void release();

    void setVolume(int volume);

    int getVolume();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getCurrentPosition();

    boolean isPlaying();

    PlayerState getPlayerState();

    AliyunMediaInfo getMediaInfo();

    String getCurrentQuality();

    /**
     * Quality is a String name, the type onChangeQualitySuccess receives and
     * PlayInfoFlow.getDefaultQuality returns.
     */
    void changeQuality(String quality);

    void enableNativeLog();

    void disableNativeLog();

    void setThreadExecutorService(ExecutorService executorService);
}
