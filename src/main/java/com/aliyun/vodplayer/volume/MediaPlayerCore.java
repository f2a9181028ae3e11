/*
 * Drives a native TBMPlayer across two threads. Public request methods post command codes to a
 * dedicated media thread, where PlayerCommandHandler calls the inner methods that touch the
 * player. The player reports to a PlayerEventBridge, and MessageHandler, on the main looper, turns
 * event messages into listener calls and reports. setPlayInfo must come before requestPrepare,
 * since the first prepare creates the player from the stored URL, key, loop count and surface.
 * Play and resume start a position clock and a one-second buffer tick that pause, stop and destroy
 * cancel, and destroy clears listeners and handlers so that later requests do nothing.
 */
package com.aliyun.vodplayer.volume;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.report.BufferReport;
import com.aliyun.vodplayer.report.CostReport;
import com.aliyun.vodplayer.report.ErrorReport;
import com.aliyun.vodplayer.report.FatalErrorReport;
import com.aliyun.vodplayer.report.LoadReport;
import com.aliyun.vodplayer.report.PlayInfoReport;
import com.aliyun.vodplayer.report.PlayStartReport;
import com.aliyun.vodplayer.report.PlayStopReport;
import com.aliyun.vodplayer.report.PlaybackTracker;
import com.aliyun.vodplayer.report.SeekDragReport;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

public class MediaPlayerCore {
    static final String TAG = MediaPlayerCore.class.getSimpleName();

    private Context context = null;
    private VolumeController volumeController = null;
    private HandlerThread mediaThread = null;
    private Handler mediaHandler = null;
    /**
     * Started by innerPlay and innerResume, and stopped on pause, stop, playback-stop info and
     * destroy. innerStop, innerPause, innerPlay and innerResume need it to be non-null, which
     * holds until innerDestroy.
     */
    private PeriodicTask positionClock = null;
    private IPlayingHandler playingHandler;

    /**
     * Created by the first innerPrepare and set to null by innerDestroy; PlayerPositionClock reads
     * it directly.
     */
    TBMPlayer player = null;

    /**
     * Passed unchanged to every prepare call.
     */
    private int cacheMode = 1;
    private String mUrl = null;

    /*
     * 加密相关
     */
    private String mKey = null;
    /**
     * Key and loop count passed to prepare; setPlayInfo derives them for encrypted streams and
     * resets them to null and 10 otherwise.
     */
    private int mCircleCount = 10;

    /**
     * Static, so the choice also reaches players created later: initTBMPlayer applies it again to
     * each new player.
     */
    private static boolean nativeLogEnabled = false;

    /**
     * Bound to the main looper and receiving the buffer tick. innerDestroy sets it to null, after
     * which no further ticks are scheduled.
     */
    Handler uiHandler = null;
    private Surface surface = null;
    IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener = null;
    IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener = null;
    IAliyunVodPlayer.OnSeekCompleteListener seekListener = null;
    IAliyunVodPlayer.OnCompletionListener completionListener = null;
    IAliyunVodPlayer.OnPreparedListener preparedListener = null;
    private IAliyunVodPlayer.OnErrorListener errorListener = null;
    IAliyunVodPlayer.OnInfoListener infoListener = null;
    ReadyCallback readyCallback = null;
    /**
     * Last error code passed to notifyError, read back when the fatal error report is built.
     */
    private int errorCode = 0;


    /**
     * Only the media thread must exist before any request method posts to it; the player itself is
     * not created until prepare.
     */
    public MediaPlayerCore(Context context) {
        uiHandler = new MessageHandler(this, Looper.getMainLooper());
        this.context = context;
        initVolumeController(context);
        initMediaThread();
        createPositionClock();
    }

    /**
     * Without a player this returns 0, not defValue; getPropertyDouble behaves the same way.
     */
    public long getPropertyLong(int id, long defValue) {
        if (player != null) {
            return player.getPropertyLong(id, defValue);
        }

        return 0;
    }

