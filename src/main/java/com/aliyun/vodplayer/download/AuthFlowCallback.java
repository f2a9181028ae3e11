/*
 * Handles the result of the play-info fetch for a task started from a play auth. On failure it
 * logs and posts an ErrorNotifier to the main thread. On success it picks the first fetched
 * DownloadItem whose media info matches the auth's format, quality and video id. It recomputes
 * that item's save path, stores it, and hands it to the owner's startDownload. If nothing matched,
 * it passes null instead.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.player.download.model.DownloadItem;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.List;

class AuthFlowCallback implements DownloadFlowFetcher.DownloadFlowListener
{

    /**
     * Task that receives the chosen item and whose config and storage are used for the save path.
     */
    final DownloadTask owner;
    final DownloadFlowFetcher flow;
    final AliyunPlayAuth playAuth;

    AuthFlowCallback(DownloadTask downloadtask, DownloadFlowFetcher fetcher, AliyunPlayAuth playauth)
    {
        this.owner = downloadtask;
        this.flow = fetcher;
        this.playAuth = playauth;
    }

    public void onFail(int errorCode, String msg)
    {
        VcPlayerLog.d(DownloadTask.TAG, "getDownloadNetFlow onFail : " + msg);
        DownloadTask.mainHandler.post(new ErrorNotifier(this, errorCode, msg));
    }

    public void onSuccess()
    {
        DownloadItem downloadInfo = null;
        List<DownloadItem> downloadInfoList = flow.getDownloadInfos();
        if(downloadInfoList != null && !downloadInfoList.isEmpty()) {
            for(DownloadItem tempDownloadInfo : downloadInfoList)
            {
                AliyunDownloadMediaInfo tempMediaInfo = tempDownloadInfo.getMediaInfo();
                // Entries without media info, or differing in any of the three keys, are skipped;
                // the first full match wins and later duplicates are ignored.
                if(tempMediaInfo == null || !tempMediaInfo.getFormat().equals(playAuth.getFormat()) || !tempMediaInfo.getQuality().equals(playAuth.getQuality()) || !tempMediaInfo.getVid().equals(playAuth.getVideoId()))
                {
                    continue;
                }

                downloadInfo = tempDownloadInfo;
                // The save path is rebuilt from the fetched media info and the task's download
                // directory before the record is stored, so storage holds the path the download
                // will actually write to.
                tempMediaInfo.setSavePath(AliyunDownloadManager.createSavePath(tempMediaInfo, owner.config.getDownloadDir()));
                owner.storage.save(tempMediaInfo);

                break;
            }
        }

        VcPlayerLog.d(DownloadTask.TAG, "getDownloadNetFlow onSuccess : " + downloadInfo);
        // With no match downloadInfo is still null here, and startDownload reacts by posting a
        // MissingInfoNotifier instead of downloading.
        owner.startDownload(downloadInfo);
    }

}
