package com.aliyun.vodplayer.mediainfo;

import com.aliyun.vodplayer.core.mediainfo.auth.PlayAuthSource;
import com.aliyun.vodplayer.core.mediainfo.vid.VideoSource;
import com.aliyun.vodplayer.local.source.LocalSourceTask;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.player.PlayerConfig;
import com.aliyun.vodplayer.player.QualitySelector;

/**
 * Loads the play info of one source: start() runs the load, then the callback hears whether the
 * media info and the quality selector are ready.
 */
public abstract class PlayInfoFlow {

    /** The outcome of a whole load. */
    public interface Callback {
        void onPlayInfoReady();

        void onPlayInfoError(int code, String msg);
    }

    /** The outcome of one step of a load. */
    public interface StepCallback {
        void onSuccess();

        void onFail(int errorCode, String errorMsg);
    }

    Callback callback;
    /**
     * True by default: requests run on a worker and report on the main thread.
     */
    private boolean runInMainThread = true;

    /**
     * The factory picks the flow by source type: video id, play auth or local source.
     */
    public static PlayInfoFlow create(AliyunDataSource dataSource) {
        return new VideoSource(new PlayerConfig(dataSource));
    }

    public static PlayInfoFlow create(AliyunPlayAuth playAuth) {
        return new PlayAuthSource(new PlayerConfig(playAuth));
    }

    public static PlayInfoFlow create(AliyunLocalSource localSource) {
        return new LocalSourceTask(new PlayerConfig(localSource));
    }

    /**
     * False for a null flow as well as for one without a source.
     */
    public static boolean hasSetSource(PlayInfoFlow flow) {
        return flow != null && flow.hasSource();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * True: requests run on a worker and report on the main thread. False: on the calling thread.
     */
    public void setRunInMainThread(boolean runInMainThread) {
        this.runInMainThread = runInMainThread;
    }

    protected boolean isRunInMainThread() {
        return runInMainThread;
    }

    public abstract void start();

    public abstract AliyunMediaInfo getMediaInfo();

    public abstract QualitySelector getQualitySelector();

    protected abstract boolean hasSource();

    /**
     * Base defaults: not forced, not local, no quality and no video id until a subclass overrides
     * them.
     */
    public boolean isForceQuality() {
        return false;
    }

    public boolean isLocalSource() {
        return false;
    }

    /** The quality the source asks for; null when it names none. */
    protected String getQuality() {
        return null;
    }

    protected String getVideoId() {
        return null;
    }

    /** The quality a prepare picks. */
    public String getDefaultQuality() {
        // Falls back to the requested quality, so it is null when the source names none.
        return getQuality();
    }

    public String getVid() {
        // Null unless a subclass supplies a video id.
        return getVideoId();
    }
}
