/*
 * Playback flow for a local source: start runs a LocalMetadataLoader with a LocalSourceCallback
 * wrapping this task. getMediaInfo and getQualitySelector both read localMediaInfo, which this
 * class never assigns. So localMediaInfo must be set, through this package-visible field, before
 * either getter is called. Both getters describe the file as one stream whose quality is "OD".
 */
package com.aliyun.vodplayer.local.source;

import com.aliyun.vodplayer.core.request.local.model.LocalMediaInfo;
import com.aliyun.vodplayer.local.metadata.LocalMetadataLoader;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.player.PlayerConfig;
import com.aliyun.vodplayer.player.QualitySelector;
import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;

import java.util.ArrayList;
import java.util.List;

public class LocalSourceTask extends PlayInfoFlow {

    private AliyunLocalSource source;

    public LocalSourceTask(PlayerConfig config) {
        source = config.getLocalSource();
    }

    @Override
    public void start() {
        LocalMetadataLoader loader = new LocalMetadataLoader(source, new LocalSourceCallback(this));
        loader.start();
    }

    /**
     * Package-visible so code in this package can store the loader's result here; null until then.
     */
    LocalMediaInfo localMediaInfo;

    @Override
    public AliyunMediaInfo getMediaInfo() {

        AliyunMediaInfo mediaInfo = new AliyunMediaInfo();
        // The single quality added matches getDefaultQuality, so the default always names an
        // existing entry.
        mediaInfo.addQuality(getDefaultQuality());
        mediaInfo.setDuration(localMediaInfo.duration);
        mediaInfo.setPostUrl(localMediaInfo.coverPath);
        mediaInfo.setStatus("已完成");
        mediaInfo.setTitle(localMediaInfo.title);
        return mediaInfo;
    }

    @Override
    public QualitySelector getQualitySelector() {

        PlayUrlInfo urlInfo = new PlayUrlInfo();
        urlInfo.setActivityName(localMediaInfo.activityName);
        urlInfo.setFormat(localMediaInfo.format);
        urlInfo.setDuration(localMediaInfo.duration);
        urlInfo.setUrl(localMediaInfo.url);
        urlInfo.setWidth(localMediaInfo.width);

        List<PlayUrlInfo> playUrlInfoList = new ArrayList<PlayUrlInfo>();
        playUrlInfoList.add(urlInfo);
        // A one-element list gives the selector exactly one playable URL, the local file or
        // address itself.
        PlayInfoList info = new PlayInfoList(playUrlInfoList) ;
        return new QualitySelector(info, "");
    }

    @Override
    protected boolean hasSource() {
        // Only checks that the config supplied a local source object; an empty path is caught
        // later by the loader's 502 failure.
        return source != null;
    }

    @Override
    public boolean isLocalSource() {
        return true;
    }

    @Override
    public String getDefaultQuality() {
        return "OD";
    }
}
