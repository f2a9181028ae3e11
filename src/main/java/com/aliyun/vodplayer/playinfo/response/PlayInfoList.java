package com.aliyun.vodplayer.playinfo.response;

import org.json.JSONObject;

import java.util.List;

/**
 * The streams of one video: the "PlayInfo" array of a "PlayInfoList" node.
 */
public class PlayInfoList {
    private List<PlayUrlInfo> playInfos;

    public PlayInfoList(List<PlayUrlInfo> playInfos) {
        this.playInfos = playInfos;
    }

    /**
     * A node without a "PlayInfo" array gives a list whose streams are null.
     */
    public static PlayInfoList parse(JSONObject jsonObject) {
        // optJSONArray gives null when PlayInfo is absent or not an array.
        return new PlayInfoList(PlayUrlInfo.parseList(jsonObject.optJSONArray("PlayInfo")));
    }

    public List<PlayUrlInfo> getPlayInfos() {
        return playInfos;
    }
}