    public double getPropertyDouble(int id, long defValue) {
        if (player != null) {
            return player.getPropertyDouble(id, defValue);
        }

        return 0;
    }

    /**
     * 根据 infoType 上报统计信息
     */
    public void handleInfoMap(Map<String, String> infoMap) {
        // infoType and videoTime must be present and numeric, or Integer.parseInt throws
        // NumberFormatException; type 2 also needs seekTime. Types not listed are ignored.
        int infoType = Integer.parseInt(infoMap.get("infoType"));
        int videoTime = Integer.parseInt(infoMap.get("videoTime"));
        switch (infoType){
            case 2:
                int seekTime = Integer.parseInt(infoMap.get("seekTime"));
                SeekDragReport.DragInfo dragInfo = new SeekDragReport.DragInfo();
                dragInfo.dragFromTimestamp = videoTime;
                dragInfo.dragToTimestamp = seekTime;
                SeekDragReport.report(dragInfo, context);
                break;
            // Cost is the time since the drag timestamp held by SeekDragReport, which is then
            // cleared to -1; cases 5 and 8 pair with PlayStartReport and ErrorReport in the same
            // way.
            case 3:
                BufferReport.BufferInfo bufferInfo = new BufferReport.BufferInfo();
                bufferInfo.timestamp = videoTime;
                bufferInfo.cost = System.currentTimeMillis() - SeekDragReport.lastDragTime;
                BufferReport.report(bufferInfo, context);
                SeekDragReport.lastDragTime = -1;
                break;
            case 4:
                PlayStartReport.report(videoTime, context);
                break;
            case 5:
                LoadReport.LoadInfo loadInfo = new LoadReport.LoadInfo();
                loadInfo.timestamp = videoTime;
                loadInfo.cost = System.currentTimeMillis() - PlayStartReport.lastStartTime;
                LoadReport.report(loadInfo, context);
                PlayStartReport.lastStartTime = -1;
                break;
            // The position clock stops before the stop report is sent.
            case 6:
                if (positionClock != null) {
                    positionClock.stop();
                }
                PlayStopReport.report(videoTime, context);
                break;
            // A buffering start is reported through ErrorReport with code 7.
            case 7:
                ErrorReport.ErrorInfo errinfo = new ErrorReport.ErrorInfo();
                errinfo.timestamp = videoTime;
                errinfo.errorCode = "7";
                errinfo.errorMsg = "BUFFERING_START";
                ErrorReport.report(errinfo, context);
                break;
            case 8:
                CostReport.CostInfo costInfo = new CostReport.CostInfo();
                costInfo.timestamp = videoTime;
                costInfo.cost = System.currentTimeMillis() - ErrorReport.lastReportTime;
                CostReport.report(costInfo, context);
                ErrorReport.lastReportTime = -1;
                break;
            // Samples three native properties as doubles and truncates them to long; each one is 0
            // without a player.
            case 1:
                PlayInfoReport.PlayInfoEvent playInfoEvent = new PlayInfoReport.PlayInfoEvent();
                playInfoEvent.type = PlayInfoReport.PlayInfoType.fixed;
                playInfoEvent.videoTime = videoTime;
                playInfoEvent.value18001 = (long)getPropertyDouble(18001, 0);
                playInfoEvent.value18002 = (long)getPropertyDouble(18002, 0);
                playInfoEvent.value18004 = (long)getPropertyDouble(18004, 0);
                PlayInfoReport.report(playInfoEvent, context);
                break;
        }
    }

    /**
     * The code is stored and reported with the current position (0 without a player) before the
     * listener is told, so the report goes out even when no listener is set.
     */
    final void notifyError(int errCode, int errExt, String errMSG) {
        setErrorCode(errCode);
        // 错误上报
        int videoTime = getCurrentPosition();
        FatalErrorReport.FatalErrorInfo errinfo = new FatalErrorReport.FatalErrorInfo();
        errinfo.timestamp = videoTime;
        errinfo.errorCode = getErrorCode();
        errinfo.errorMsg = errMSG;
        FatalErrorReport.report(errinfo, context);
        if (errorListener != null) {
            errorListener.onError(errCode, errExt, errMSG);
        }
    }

