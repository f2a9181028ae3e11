/*
 * Callbacks for the stages of a download task: waiting, started, progress with its percentage,
 * stopped, completed or failed with a code and message. Each receives the task's media info.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 下载任务的状态回调，全部在主线程回调
 */
public interface AliyunDownloadInfoListener {
    void onWait(AliyunDownloadMediaInfo info);

    void onStart(AliyunDownloadMediaInfo info);

    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onStop(AliyunDownloadMediaInfo info);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onError(AliyunDownloadMediaInfo info, int code, String msg);
}
