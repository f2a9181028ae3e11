/*
 * Walks one player through the quality-change failures and a successful change, then sets the
 * volume. Failure codes 1, 2 and 3 come, in turn, before a source is set, after preparing but
 * before start, and when asking for the quality already playing. The successful change is checked
 * against the second catalog stream's width and the position saved before the change.
 */
package com.aliyun.vodplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.ralvavik.med.fen.vod.JsSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.aliyun.AliyunServices;

/** Change quality during playback, and the volume. */
@RunWith(RobolectricTestRunner.class)
public class QualityVolumeTest extends PlayerFixture {
    @Test
    public void aQualityChangeLandsOnTheNewStreamFromTheSavedPosition() throws Exception {
        JSONObject video = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(1);
        JSONArray streams = video.getJSONArray("Streams");
        player.changeQuality("SD");
        // With a timeout of 0, await does not wait, so the failure must already be heard when
        // changeQuality returns.
        assertEquals("quality fail 1", await("quality", 0));

        player.setAuthInfo(new AliyunPlayAuth.AliyunPlayAuthBuilder()
                .setPlayAuth(AliyunServices.issuePlayAuth(video.getString("VideoId"))).setQuality("LD").build());
        player.prepareAsync();
        assertEquals(seen.toString(), "prepared", await("prepared", 10000));
        player.changeQuality("SD");
        assertEquals("quality fail 2", await("quality", 0));
        player.start();
        assertEquals("first frame", await("first frame", 3000));
        // Playing 1.5 s first gives a nonzero position to compare against after the change.
        JsSide.runFor(1500);
        long saved = player.getCurrentPosition();
        assertEquals("LD", player.getCurrentQuality());

        player.changeQuality("SD");
        assertEquals(seen.toString(), "quality ok SD", await("quality", 10000));
        assertEquals(streams.getJSONObject(1).getInt("width"), player.getVideoWidth());
        JsSide.runFor(300);
        // The new stream resumes from the saved position rather than from the start.
        assertTrue(player.getCurrentPosition() + " after " + saved, player.getCurrentPosition() >= saved);
        assertEquals(IAliyunVodPlayer.PlayerState.Started, player.getPlayerState());

        player.changeQuality("SD");
        assertEquals("quality fail 3", await("quality", 0));

        player.setVolume(50);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The player's 0–100 volume maps onto the stream's range and back with integer division;
        // with a maximum of 15, 50 gives 7, and 7 * 100 / 15 reads back as 46.
        assertEquals(max / 2 * 100 / max, player.getVolume());
    }
}