    private void setErrorCode(int error) {
        this.errorCode = error;
    }

    private int getErrorCode() {
        return errorCode;
    }

    private void createPositionClock() {
        positionClock = new PlayerPositionClock(this, context);
    }

    /**
     * Uses whatever surface was last set, which may be null; a later setVideoSurface passes the
     * new one on.
     */
    private void initTBMPlayer() {

        VcPlayerLog.d(TAG, "initTBMPlayer" + " surface = " + surface);
        playingHandler = new PlayerEventBridge(this);
        player = new TBMPlayer(surface, playingHandler);

        // 设置设是否开启native log
        if (nativeLogEnabled) {
            TBMPlayer.enableNativeLog();
        }else {
            TBMPlayer.disableNativeLog();
        }
    }

    private void initVolumeController(Context context) {
        volumeController = new VolumeController(context);
    }

    private void initMediaThread() {
        // setName overrides the constructor name, so the thread runs as media_control_1. It must
        // start before getLooper, which waits for the thread's looper.
        mediaThread = new HandlerThread("media_thread");
        mediaThread.setName("media_control_1");
        mediaThread.start();

        mediaHandler = new PlayerCommandHandler(this, mediaThread.getLooper());
    }

    /**
     * Any pending tick is removed first, so at most one message 100 is queued. MessageHandler
     * reposts it after each tick, giving one update per second until cancelBufferUpdate runs.
     */
    final void scheduleBufferUpdate() {
        cancelBufferUpdate();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    private void cancelBufferUpdate() {
        if (uiHandler != null) {
            uiHandler.removeMessages(100);
        }
    }

    /**
     * Runs on the media thread. Listeners are cleared first, so events arriving during teardown
     * reach no one.
     */
    final void innerDestroy() {
        videoSizeListener = null;
        bufferingListener = null;
        seekListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        readyCallback = null;

        VcPlayerLog.w(TAG, "innerDestroy" + " start");

        // Without a player the clock, buffer ticks and thread still end.
        if (player != null) {
            player.releaseVideoSurface();
        }

        // Stop runs between releasing the surface and releasing the player, and also stops the
        // clock and the buffer ticks.
        innerStop();

        if (player != null) {
            player.release();
        }

        cancelBufferUpdate();

        if (positionClock != null) {
            positionClock.stop();
        }
        positionClock = null;
        volumeController = null;
        uiHandler = null;
        playingHandler = null;
        // With mediaHandler set to null, later request calls post nothing.
        mediaHandler = null;
        player = null;
        VcPlayerLog.w(TAG, "innerDestroy" + " end");
    }

    final void innerStop() {
        cancelBufferUpdate();
        positionClock.stop();
        // Clears the tracked URL that innerPlay and innerResume set.
        PlaybackTracker.setVideoUrl(null);
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerStop");
        int ret = player.stop();

        VcPlayerLog.d(TAG, "innerStop" + " ret = " + ret);
    }

    final void innerPause() {
        // The buffer ticks and the clock stop even when there is no player.
        cancelBufferUpdate();
        positionClock.stop();
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPause");
        player.pause(30000);
    }

    final void innerPlay() {
        // The tracked URL, buffer ticks and clock start before the player check, so they run even
        // if prepare has not yet created a player.
        PlaybackTracker.setVideoUrl(mUrl);
        scheduleBufferUpdate();
        positionClock.start();

        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerPlay");
        // A paused player is resumed rather than started again.
        if (player.paused()) {
            player.resume();
        } else {
            player.start();
        }
    }

    final void innerResume() {
        PlaybackTracker.setVideoUrl(mUrl);
        scheduleBufferUpdate();
        positionClock.start();
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerResume");
        player.resume();
    }

    final void innerPrepare() {
        // Each prepare starts a new tracking request id.
        PlaybackTracker.generateRequestId();
        if (player == null) {
            initTBMPlayer();
        }
        VcPlayerLog.d(TAG, "innerPrepare，" + " hasKey = " + (mKey != null));
        // Uses the URL, key and count from the latest setPlayInfo; without one, mUrl is still null
        // here.
        int result = player.prepare(mUrl, 0, cacheMode, mKey, mCircleCount);
        VcPlayerLog.d(TAG, " prepareResult " + " = " + result);
    }

    public void setVideoSurface(Surface surface) {
        // Stored even without a player so that initTBMPlayer can use it later.
        this.surface = surface;
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "setVideoSurface" + " surface = " + surface);
        player.setVideoSurface(surface);

    }

