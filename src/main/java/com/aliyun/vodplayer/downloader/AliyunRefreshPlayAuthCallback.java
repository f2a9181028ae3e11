/*
 * Returns a new play auth for the item named by video id, quality, format and title.
 */
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * 下载开始前获取新的播放凭证，防止凭证过期
 */
public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title);
}
