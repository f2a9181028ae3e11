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
     * Stores the refreshed auth on the task so later use picks it up; without a refresh callback
     * it returns null.
     */
    public AliyunPlayAuth refreshPlayAuth(String vid, String dfn, String format, String title)
    {
        if(task.refreshCallback != null)
        {
            task.playAuth = task.refreshCallback.refreshPlayAuth(vid, dfn, format, title);
            return task.playAuth;
        } else
        {
            return null;
        }
    }
}
