package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

class AuthDownloadFlow extends DownloadFlowFetcher
{
    final DownloadTask task;

    AuthDownloadFlow(DownloadTask downloadtask, AliyunPlayAuth auth, DownloadFlowFetcher.FetchMode mode)
    {
        super(auth, mode);
        this.task = downloadtask;
    }

    /**
     * Stores a refreshed auth on the task so later use picks it up; without a refresh callback, or
     * when it gives none, it returns null and the task keeps its auth.
     */
    public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title)
    {
        if(task.refreshCallback != null)
        {
            AliyunPlayAuth refreshed = task.refreshCallback.refreshPlayAuth(vid, quality, format, title);
            if (refreshed != null) {
                task.playAuth = refreshed;
            }
            return refreshed;
        } else
        {
            return null;
        }
    }
}
