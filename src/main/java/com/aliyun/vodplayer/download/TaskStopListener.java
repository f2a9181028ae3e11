/*
 * Marks the current item's media info as Stop and passes it to the task's info listener. It does
 * nothing until startDownload has set the task's source.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

class TaskStopListener implements MediaDownloader.StopListener
{

    final DownloadTask task;
    TaskStopListener(DownloadTask task)
    {
        this.task = task;
    }

    @Override
    public void onStop(String customData)
    {
        if (task.source != null) {
            AliyunDownloadMediaInfo info = task.source.getMediaInfo();
            if (info != null) {
                // 更新状态，推数据给外界
                info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
                task.infoListener.onStop(info);
            }
        }
    }
}