    /**
     * info must not be null. For encrypted streams, the key and count are derived from secretImg
     * together with the stream's rand, plaintext and complexity values.
     */
    public void setPlayInfo(PlayUrlInfo info, String secretImg) {
        mUrl = info.getUrl();
        if (info.isEncrypted()){
            String rand = info.getRand();
            String plainText = info.getPlaintext();
            String encryptCounterStr = info.getComplexity();
            mKey = TBMPlayer.getKey(secretImg, rand, plainText);
            mCircleCount = TBMPlayer.getCircleCount(secretImg, rand, encryptCounterStr);
        }else {
            mKey = null;
            mCircleCount = 10;
        }
    }

    /**
     * Each request only posts a command code to the media thread and returns at once.
     * PlayerCommandHandler runs them in posting order: 1 prepare, 2 play, 3 stop, 4 pause, 5
     * destroy and 6 seek.
     */
    public void requestPrepare() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(1);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestPlay() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(2);
            mediaHandler.sendMessage(msg);
        }

    }

    public void requestPause() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(4);
            mediaHandler.sendMessage(msg);
        }
    }

    public void requestStop() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(3);
            mediaHandler.sendMessage(msg);
        }

    }

    public void requestDestroy() {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(5);
            mediaHandler.sendMessage(msg);
        }
    }

    /**
     * The target position travels in arg1.
     */
    public void requestSeek(int position) {
        if (mediaHandler != null) {
            Message msg = mediaHandler.obtainMessage(6);
            msg.arg1 = position;
            mediaHandler.sendMessage(msg);
        }
    }

    public void innerSeekTo(int position) {
        if (player == null) {
            return;
        }
        VcPlayerLog.d(TAG, "innerSeekTo" + " " + position);
        player.seek_to(position);
    }

    /**
     * Volume goes through VolumeController, not the player.
     */
    public void setVolume(float volume) {
        volumeController.setVolume(volume);
    }

    public float getVolume() {
        return volumeController.getVolume();
    }

    /**
     * These getters return 0 while no player exists, both before the first prepare and after
     * destroy.
     */
    public int getVideoWidth() {
        if (player == null) {
            return 0;
        }

        return player.getVideoWidth();
    }

    public int getVideoHeight() {

        if (player == null) {
            return 0;
        }

        return player.getVideoHeight();
    }

    public int getCurrentPosition() {

        if (player == null) {
            return 0;
        }

        return player.getCurrentPosition();
    }

    public int getDuration() {

        if (player == null) {
            return 0;
        }

        return player.getTotalDuration();
    }

    public int getBufferPosition() {

        if (player == null) {
            return 0;
        }

        return player.getBufferPosition();

    }

    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        seekListener = listener;
    }

    public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    /**
     * Called by MessageHandler when message 2 arrives with arg1 16.
     */
    static public interface ReadyCallback {
        public void onReady();
    }

    /**
     * Does nothing before the player exists.
     */
    public void notifySurfaceChanged() {
        if (player == null) {
            return;
        }

        player.setSurfaceChanged();
    }

    /**
     * Sets the flag for future players and applies it now.
     */
    public static void enableNativeLog() {
        nativeLogEnabled = true;
        TBMPlayer.enableNativeLog(); // 若想开启C层Log，请执行此接口。否则不执行该接口。
    }

    public static void disableNativeLog() {
        nativeLogEnabled = false;
        TBMPlayer.disableNativeLog(); // 需要关闭C层Log时，请执行此接口。
    }

}
