package com.aliyun.vodplayer.player.download.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The download flow of one video: the bytes and the number of its streams.
 */
public class DownloadNetFlow {
    /**
     * A long, so a flow above 2147483647 bytes still fits.
     */
    private long size;
    private int count;

    private DownloadNetFlow() {
    }

    /**
     * An answer without "NetFlow" throws, which the request reports as a data error.
     */
    public static DownloadNetFlow parse(JSONObject jsonObject) throws JSONException {
        // getJSONObject throws when NetFlow is missing or not an object.
        JSONObject netFlow = jsonObject.getJSONObject("NetFlow");
        DownloadNetFlow flow = new DownloadNetFlow();
        // getLong and getInt throw when Size or Count is missing or not a number.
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
