/*
 * Builds QualitySelectors over made-up PlayInfo lists and checks which stream findPlayInfo picks
 * and which quality it reports. Each stream's Url is its own description, so one result string
 * shows both the chosen quality name and the chosen stream.
 */
package com.aliyun.vodplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualitySelectorTest {

    /** Streams given as "width format encryption", e.g. "960 mp4 0". */
    private static QualitySelector selector(String... streams) throws JSONException {
        // Each stream becomes an object with width, format, encryption and a Url that repeats the
        // description text.
        StringBuilder json = new StringBuilder("{\"PlayInfo\":[");
        for (String stream : streams) {
            String[] f = stream.split(" ");
            json.append("{\"width\":").append(f[0]).append(",\"format\":\"").append(f[1])
                    .append("\",\"encryption\":").append(f[2]).append(",\"Url\":\"").append(stream).append("\"},");
        }
        // Turns the comma after the last stream into the closing bracket.
        json.setCharAt(json.length() - 1, ']');
        return new QualitySelector(PlayInfoList.parse(new JSONObject(json.append('}').toString())), "rand");
    }

    private static String pick(QualitySelector selector, String quality) {
        PlayUrlInfo info = selector.findPlayInfo(quality, false);
        // The result reads "quality url", with "null" in place of the url when nothing is found.
        return selector.getQuality() + " " + (info == null ? null : info.getUrl());
    }

    @Test
    public void takesTheNearestLevelAndTheLowerOneAtEqualDistance() throws JSONException {
        QualitySelector selector = selector("960 mp4 0", "1280 mp4 0", "3840 mp4 0");

        // The reported names show each width's level: 960 is LD, 1280 is SD and 3840 is 4K.
        assertEquals("SD 1280 mp4 0", pick(selector, "SD"));
        // HD has no stream of its own, so SD at 1280, the nearest level, is taken.
        assertEquals("SD 1280 mp4 0", pick(selector, "HD"));
        assertEquals("4K 3840 mp4 0", pick(selector, "2K"));
        // HD lies at equal distance from LD and 4K, and the lower level wins.
        assertEquals("LD 960 mp4 0", pick(selector("960 mp4 0", "3840 mp4 0"), "HD"));
    }

    @Test
    public void aNameWithNoLevelNearAnyStreamFindsNone() throws JSONException {
        // 5000 px is above every level, so no level is available to the nearest-level search.
        assertEquals("OD null", pick(selector("5000 mp4 0"), "XX"));
    }

    @Test
    public void aSourceLeftUnsetForcesNoQuality() {
        // With a null data source or a null play auth, the flow forces no quality.
        assertFalse(PlayInfoFlow.create((AliyunDataSource) null).isForceQuality());
        assertFalse(PlayInfoFlow.create((AliyunPlayAuth) null).isForceQuality());
    }

    @Test
    public void prefersEncryptedStreamsThenMp4ThenFlvThenM3u8() throws JSONException {
        // Encryption outranks format, so the encrypted m3u8 wins over a plain mp4.
        assertEquals("SD 1280 m3u8 1", pick(selector("1280 mp4 0", "1280 m3u8 1"), "SD"));
        assertEquals("SD 1280 mp4 0", pick(selector("1280 m3u8 0", "1280 flv 0", "1280 mp4 0"), "SD"));
        // Without an mp4, flv comes before m3u8.
        assertEquals("SD 1280 flv 0", pick(selector("1280 m3u8 0", "1280 flv 0"), "SD"));
    }
}
