/*
 * Wraps an Aliyun VOD player in a SurfaceView so React Native can show and control video on
 * Android. initPlayer creates the player and binds it to this view's surface. It also turns each
 * player callback into one onEvent message, whose integer code comes from Events. While playback
 * is prepared, a Handler re-posts itself every second to report the current position in seconds.
 * Host lifecycle callbacks pause, resume or release the player, and replay tears the player down
 * and builds a fresh one for the same video id.
 */
package com.ralvavik.med.fen.vod;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * Every event reaches JavaScript through onReceiveNativeEvent under the single name onEvent, so
 * only the integer code tells events apart.
 */
public class RCTVodPlayer extends SurfaceView implements Constants, LifecycleEventListener {

    /**
     * Replaced by replay and set to null by destroy and onHostDestroy, so callers reaching it
     * through getAliyunVodPlayer can see null after a release.
     */
    private AliyunVodPlayer mAliyunVodPlayer;
    private ThemedReactContext mThemedReactContext;
    private RCTEventEmitter mEventEmitter;
    /**
     * Kept so destroy can remove the same callback instance it added; each initPlayer run makes a
     * new one.
     */
    private SurfaceHolder.Callback mSurfaceCallback;

    // 完成
    private boolean playComplete;
    /**
     * Set only when onHostPause found the player in the Started state, so onHostResume restarts
     * playback the host paused and leaves alone a video paused from JavaScript.
     */
    private boolean hostPaused;

    /**
     * Each constant's number is sent as the event field of the onEvent payload, so changing a
     * number changes what JavaScript receives.
     */
    public enum Events {
        EVENT_ERROR(0),
        EVENT_PREPARED(1),
        EVENT_PLAY(2),
        EVENT_PAUSE(3),
        EVENT_STOP(4),
        EVENT_NETWORK_SPEED(5),
        EVENT_LOADED_TIME(6),
        EVENT_CURRENT_TIME(7),
        EVENT_BEGIN_LOADING(8),
        EVENT_END_LOADING(9),
        EVENT_WILL_SWITCH_QUALITY(10),
        EVENT_DID_SWITCH_QUALITY(11),
        EVENT_FAIL_SWITCH_QUALITY(12),
        EVENT_SEEK_DONE(13);

        private final int mValue;

        Events(int val) {
            this.mValue = val;
        }

