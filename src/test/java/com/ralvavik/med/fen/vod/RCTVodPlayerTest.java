/*
 * Exercises the RCTVodPlayer view end to end. Before each test the app is set up with
 * AliyunServices running and JsSide installed as the RCTEventEmitter. Each test creates views
 * through the instance manager, sends commands by name and waits for the events JsSide records.
 * The tests compare the prepared data with the catalog JSON and follow the player state through
 * the view's IAliyunVodPlayer across activity pause and resume. They also check that commands
 * reach the newer view after an older one is dropped, and how a service error is reported.
 */
package com.ralvavik.med.fen.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.ralvavik.med.fen.MainActivity;
import com.ralvavik.med.fen.MainApplication;
import com.ralvavik.med.fen.vod.RCTVodPlayer.Events;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.aliyun.AliyunServices;

@RunWith(RobolectricTestRunner.class)
public class RCTVodPlayerTest {
    /**
     * Does not print, and is new for each test, so await starts from the first event of that test.
     */
    private final JsSide js = new JsSide(false);
    private ActivityController<MainActivity> controller;
    private ReactInstanceManager manager;

    @Before
    public void startApp() {
        AliyunServices.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A 50 ms real-time run of the main looper before the React context is read below.
        JsSide.runFor(50);
        manager = ((MainApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().setJSModule(RCTEventEmitter.class, js);
    }

    @After
    public void closeApp() {
        // Each test's activity is taken through pause, stop and destroy, in that order.
        controller.pause().stop().destroy();
    }

    private RCTVodPlayer create(String videoId) {
        // Creates a view whose only prop is videoId.
        return (RCTVodPlayer) manager.createView("RCTVodPlayer", Collections.<String, Object>singletonMap("videoId", videoId));
    }

    @Test
    public void playsACatalogVideoAsJsDrivesIt() throws Exception {
        JSONObject video = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(0);
        JSONArray streams = video.getJSONArray("Streams");
        List<Object> qualities = new ArrayList<>();
        for (int i = 0; i < streams.length(); i++) {
            qualities.add(streams.getJSONObject(i).getString("definition"));
        }
        IAliyunVodPlayer player = create(video.getString("VideoId")).getAliyunVodPlayer();

        Map<String, Object> prepared = js.await(Events.EVENT_PREPARED, 10000);
        int duration = ((Number) prepared.get("duration")).intValue();
        // The expected duration is the one in the last entry of the video's Streams array.
        assertEquals(streams.getJSONObject(streams.length() - 1).getInt("duration"), duration);
        assertEquals(video.getString("Title"), prepared.get("title"));
        assertEquals(video.getString("CoverURL"), prepared.get("postUrl"));
        // The qualities must match the catalog's Streams definitions, in the same order.
        assertEquals(qualities, prepared.get("qualities"));
        // The component asks for SD: the stream played is the SD one.
        assertEquals("SD", player.getCurrentQuality());
        // The play info answer carries the play auth's key pair, which stays out of the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Each log message is checked and also serves as the failure text.
            assertFalse(item.msg, item.msg.contains("AccessKeySecret"));
        }

        manager.callMethod("RCTVodPlayer", "start");
        assertNotNull(js.await(Events.EVENT_PLAY, 1000));
        Map<String, Object> tick;
        // Skips time ticks until one reports at least 1; each await takes the next CURRENT_TIME
        // event after the last one taken.
        do {
            tick = js.await(Events.EVENT_CURRENT_TIME, 3000);
        } while ((Integer) tick.get("time") < 1);
        // time is in whole seconds and getCurrentPosition in milliseconds, so the reported time
        // must not run ahead of the player; for example, a tick of 1 needs a position of at least
        // 1000.
        assertTrue((Integer) tick.get("time") <= player.getCurrentPosition() / 1000);

        // Seeks to 1500 ms before the end, so after the later resume the video reaches its end
        // within the 5 s wait for STOP.
        int nearEnd = duration - 1500;
        manager.callMethod("RCTVodPlayer", "seekTo", nearEnd);
        assertNotNull(js.await(Events.EVENT_SEEK_DONE, 3000));

        // An activity pause and resume on their own move the player to Paused and back to Started.
        controller.pause();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        controller.resume();
        assertEquals(PlayerState.Started, player.getPlayerState());
        // After a pause from JS, an activity pause and resume must leave the player paused instead
        // of restarting it.
        manager.callMethod("RCTVodPlayer", "pause");
        controller.pause();
        controller.resume();
        assertEquals(PlayerState.Paused, player.getPlayerState());
        assertFalse(player.isPlaying());
        JsSide.runFor(2000);
        // While paused for 2 s, the position must stay short of the end it would otherwise have
        // reached.
        assertTrue(player.getCurrentPosition() < nearEnd + 1500);

        manager.callMethod("RCTVodPlayer", "resume");
        assertNotNull(js.await(Events.EVENT_STOP, 5000));
    }

    @Test
    public void commandsStayWithTheNewerViewWhenAnOlderOneIsDropped() throws Exception {
        String videoId = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(0).getString("VideoId");
        // Two views play the same video, and the player of the newer one is the one checked.
        RCTVodPlayer older = create(videoId);
        IAliyunVodPlayer player = create(videoId).getAliyunVodPlayer();
        // The first await takes one PREPARED event and the next must find another, so both views
        // are prepared before the older one is dropped.
        js.await(Events.EVENT_PREPARED, 10000);
        assertNotNull(js.await(Events.EVENT_PREPARED, 10000));
        manager.dropView("RCTVodPlayer", older);

        manager.callMethod("RCTVodPlayer", "start");
        assertNotNull(js.await(Events.EVENT_PLAY, 1000));
        // The start command reached the newer view's player.
        assertEquals(PlayerState.Started, player.getPlayerState());
    }

    @Test
    public void serviceErrorsReachTheErrorListeners() throws Exception {
        create("no-such-video");
        Map<String, Object> error = js.await(Events.EVENT_ERROR, 10000);
        // An id the catalog lacks must come back with code 601 and the service's error name.
        assertEquals(601, error.get("code"));
        assertEquals("InvalidVideo.NotFound", error.get("error"));
    }
}
