/*
 * Listener that finishes a source-based download once the flow fetcher reports back. On failure it
 * logs and posts an ErrorNotifier to the task's main handler. On success it looks for the download
 * item that matches the requested format, quality and video. It gives that item a save path under
 * the configured download directory, stores it, and then starts the task's download with it.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.player.download.model.DownloadItem;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.List;

class SourceFlowCallback implements DownloadFlowFetcher.DownloadFlowListener {
    final DownloadTask task;
    final DownloadFlowFetcher fetcher;
    final AliyunDataSource dataSource;

    SourceFlowCallback(DownloadTask task, DownloadFlowFetcher fetcher, AliyunDataSource dataSource) {
        this.task = task;
        this.fetcher = fetcher;
        this.dataSource = dataSource;
    }

    @Override
    public void onFail(int code, String msg) {
        VcPlayerLog.d(DownloadTask.TAG, "getDownloadNetFlow onFail : " + msg);
        DownloadTask.mainHandler.post(new ErrorNotifier(this, code, msg));
    }


    @Override
    public void onSuccess() {
        List<DownloadItem> downloadInfoList = fetcher.getDownloadInfos();
        DownloadItem info = null;
        // A null or empty list skips the search, so info stays null.
        if (downloadInfoList != null && !downloadInfoList.isEmpty()) {
            for (DownloadItem downloadInfo : downloadInfoList) {
                AliyunDownloadMediaInfo mediaInfo = downloadInfo.getMediaInfo();

                // pick the entry that matches the requested format, quality and video
                if (mediaInfo != null && mediaInfo.getFormat().equals(dataSource.getFormat())
                        && mediaInfo.getQuality().equals(dataSource.getQuality())
                        && mediaInfo.getVid().equals(dataSource.getVideoId())) {
                    info = downloadInfo;
                    // The save path is set before saving, so the stored record already carries it.
                    mediaInfo.setSavePath(AliyunDownloadManager.createSavePath(mediaInfo, task.config.getDownloadDir()));
                    task.storage.save(mediaInfo);
                    break;
                }
            }
        }
        VcPlayerLog.d(DownloadTask.TAG, "getDownloadNetFlow onSuccess : " + info);
        // Called even when no item matched, in which case info is null.
        task.startDownload(info);

    }
}
