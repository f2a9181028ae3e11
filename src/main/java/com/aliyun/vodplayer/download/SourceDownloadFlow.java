/*
 * Fetcher for data-source tasks; refreshPlayAuth always returns null, so these tasks never receive
 * a refreshed auth.
 */
package com.aliyun.vodplayer.download;

import android.content.Context;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

class SourceDownloadFlow extends DownloadFlowFetcher
{
    final DownloadTask owner;


    SourceDownloadFlow(DownloadTask task, Context context, AliyunDataSource datasource)
    {
        super(context, datasource);
        this.owner = task;
    }

    public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title)
    {
        return null;
    }
}
