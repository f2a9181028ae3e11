/*
 * Prepares the second catalog video from a play auth that AliyunServices issues for its id. It
 * checks the title, id and qualities against the catalog, then checks that playback starts and
 * advances. A malformed play auth must produce error 600 and nothing else.
 */
package com.aliyun.vodplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvavik.med.fen.vod.JsSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.aliyun.AliyunServices;

/** Play a video by the play auth the service issued for it. */
@RunWith(RobolectricTestRunner.class)
public class PlayAuthPlayTest extends PlayerFixture {
    private void prepare(String playAuth) {
        player.setAuthInfo(new AliyunPlayAuth.AliyunPlayAuthBuilder().setPlayAuth(playAuth).build());
        player.prepareAsync();
    }

    @Test
    public void aPlayAuthPreparesItsVideoAndPlays() throws Exception {
        JSONObject video = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(1);
        JSONArray streams = video.getJSONArray("Streams");
        List<String> qualities = new ArrayList<>();
        // The qualities are expected in the catalog's stream order.
        for (int i = 0; i < streams.length(); i++) {
            qualities.add(streams.getJSONObject(i).getString("definition"));
        }
        prepare(AliyunServices.issuePlayAuth(video.getString("VideoId")));
        assertEquals(seen.toString(), "prepared", await("prepared", 10000));
        AliyunMediaInfo info = player.getMediaInfo();
        assertEquals(video.getString("Title"), info.getTitle());
        assertEquals(video.getString("VideoId"), info.getVideoId());
        assertEquals(qualities, info.getQualities());

        player.start();
        assertEquals("first frame", await("first frame", 3000));
        JsSide.runFor(1000);
        // After 1000 ms of running, only half of that is required as played position, which leaves
        // room for start-up delay.
        assertTrue(player.getCurrentPosition() >= 500);
    }

    @Test
    public void aPlayAuthThatIsNotBase64JsonGives600() {
        prepare("not-a-play-auth");
        JsSide.runFor(100);
        // The list must hold just this one line, so no "prepared" may arrive before the error.
        assertEquals(Collections.singletonList("error 600"), seen);
    }
}
