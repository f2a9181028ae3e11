package com.aliyun.vodplayer.core.request.local.model;

/**
 * What LocalMetadataLoader learnt of a local file or URL.
 */
public class LocalMediaInfo {
    /**
     * Plain fields: numbers stay 0 and strings null until set.
     */
    public String url;
    public String title;
    public String coverPath;
    public String format;
    public String activityName;
    public int duration;
    public int width;
    public int height;
}
