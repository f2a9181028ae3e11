/*
 * A Runnable download job for one video, identified either by a play auth or by a data source.
 * Each constructor builds an Idle media info and saves it to storage at once. run() starts an
 * asynchronous play-info fetch, and the fetch callback calls startDownload with the chosen item.
 * startDownload wires this task's six listener adapters into a new MediaDownloader and starts it.
 * The running flag is shared by run and pause. The downloader only exists after startDownload, so
 * pause and cancel issued earlier cannot reach it. Outside notifications are posted through
 * mainHandler.
 */
package com.aliyun.vodplayer.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.player.download.model.DownloadItem;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.io.File;

/**
 * 下载任务对象
 *
 */
public class DownloadTask implements Runnable {

    static final String TAG = DownloadTask.class.getSimpleName();
    /**
     * Shared by every task and bound to the main looper, so all posted notifiers run on the UI
     * thread whatever thread the task runs on.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Item being downloaded; set in startDownload and read by TaskStopListener, so it stays null
     * until a fetch succeeds.
     */
    DownloadItem source;

    /**
     * Null for data-source tasks; for auth tasks it can be replaced by AuthDownloadFlow when the
     * refresh callback returns a new auth.
     */
    AliyunPlayAuth playAuth;
    private Context context;
    AliyunDownloadConfig config;
    AliyunRefreshPlayAuthCallback refreshCallback;
    private AliyunDataSource dataSource;

    // 用于与外界通信
    AliyunDownloadInfoListener infoListener = null;
    // 任务的状态
    boolean running = true;
    // 下载控制类
    private MediaDownloader downloader;
    //下载信息
    AliyunDownloadMediaInfo mediaInfo;
    // 历史记录管理类
    DownloadStorage storage;

    /**
     * Each adapter holds a back reference to this task; they are created once per task and
     * attached to the downloader in startDownload.
     */
    private MediaDownloader.ErrorListener errorListener = new TaskErrorListener(this);
    private MediaDownloader.StartListener startListener = new TaskStartListener(this);
    private MediaDownloader.ProgressListener progressListener = new TaskProgressListener(this);

    MediaDownloader.CompleteListener completeListener = new TaskCompleteListener(this);
    MediaDownloader.StopListener stopListener = new TaskStopListener(this);
    private MediaDownloader.IndexListener indexListener = new TaskIndexListener(this);

    /**
     * config and storage must be assigned before createMediaInfo, which reads the download
     * directory and saves the new record.
     */
    public DownloadTask(Context context, AliyunPlayAuth playAuth, AliyunDownloadConfig config, AliyunRefreshPlayAuthCallback refreshCallback) {
        this.context = context;
        this.playAuth = playAuth;
        this.config = config;
        storage = new DownloadStorage(config.getDownloadDir());
        mediaInfo = createMediaInfo(playAuth.getVideoId(), playAuth.getQuality(), playAuth.getFormat(), playAuth.getTitle(), playAuth.getSize());
        this.refreshCallback = refreshCallback;
    }


    /**
     * playAuth stays null here, so run() takes the data-source branch for tasks built this way.
     */
    public DownloadTask(Context context, AliyunDataSource dataSource, AliyunDownloadConfig config) {
        this.context = context;
        this.dataSource = dataSource;
        this.config = config;
        storage = new DownloadStorage(config.getDownloadDir());
        mediaInfo= createMediaInfo(dataSource.getVideoId(), dataSource.getQuality(), dataSource.getFormat(), dataSource.getTitle(), dataSource.getSize());
    }

    public AliyunDownloadMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public void run() {
        // A task paused while still queued returns here without starting a fetch.
        if (!running) {
            return;
        }

        // Each constructor sets only one of the two, so one branch applies; with neither set, run
        // does nothing.
        if (playAuth != null) {
            // 方式一，使用这个，需要刷新回调
            startWithAuth(playAuth);

        } else if (dataSource != null) {
            // 方式二，使用这个各种数据
            startWithSource(dataSource);
        }
    }

    /**
     * 使用注册的回调，去获取新出来的对象，防止过期；
     */
    private void startWithAuth(AliyunPlayAuth auth) {
        DownloadFlowFetcher flow = new AuthDownloadFlow(this, auth, DownloadFlowFetcher.FetchMode.start);
        flow.setOnDownloadFlowListener(new AuthFlowCallback(this, flow, auth));
        flow.setRunInMainThread(false);
        flow.get();
    }