        public int getValue() {
            return this.mValue;
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * view. Every message, whatever its what value, triggers one progress report, which in turn
     * schedules the next.
     */
    private Handler progressUpdateTimer = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    /**
     * The constructor does all player setup, so a view is ready for a data source as soon as it
     * exists.
     */
    public RCTVodPlayer(ThemedReactContext reactContext) {
        super(reactContext);
        initPlayer(reactContext);
    }

    /**
     * Runs from the constructor and again from replay. Each run registers a new lifecycle
     * listener, emitter lookup, player, surface callback and listener set, which destroy undoes.
     */
    private void initPlayer (ThemedReactContext reactContext) {
        mThemedReactContext = reactContext;
        mThemedReactContext.addLifecycleEventListener(this);
        mEventEmitter = mThemedReactContext.getJSModule(RCTEventEmitter.class);

        mAliyunVodPlayer = new AliyunVodPlayer(reactContext);
        mAliyunVodPlayer.enableNativeLog();
        // The holder is set at once and again in surfaceCreated, so the player gets a surface
        // whether or not it exists yet.
        mAliyunVodPlayer.setDisplay(getHolder());                       // 设置显示画面的surfaceView
        mSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mAliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Tells the player that the surface size or format changed.
                mAliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
        getHolder().addCallback(mSurfaceCallback);
        mAliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                WritableMap event = Arguments.createMap();
                event.putString("error", msg);
                event.putInt("code", code);
                // JavaScript receives params with the player's message under error and its numeric
                // code under code.
                onReceiveNativeEvent(Events.EVENT_ERROR.getValue(), event);
            }
        });
        mAliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            // Sends the media details, including the list of quality names. It then starts
            // playback only if a previous video on this view reached completion, and begins the
            // one-second progress loop.
            @Override
            public void onPrepared() {
                WritableMap event = Arguments.createMap();
                AliyunMediaInfo mediaInfo = mAliyunVodPlayer.getMediaInfo();
                event.putDouble("duration", mediaInfo.getDuration());
                event.putString("videoId", mediaInfo.getVideoId());
                event.putString("postUrl", mediaInfo.getPostUrl());
                event.putString("status", mediaInfo.getStatus());
                event.putString("title", mediaInfo.getTitle());

                WritableArray qualities = Arguments.createArray();
                for (String quality : mediaInfo.getQualities()) {
                    qualities.pushString(quality);
                }
                event.putArray("qualities", qualities);
                onReceiveNativeEvent(Events.EVENT_PREPARED.getValue(), event);

                // 开始播放新视频
                if (playComplete) mAliyunVodPlayer.start();

                // 更新进度
                showVideoProgressInfo();
            }
        });
        mAliyunVodPlayer.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {

                WritableMap event = Arguments.createMap();
                AliyunMediaInfo mediaInfo = mAliyunVodPlayer.getMediaInfo();
                // Converts the buffered percentage into a time in the units of getDuration; for
                // example, 40 percent of a 120000 duration gives 48000.
                event.putDouble("time", percent * mediaInfo.getDuration() / 100);
                onReceiveNativeEvent(Events.EVENT_LOADED_TIME.getValue(), event);
            }
        });
        mAliyunVodPlayer.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.i("RCTVodPlayer","onInfo:what=" + what + " extra=" + extra);
            }
        });
        mAliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                // Sent with empty params; the seek request itself comes from the manager's seekTo.
                onReceiveNativeEvent(Events.EVENT_SEEK_DONE.getValue(), null);
            }
        });
        mAliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Stays true once set, so every later onPrepared on this view, including the one
                // after replay, starts playback without a start call.
                playComplete = true;
                onReceiveNativeEvent(Events.EVENT_STOP.getValue(), null);
            }
        });
        mAliyunVodPlayer.setOnLoadingListener(new IAliyunVodPlayer.OnLoadingListener() {
            @Override
            public void onLoadStart() {
                onReceiveNativeEvent(Events.EVENT_BEGIN_LOADING.getValue(), null);
            }

            @Override
            public void onLoadEnd() {
                onReceiveNativeEvent(Events.EVENT_END_LOADING.getValue(), null);
            }

            @Override
            public void onLoadProgress(int percent) {

                WritableMap event = Arguments.createMap();
                AliyunMediaInfo mediaInfo = mAliyunVodPlayer.getMediaInfo();
                // Uses the same conversion as buffering updates, so both report loaded time under
                // one event code.
                event.putDouble("time", percent * mediaInfo.getDuration() / 100);
                onReceiveNativeEvent(Events.EVENT_LOADED_TIME.getValue(), event);
            }
        });
        mAliyunVodPlayer.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            @Override
            public void onFirstFrameStart() {
                // Signals playback when the first frame renders, not when start is called.
                onReceiveNativeEvent(Events.EVENT_PLAY.getValue(), null);
            }
        });
    }

    /**
     * Safe to call twice, because the player is nulled after release. The view's surface callback
     * and lifecycle listener go with it; initPlayer adds them anew.
     */
    public void destroy() {
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
        // Removing the pending tick ends the progress loop, which would otherwise keep calling
        // into a null player.
        stopUpdateTimer();
        getHolder().removeCallback(mSurfaceCallback);
        mThemedReactContext.removeLifecycleEventListener(this);
    }

    // 恢复视频
    public void replay() {
        // The video id must be read before destroy, because destroy releases the player and nulls
        // the field; the player must already hold media info.
        String videoId = mAliyunVodPlayer.getMediaInfo().getVideoId();
        destroy();
        // Builds a fresh player with new listeners on the same view and context.
        initPlayer(mThemedReactContext);

        AliyunDataSource.AliyunDataSourceBuilder dataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(mThemedReactContext);
        dataSourceBuilder.setAccessKeyId(Constants.ALIYUN_ACCESS_KEY_ID);
        dataSourceBuilder.setAccessKeySecret(Constants.ALIYUN_ACCESS_KEY_SECRET);
        dataSourceBuilder.setVideoId(videoId);
        dataSourceBuilder.setPlayKey(Constants.ALIYUN_VOD_PLAY_KEY);
        // Uses the same builder settings as the manager's videoId prop, always at quality SD,
        // whatever quality was playing.
        dataSourceBuilder.setQuality("SD");
        mAliyunVodPlayer.setDataSource(dataSourceBuilder.build());
        // Preparation is asynchronous, and onPrepared starts playback only when playComplete is
        // set.
        mAliyunVodPlayer.prepareAsync();
    }

    // 轮询时间进度
    private void showVideoProgressInfo() {
        // The position is in milliseconds, cast to int; for example, 65432 becomes 65 seconds
        // after the integer division below, dropping the fraction.
        int currentTime = (int) mAliyunVodPlayer.getCurrentPosition();
        WritableMap event = Arguments.createMap();
        event.putInt("time", currentTime / 1000);
        onReceiveNativeEvent(Events.EVENT_CURRENT_TIME.getValue(), event);
        // Rescheduling here keeps the loop running once a second until stopUpdateTimer removes the
        // pending message.
        startUpdateTimer();
    }


    private void startUpdateTimer() {
        // Clearing the pending tick first keeps at most one tick queued, so calls from both
        // onPrepared and onHostResume never start a second loop.
        this.progressUpdateTimer.removeMessages(0);
        this.progressUpdateTimer.sendEmptyMessageDelayed(0, 1000L);
    }

    private void stopUpdateTimer() {
        this.progressUpdateTimer.removeMessages(0);
    }

    /**
     * Returns null once the player has been released.
     */
    public AliyunVodPlayer getAliyunVodPlayer() {
        return mAliyunVodPlayer;
    }

    // 接收原生事件
    public void onReceiveNativeEvent (int eventType, WritableMap args) {

        Log.i("onReceiveNativeEvent","eventType=" + eventType + " params=" + args);

        // Wraps the code and params so JavaScript always receives the shape {event, params}.
        WritableMap event = Arguments.createMap();
        event.putInt("event", eventType);
        // A null args becomes an empty map, so params is never missing on the JavaScript side.
        event.putMap("params", args == null ? Arguments.createMap() : args);

        // Dispatches to this view's React tag under the onEvent name, which the manager exports as
        // a direct event.
        mEventEmitter.receiveEvent(this.getId(), "onEvent", event);
    }

    @Override
    public void onHostResume() {
        // Only a host pause sets hostPaused, and this clears it, so a second resume does nothing.
        if (mAliyunVodPlayer != null && hostPaused) {
            mAliyunVodPlayer.start();
            startUpdateTimer();
            hostPaused = false;
        }
    }

    @Override
    public void onHostPause() {
        // A player that is paused, stopped or still preparing is left alone, and hostPaused stays
        // false.
        if (mAliyunVodPlayer != null && mAliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            mAliyunVodPlayer.pause();
            stopUpdateTimer();
            hostPaused = true;
        }
    }

    @Override
    public void onHostDestroy() {
        // Releases and nulls the player and stops the progress loop; the null checks in the other
        // host callbacks then skip their work.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
        stopUpdateTimer();
    }
}
