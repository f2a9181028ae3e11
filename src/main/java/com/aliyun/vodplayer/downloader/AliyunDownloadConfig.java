/*
 * Holds the one download setting, the directory for downloaded files and the records file; it is
 * null until set.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 下载配置：下载文件与下载记录保存的目录
 */
public class AliyunDownloadConfig {
    private String downloadDir;

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }
}