    private void startWithSource(AliyunDataSource source) {
        DownloadFlowFetcher flow = new SourceDownloadFlow(this, context, source);
        flow.setOnDownloadFlowListener(new SourceFlowCallback(this, flow, source));
        flow.setRunInMainThread(false);
        flow.get();
    }

    /**
     * 暂停操作；适用于暂停在等待队列中，或正在下载中的任务
     */
    public void pause() {
        // Cleared first so a task not yet run will skip its fetch when the executor reaches it.
        running = false;

        if (downloader != null) {
            // 如果正在等待中的，这里不起作用
            downloader.stopDownload();
        }

        // The pause notification is posted even when no downloader exists yet.
        mainHandler.post(new PauseNotifier(this));
    }

    /**
     * 取消操作；适用于取消以下载完成，正在下载，等待队列中的任务
     */
    public void cancel() {
        // Before startDownload has created a downloader, cancel neither stops anything nor deletes
        // the stored record.
        if (downloader != null) {
            // 可能还在等待当中，这里停止停止所有
            downloader.clearDownloads();

            storage.delete(mediaInfo);
        }
    }

    public void setInfoListener(AliyunDownloadInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * 根据视频信息，生成下载信息对象
     */
    private AliyunDownloadMediaInfo createMediaInfo(String vid, String quality, String format,String title, int size) {
        AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
        mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Idle);
        mediaInfo.setProgress(0);
        mediaInfo.setVid(vid);
        mediaInfo.setFormat(format);
        mediaInfo.setQuality(quality);
        mediaInfo.setTitle(title);
        mediaInfo.setSize(size);
        mediaInfo.setSavePath(AliyunDownloadManager.createSavePath(mediaInfo, config.getDownloadDir()));
        storage.save(mediaInfo);
        VcPlayerLog.d(TAG, "newDownloadMediaInfoByVid ..title = " + mediaInfo.getTitle());

        return mediaInfo;
    }

    /**
     * 当前的下载任务，是否是这个所指向的定向下载的视频信息；
     */
    public boolean isSameMedia(String vid, String quality, String format) {

        if (playAuth != null) {
            // All three values must match; the auth is checked first, and a task with neither
            // source returns false.
            return vid.equals(playAuth.getVideoId()) && quality.equals(playAuth.getQuality()) && format.equals(playAuth.getFormat());
        }

        if (dataSource != null)
        {
            return vid.equals(dataSource.getVideoId()) && quality.equals(dataSource.getQuality()) && format.equals(dataSource.getFormat());
        }

        return false;
    }

    /**
     * 开始下载对应的mediainfo对象
     */
    void startDownload(DownloadItem info) {
        // Null arrives when the fetch listed no item matching the requested vid, quality and
        // format.
        if (info == null) {
            mainHandler.post(new MissingInfoNotifier(this));
        } else {

            // 将对应的mediainfo状态置成wait;
            AliyunDownloadMediaInfo waitingInfo = info.getMediaInfo();
            storage.save(waitingInfo);
            waitingInfo.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            // Kept so the stop listener can find the media info of the active item.
            this.source = info;

            mainHandler.post(new WaitNotifier(this));
            downloader = new MediaDownloader();

            downloader.setErrorListener(errorListener);
            downloader.setProgressListener(progressListener);
            downloader.setStartListener(startListener);
            downloader.setCompleteListener(completeListener);
            downloader.setStopListener(stopListener);
            downloader.setIndexListener(indexListener);
            // From here getMediaInfo returns the fetched item's info instead of the one built in
            // the constructor.
            mediaInfo = info.getMediaInfo();
            downloader.setSourceKey(info.getKey(), info.getCircleCount());

            File file= new File(mediaInfo.getSavePath());
            // For m3u8 the playlist name is the file name without its last extension, e.g.
            // "clip.m3u8" gives prefix "clip", saved into the parent directory.
            if("m3u8".equalsIgnoreCase(mediaInfo.getFormat()))
            {
                String name = file.getName();
                String prefix = name.substring(0, name.lastIndexOf("."));
                downloader.setSaveM3u8Path(prefix, file.getParentFile().getAbsolutePath());
            }
            // The mp4 path is set for every format, m3u8 included.
            downloader.setSaveMp4Path(file.getAbsolutePath());

            VcPlayerLog.e(TAG, "startDownloadMedia  url = " + info.getUrl());
            // Resumes from the stored download index; the return code is only logged, not checked.
            int ret = downloader.startDownload(info.getUrl(), mediaInfo.getFormat(), mediaInfo.getDownloadIndex());
            VcPlayerLog.e(TAG, "startDownloadMedia ret = " + ret + " , url = " + info.getUrl());

        }
    }
}
