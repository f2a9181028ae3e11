/*
 * Implements the player interface on top of a MediaPlayerCore, with a PlayerStateMachine deciding
 * which calls may act. A source setter builds a PlayInfoFlow. prepareAsync starts it, and
 * PlayInfoCallback copies the resulting media info, quality selector and vid back here before
 * calling prepareAsyncActual, which builds the core player if needed, picks a URL and requests
 * preparation. Core events return through the inner listener classes, which update the state and
 * forward to the caller's listeners. A quality change saves the position, destroys the core player
 * and repeats preparation in the ChangeQuality state; the prepared callback then restarts playback
 * and seeks.
 */
package com.aliyun.vodplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.volume.MediaPlayerCore;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.report.PlaybackTracker;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AliyunVodPlayerImpl implements IAliyunVodPlayer {
    static final String TAG = AliyunVodPlayerImpl.class.getSimpleName();
    /**
     * Static, so one pool is shared by every player instance; setThreadExecutorService replaces it
     * for all of them at once.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Package-private because PlayInfoCallback reports source-fetch failures through it.
     */
    IAliyunVodPlayer.OnErrorListener errorListener = null;
    /**
     * Built by the source setters and started by prepareAsync; release nulls it, and
     * PlayInfoCallback then ignores a late success.
     */
    PlayInfoFlow mBaseFlow;
    /**
     * These three are filled in by PlayInfoCallback when the flow succeeds; mQualitySelector must
     * be set before prepareAsyncActual picks a URL from it.
     */
    AliyunMediaInfo mMediaInfo;
    QualitySelector mQualitySelector;
    String mVid;
    private IAliyunVodPlayer.OnBufferingUpdateListener bufferingUpdateListener = null;
    private IAliyunVodPlayer.OnChangeQualityListener changeQualityListener = null;
    /**
     * Position captured before a quality change tears down the core player, sought to once the new
     * one is prepared, then reset to 0.
     */
    private long changeQualityPosition = 0;
    private IAliyunVodPlayer.OnCompletionListener completionListener = null;
    private Context context = null;
    /**
     * Null before the first preparation, after release, and from the teardown in changeQuality
     * until initPlayer runs again; every method that uses it checks for null first.
     */
    private MediaPlayerCore mediaPlayer = null;
    private IAliyunVodPlayer.OnFirstFrameStartListener firstFrameStartListener = null;
    private IAliyunVodPlayer.OnInfoListener infoListener = null;
    private IAliyunVodPlayer.OnLoadingListener loadingListener = null;
    /**
     * Remembered so each newly built core player gets the same native logging setting.
     */
    private boolean nativeLogEnabled = false;
    /**
     * Quality requested by changeQuality, read by prepareAsyncActual only while the state is
     * ChangeQuality.
     */
    private String pendingQuality = null;
    private IAliyunVodPlayer.OnPreparedListener preparedListener = null;
    private IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener = null;
    /**
     * Kept so a core player created later, including one rebuilt for a quality change, is attached
     * to the same surface.
     */
    private Surface surface = null;
    /**
     * Null until initPlayer first runs and again after release; getPlayerState reports Idle while
     * it is null.
     */
    private PlayerStateMachine stateMachine = null;
    private IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeChangedListener = null;

    /**
     * Holds the application context rather than the one passed in; initPlayer builds each
     * MediaPlayerCore from it.
     */
    public AliyunVodPlayerImpl(Context context) {
        this.context = context.getApplicationContext();
        VcPlayerLog.e(TAG, "\u5207\u6362\u6e05\u6670\u5ea6 $ new player  ");
    }

    @Override
    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        this.firstFrameStartListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnLoadingListener(IAliyunVodPlayer.OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    @Override
    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        this.changeQualityListener = listener;
        VcPlayerLog.e(TAG, "\u5207\u6362\u6e05\u6670\u5ea6 $ setChangeQualityListener = " + this.changeQualityListener);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        // Stored even when no core player exists yet, so initPlayer can attach it later.
        this.surface = surface;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void surfaceChanged() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.notifySurfaceChanged();
        }
    }

    /**
     * Replacing the flow discards the previous source; resetting an existing state machine to Idle
     * lets Prepare pass again, since Prepare is allowed only from Idle, Stopped or ChangeQuality.
     * Before the first preparation there is no machine, and initPlayer creates one in Idle.
     */
    @Override
    public void setDataSource(AliyunDataSource aliyunDataSource) {
        this.mBaseFlow = PlayInfoFlow.create(aliyunDataSource);
        if (this.stateMachine != null) {
            this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Idle);
        }
    }

    /**
     * Same as setDataSource, for a play-auth source.
     */
    @Override
    public void setAuthInfo(AliyunPlayAuth aliyunPlayAuth) {
        this.mBaseFlow = PlayInfoFlow.create(aliyunPlayAuth);
        if (this.stateMachine != null) {
            this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Idle);
        }
    }

    /**
     * Same as setDataSource, for a local source.
     */
    @Override
    public void setLocalSource(AliyunLocalSource aliyunLocalSource) {
        this.mBaseFlow = PlayInfoFlow.create(aliyunLocalSource);
        if (this.stateMachine != null) {
            this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Idle);
        }
    }

    @Override
    public void prepareAsync() {
        // Without a source the caller gets an error and no flow starts; the state is left as it
        // was.
        if (!PlayInfoFlow.hasSetSource(this.mBaseFlow)) {
            VcPlayerLog.w(TAG, "！！！！！BaseFlow.hasSetSource");
            if (this.errorListener != null) {
                this.errorListener.onError(502, 2, ErrorcodeUtils.getErrorTipDes(502));
            }
            return;
        }
        // A new callback is attached on every call. The flow's result continues in
        // PlayInfoCallback, which calls prepareAsyncActual on success, so preparation may not be
        // done when this returns.
        this.mBaseFlow.setCallback(new PlayInfoCallback(this));
        this.mBaseFlow.start();
    }

    /**
     * Second half of preparation, run from PlayInfoCallback once the flow has supplied the quality
     * selector. Only if the state allows Prepare does it pick a URL entry, record it with
     * PlaybackTracker and ask the core player to prepare. A missing entry or an empty URL goes to
     * the error listener instead. The state becomes Prepared only later, in InnerPreparedListener.
     */
    final void prepareAsyncActual() {
        VcPlayerLog.d(TAG, "prepareAsyncActual\uff08\uff09\u3002\u3002\u3002\u3002");
        // Has to come before the state check, because on the first call the state machine itself
        // is created inside initPlayer.
        if (this.mediaPlayer == null) {
            initPlayer();
        }
        if (this.stateMachine != null) {
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Prepare)) {
                VcPlayerLog.d(TAG, "prepareAsync\uff08\uff09\u3002\u3002\u3002\u3002");
                PlayUrlInfo playUrlInfo = null;
                // During a quality change the requested quality picks the URL; otherwise the source's
                // quality does.
                if (this.stateMachine.getState() == IAliyunVodPlayer.PlayerState.ChangeQuality) {
                    playUrlInfo = this.mQualitySelector.findPlayInfo(this.pendingQuality, this.mBaseFlow.isForceQuality());
                } else {
                    playUrlInfo = this.mQualitySelector.findPlayInfo(this.mBaseFlow.getDefaultQuality(), this.mBaseFlow.isForceQuality());
                }
                if (playUrlInfo == null) {
                    if (this.errorListener != null) {
                        this.errorListener.onError(502, 2, ErrorcodeUtils.getErrorTipDes(502));
                    }
                } else {
                    String url = playUrlInfo.getUrl();
                    // These tracker calls run before the emptiness check, so they happen even when
                    // the URL turns out empty.
                    PlaybackTracker.setVideoUrl(url);
                    PlaybackTracker.generateRequestId();
                    PlaybackTracker.setDefinition(this.mQualitySelector.getQuality());
                    VcPlayerLog.w(TAG, "prepareAsync  url  Definition = " + this.mQualitySelector.getQuality());
                    VcPlayerLog.w(TAG, "prepareAsync  url  = " + url);
                    if (TextUtils.isEmpty(url)) {
                        if (this.errorListener != null) {
                            this.errorListener.onError(502, 2, ErrorcodeUtils.getErrorTipDes(502));
                        }
                    } else {
                        // Hands over the chosen entry and the selector's vid, then requests
                        // preparation; completion arrives in InnerPreparedListener.
                        this.mediaPlayer.setPlayInfo(playUrlInfo, this.mQualitySelector.getVid());
                        this.mediaPlayer.requestPrepare();
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh core player and routes each of its callbacks to an inner listener class, then
     * applies the stored surface and the remembered native log setting.
     */
    private void initPlayer() {
        this.mediaPlayer = new MediaPlayerCore(this.context);
        this.mediaPlayer.setOnInfoListener(new InnerInfoListener());
        this.mediaPlayer.setOnErrorListener(new InnerErrorListener());
        this.mediaPlayer.setOnPreparedListener(new InnerPreparedListener());
        this.mediaPlayer.setOnCompletionListener(new InnerCompletionListener());
        this.mediaPlayer.setOnSeekCompleteListener(new InnerSeekCompleteListener());
        this.mediaPlayer.setOnBufferingUpdateListener(new InnerBufferingUpdateListener());
        this.mediaPlayer.setOnVideoSizeChangedListener(new InnerVideoSizeChangedListener());
        this.mediaPlayer.setVideoSurface(this.surface);
        if (this.nativeLogEnabled) {
            MediaPlayerCore.enableNativeLog();
        } else {
            MediaPlayerCore.disableNativeLog();
        }
        // Keeps the existing machine during a quality change, so prepareAsyncActual still sees
        // ChangeQuality and uses pendingQuality; otherwise starts a new machine in Idle. Example:
        // after changeQuality sets ChangeQuality and nulls the core player, this branch is skipped
        // and the old machine survives.
        if (this.stateMachine == null || this.stateMachine.getState() != IAliyunVodPlayer.PlayerState.ChangeQuality) {
            this.stateMachine = new PlayerStateMachine();
            this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Idle);
        }
    }

    @Override
    public void start() {
        // Allowed only from Prepared or Paused. In any other state, or before preparation, this
        // does nothing. Started is set right after the request, not on a core callback.
        if (this.mediaPlayer != null && this.stateMachine != null) {
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Start)) {
                this.mediaPlayer.requestPlay();
                this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Started);
            }
        }
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null && this.stateMachine != null) {
            // Allowed only from Started.
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Pause)) {
                this.mediaPlayer.requestPause();
                this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Paused);
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (this.mediaPlayer != null && this.stateMachine != null) {
            // Allowed only from Started or Paused; the state is not changed here, and completion
            // is reported through InnerSeekCompleteListener.
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Seek)) {
                this.mediaPlayer.requestSeek(position);
            }
        }
    }

    @Override
    public void stop() {
        if (this.mediaPlayer != null && this.stateMachine != null) {
            // Stop is allowed in every state, so this acts whenever a core player and machine
            // exist; prepareAsync can later prepare again from Stopped.
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Stop)) {
                this.mediaPlayer.requestStop();
                this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Stopped);
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        // After releasePlayer, the machine, core player and flow are dropped, so later control
        // calls do nothing and getPlayerState returns Idle. A pending flow result is then ignored
        // by PlayInfoCallback, and a late onPrepared is ignored by InnerPreparedListener.
        releasePlayer();
        this.stateMachine = null;
        this.mediaPlayer = null;
        this.mBaseFlow = null;
    }

    private void releasePlayer() {
        // Release is allowed in every state, so this stops and destroys the core player whenever
        // both it and the machine exist.
        if (this.mediaPlayer != null && this.stateMachine != null) {
            if (this.stateMachine.canPerform(PlayerStateMachine.Action.Release)) {
                this.mediaPlayer.requestStop();
                this.mediaPlayer.requestDestroy();
                this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Released);
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        if (this.mediaPlayer != null) {
            // Divides by 100 to get the core player's fraction: 50 becomes 0.5f. Values outside
            // any range are passed on as they are.
            this.mediaPlayer.setVolume(volume / 100.0f);
        }
    }

    @Override
    public int getVolume() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        // Reverse of setVolume, truncated toward zero: 0.333f gives 33.
        return (int) (this.mediaPlayer.getVolume() * 100.0f);
    }

    /**
     * Like the getters after it, returns 0 before preparation, after release, and while a quality
     * change is rebuilding the core player.
     */
    @Override
    public int getVideoWidth() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getVideoHeight();
    }

    @Override
    public long getDuration() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (this.mediaPlayer == null) {
            return 0;
        }
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        // Only Started counts; Paused, Prepared and ChangeQuality all give false.
        IAliyunVodPlayer.PlayerState playerState = getPlayerState();
        if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            return true;
        }
        return false;
    }

    @Override
    public IAliyunVodPlayer.PlayerState getPlayerState() {
        // Idle is reported both before the first preparation and after release.
        if (this.stateMachine != null) {
            return this.stateMachine.getState();
        }
        return IAliyunVodPlayer.PlayerState.Idle;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        return this.mMediaInfo;
    }

    @Override
    public String getCurrentQuality() {
        // Null until PlayInfoCallback has supplied the selector.
        if (this.mQualitySelector != null) {
            return this.mQualitySelector.getQuality();
        }
        return null;
    }

    /**
     * Checks in order: empty or unchanged quality, no core player, no state machine, then a state
     * other than Started or Paused. Each failure goes to onChangeQualityFail with its own code and
     * changes nothing else. Otherwise the core player is rebuilt at the new quality.
     */
    @Override
    public void changeQuality(String quality) {
        VcPlayerLog.w(TAG, "\u5207\u6362\u6e05\u6670\u5ea6\u3002\u3002changeQuality\u3002\u3002\u3002");
        // Null and empty fail the same way as a repeat. When the current quality is null, any
        // non-empty value passes this check.
        if (TextUtils.isEmpty(quality) || quality.equals(getCurrentQuality())) {
            VcPlayerLog.w(TAG, "\u5207\u6362\u6e05\u6670\u5ea6\u3002\u3002changeQuality\u3002\u3002\u3002\u76f8\u540c\uff0c\u5c31\u4e0d\u5207\u6362");
            if (this.changeQualityListener != null) {
                this.changeQualityListener.onChangeQualityFail(3, "\u548c\u5f53\u524d\u64ad\u653e\u6e05\u6670\u5ea6\u4e00\u81f4");
            }
        } else if (this.mediaPlayer == null) {
            if (this.changeQualityListener != null) {
                this.changeQualityListener.onChangeQualityFail(1, "\u64ad\u653e\u5668\u672a\u521b\u5efa");
            }
        } else if (this.stateMachine == null) {
            if (this.changeQualityListener != null) {
                this.changeQualityListener.onChangeQualityFail(2, "\u5728\u6b64\u64ad\u653e\u5668\u72b6\u6001\u4e0b\u4e0d\u80fd\u5207\u6362");
            }
        } else if (!this.stateMachine.canPerform(PlayerStateMachine.Action.ChangeQuality)) {
            if (this.changeQualityListener != null) {
                this.changeQualityListener.onChangeQualityFail(2, "\u5728\u6b64\u64ad\u653e\u5668\u72b6\u6001\u4e0b\u4e0d\u80fd\u5207\u6362");
            }
        } else {
            // Must run before the core player is nulled, since getCurrentPosition returns 0
            // without one.
            saveChangeQualityPosition();
            // Resumes a paused player; from Started, Start is not allowed, so this call does
            // nothing.
            start();
            // Set before the state change so prepareAsyncActual reads the new quality.
            this.pendingQuality = quality;
            // Must precede the teardown and prepareAsync, so that initPlayer keeps this machine
            // and Prepare is allowed from ChangeQuality.
            this.stateMachine.setState(IAliyunVodPlayer.PlayerState.ChangeQuality);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.requestStop();
                this.mediaPlayer.requestDestroy();
            }
            // Forces initPlayer to build a new core player when preparation resumes.
            this.mediaPlayer = null;
            // Reuses the current flow and its source; the new core player is started and sought in
            // InnerPreparedListener once it is prepared.
            prepareAsync();
            // Takes effect only if the state already allows Start by now; while the state is still
            // ChangeQuality it does nothing.
            start();
        }
    }

    @Override
    public void enableNativeLog() {
        // Remembered for core players built later, besides switching logging on now.
        this.nativeLogEnabled = true;
        VcPlayerLog.enableLog();
        MediaPlayerCore.enableNativeLog();
    }

    @Override
    public void disableNativeLog() {
        this.nativeLogEnabled = false;
        VcPlayerLog.disableLog();
        MediaPlayerCore.disableNativeLog();
    }

    @Override
    public void setThreadExecutorService(ExecutorService executorService) {
        // Replaces the static pool, so it affects every player instance, not only this one.
        executor = executorService;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Ignores the event once the player has been released. During a quality change it sets
     * Prepared, starts playback (Start is allowed from Prepared), seeks to the saved position
     * (Seek is allowed from Started) and reports success with the new quality, instead of calling
     * the caller's prepared listener. Otherwise it sets Prepared and notifies that listener.
     */
    private class InnerPreparedListener implements IAliyunVodPlayer.OnPreparedListener {
        private InnerPreparedListener() {
        }

        @Override
        public void onPrepared() {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "InnerPreparedListener $ onPrepared");
            if (AliyunVodPlayerImpl.this.stateMachine == null) {
                VcPlayerLog.w(AliyunVodPlayerImpl.TAG, "InnerPreparedListener $ onPrepared released, return");
            } else if (AliyunVodPlayerImpl.this.stateMachine.getState() == IAliyunVodPlayer.PlayerState.ChangeQuality) {
                VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "\u5207\u6362\u6e05\u6670\u5ea6 $ onPrepared");
                AliyunVodPlayerImpl.this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Prepared);
                AliyunVodPlayerImpl.this.start();
                AliyunVodPlayerImpl.this.seekTo((int) AliyunVodPlayerImpl.this.changeQualityPosition);
                AliyunVodPlayerImpl.this.changeQualityPosition = 0;
                VcPlayerLog.e(AliyunVodPlayerImpl.TAG, "\u5207\u6362\u6e05\u6670\u5ea6 $ onPrepared mOutChangeQualityListener = " + AliyunVodPlayerImpl.this.changeQualityListener);
                if (AliyunVodPlayerImpl.this.changeQualityListener != null) {
                    AliyunVodPlayerImpl.this.changeQualityListener.onChangeQualitySuccess(AliyunVodPlayerImpl.this.getCurrentQuality());
                }
            } else {
                AliyunVodPlayerImpl.this.stateMachine.setState(IAliyunVodPlayer.PlayerState.Prepared);
                if (AliyunVodPlayerImpl.this.preparedListener != null) {
                    AliyunVodPlayerImpl.this.preparedListener.onPrepared();
                }
            }
        }
    }

    /**
     * Forwards completion to the caller's listener if one is set; the state is left unchanged.
     */
    private class InnerCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        private InnerCompletionListener() {
        }

        @Override
        public void onCompletion() {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, " InnerCompletionListener $ onCompletion");
            if (AliyunVodPlayerImpl.this.completionListener != null) {
                AliyunVodPlayerImpl.this.completionListener.onCompletion();
            }
        }
    }

    private class InnerBufferingUpdateListener implements IAliyunVodPlayer.OnBufferingUpdateListener {
        private InnerBufferingUpdateListener() {
        }

        @Override
        public void onBufferingUpdate(int percent) {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "InnerBufferingUpdateListener $ onBufferingUpdate == percent = " + percent);
            if (AliyunVodPlayerImpl.this.bufferingUpdateListener != null) {
                AliyunVodPlayerImpl.this.bufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    }

    /**
     * Core errors are forwarded unchanged; the state machine is not moved to Error here.
     */
    private class InnerErrorListener implements IAliyunVodPlayer.OnErrorListener {
        private InnerErrorListener() {
        }

        @Override
        public void onError(int code, int extra, String msg) {
            VcPlayerLog.w(AliyunVodPlayerImpl.TAG, "InnerErrorListener $ onError == arg0 = " + code + ", arg1 = " + extra);
            if (AliyunVodPlayerImpl.this.errorListener != null) {
                AliyunVodPlayerImpl.this.errorListener.onError(code, extra, msg);
            }
        }
    }

    /**
     * Routes by what: 3 goes to the first-frame listener, 101 and 102 to the loading listener's
     * start and end, and 105 to its progress with extra. Every event, handled or not, is then
     * passed to the caller's info listener. The ChangeQuality check only logs.
     */
    private class InnerInfoListener implements IAliyunVodPlayer.OnInfoListener {
        private InnerInfoListener() {
        }

        @Override
        public void onInfo(int what, int extra) {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "InnerInfoListener $ onInfo == arg0 = " + what + ", arg1 = " + extra);
            if (3 == what) {
                if (!(AliyunVodPlayerImpl.this.stateMachine == null || AliyunVodPlayerImpl.this.stateMachine.getState() != IAliyunVodPlayer.PlayerState.ChangeQuality)) {
                    VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "\u5207\u6362\u6e05\u6670\u5ea6 $ \u9996\u5e27\u64ad\u653e");
                }
                if (AliyunVodPlayerImpl.this.firstFrameStartListener != null) {
                    AliyunVodPlayerImpl.this.firstFrameStartListener.onFirstFrameStart();
                }
            } else if (101 == what) {
                VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "\u5f00\u59cb\u7f13\u51b2");
                if (AliyunVodPlayerImpl.this.loadingListener != null) {
                    AliyunVodPlayerImpl.this.loadingListener.onLoadStart();
                }
            } else if (102 == what) {
                VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "\u7f13\u51b2\u7ed3\u675f");
                if (AliyunVodPlayerImpl.this.loadingListener != null) {
                    AliyunVodPlayerImpl.this.loadingListener.onLoadEnd();
                }
            } else if (105 == what) {
                VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "\u7f13\u51b2\u8fdb\u5ea6  " + extra + "%");
                if (AliyunVodPlayerImpl.this.loadingListener != null) {
                    AliyunVodPlayerImpl.this.loadingListener.onLoadProgress(extra);
                }
            }
            if (AliyunVodPlayerImpl.this.infoListener != null) {
                AliyunVodPlayerImpl.this.infoListener.onInfo(what, extra);
            }
        }
    }

    private class InnerSeekCompleteListener implements IAliyunVodPlayer.OnSeekCompleteListener {
        private InnerSeekCompleteListener() {
        }

        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (AliyunVodPlayerImpl.this.seekCompleteListener != null) {
                AliyunVodPlayerImpl.this.seekCompleteListener.onSeekComplete();
            }
        }
    }

    private class InnerVideoSizeChangedListener implements IAliyunVodPlayer.OnVideoSizeChangedListener {
        private InnerVideoSizeChangedListener() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            VcPlayerLog.d(AliyunVodPlayerImpl.TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged  width = " + width + " , height = " + height);
            if (AliyunVodPlayerImpl.this.videoSizeChangedListener != null) {
                AliyunVodPlayerImpl.this.videoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }
    }

    /**
     * Reads through getCurrentPosition, so the saved value is 0 when no core player exists.
     */
    private void saveChangeQualityPosition() {
        this.changeQualityPosition = getCurrentPosition();
        VcPlayerLog.d(TAG, "\u5207\u6362\u6e05\u6670\u5ea6 ... changeQualityPosition = " + this.changeQualityPosition);
    }
}
