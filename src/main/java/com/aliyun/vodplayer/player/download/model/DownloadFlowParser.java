package com.aliyun.vodplayer.player.download.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download flow of one video: the bytes and the number of its streams.
 */
public class DownloadFlowParser {
    private long size;
    private int count;

    private DownloadFlowParser() {
    }

    /**
     * An answer without "NetFlow" throws, which the request reports as a data error.
     */
    public static DownloadFlowParser parse(JSONObject jsonObject) throws JSONException {
        JSONObject netFlow = jsonObject.getJSONObject("NetFlow");
        DownloadFlowParser flow = new DownloadFlowParser();
        flow.size = netFlow.getLong("Size");
        flow.count = netFlow.getInt("Count");
        return flow;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }
}
