package com.aliyun.vodplayer.downloader;

import java.io.File;

/**
 * 下载文件的保存路径
 */
public class AliyunDownloadManager {

    /**
     * One file per video, quality and format in the download directory, e.g. dir/vid_HD.mp4.
     */
    public static String createSavePath(AliyunDownloadMediaInfo mediaInfo, String downloadDir) {
        // Same inputs always give the same path; a null part shows as the text null, e.g.
        // abc_null.mp4.
        String name = mediaInfo.getVid() + "_" + mediaInfo.getQuality() + "." + mediaInfo.getFormat();
        return new File(downloadDir, name).getAbsolutePath();
    }
}
