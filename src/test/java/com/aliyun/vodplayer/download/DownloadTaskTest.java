/*
 * Runs download tasks end to end against the video services and catalog started before each test.
 * It checks the sequence of listener events, the saved file's bytes and the status record the task
 * writes in the download directory. Tasks are built either from access-key data sources or from
 * play auths, with or without a callback that issues a fresh auth. Each task runs on its own
 * thread while the test advances the main looper, so work posted there can run.
 */
package com.aliyun.vodplayer.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.ralvavik.med.fen.vod.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.aliyun.AliyunServices;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * A fresh temporary directory per test serves as the download directory, so records and files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The event log is written by the listener and read by ended() and the assertions.
     */
    private final List<String> heard = new ArrayList<>();
    private final AliyunDownloadConfig config = new AliyunDownloadConfig();
    private JSONObject video;

    @Before
    public void start() throws Exception {
        AliyunServices.start();
        config.setDownloadDir(dir.getRoot().getAbsolutePath());
        // The first catalog video; its Streams array supplies definition, format, size, file name
        // and encryption for each test.
        video = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(0);
    }

    /** Records what the listener hears: "wait", "start", "progress 37", "stop", "complete", "error 601 msg". */
    private final AliyunDownloadInfoListener listener = new AliyunDownloadInfoListener() {
        public void onWait(AliyunDownloadMediaInfo info) { heard.add("wait"); }
        public void onStart(AliyunDownloadMediaInfo info) { heard.add("start"); }
        public void onProgress(AliyunDownloadMediaInfo info, int percent) { heard.add("progress " + percent); }
        public void onStop(AliyunDownloadMediaInfo info) { heard.add("stop"); }
        public void onCompletion(AliyunDownloadMediaInfo info) { heard.add("complete"); }
        public void onError(AliyunDownloadMediaInfo info, int code, String msg) { heard.add("error " + code + " " + msg); }
    };

    /**
     * Builds an access-key data source for the given video id and stream, with quality taken from
     * the stream's definition; the secret is a parameter so tests can vary it.
     */
    private DownloadTask task(String videoId, String secret, JSONObject stream) throws Exception {
        DownloadTask task = new DownloadTask(context, new AliyunDataSource.AliyunDataSourceBuilder(context)
                .setAccessKeyId(Constants.ALIYUN_ACCESS_KEY_ID).setAccessKeySecret(secret).setPlayKey(Constants.ALIYUN_VOD_PLAY_KEY)
                .setVideoId(videoId).setQuality(stream.getString("definition")).setFormat(stream.getString("format"))
                .setTitle(video.getString("Title")).setSize(stream.getInt("size")).build(), config);
        task.setInfoListener(listener);
        return task;
    }

    /** A play auth for the catalog video's stream. */
    private AliyunPlayAuth playAuth(String playAuth, JSONObject stream) throws Exception {
        // Quality, format and title come from the stream and the catalog video, so the auth names
        // the same stream the test later compares.
        return new AliyunPlayAuth.AliyunPlayAuthBuilder().setPlayAuth(playAuth).setVideoId(video.getString("VideoId"))
                .setQuality(stream.getString("definition")).setFormat(stream.getString("format"))
                .setTitle(video.getString("Title")).build();
    }

    /** Runs the task on its own thread, as a download queue would, until the listener hears an end. */
    private void runToEnd(DownloadTask task) throws Exception {
        Thread thread = new Thread(task);
        thread.start();
        // Runs at most 1000 rounds, each advancing the main looper clock by 10 ms and sleeping 10
        // ms of real time, and stops as soon as an end event is heard.
        for (int i = 0; i < 1000 && !ended(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // join waits for the task's run to return even if the loop gave up first.
        thread.join();
        // Runs anything still queued on the main looper so late events land in heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean ended() {
        String last = heard.isEmpty() ? "" : heard.get(heard.size() - 1);
        // complete, any error, and stop are the three end events.
        return last.equals("complete") || last.startsWith("error") || last.equals("stop");
    }

    @Test
    public void downloadsACatalogVideoByteForByteToItsSavePath() throws Exception {
        // The second stream is a plain download through the access-key path.
        JSONObject stream = video.getJSONArray("Streams").getJSONObject(1);
        DownloadTask task = task(video.getString("VideoId"), Constants.ALIYUN_ACCESS_KEY_SECRET, stream);
        runToEnd(task);

        assertEquals(Arrays.asList("wait", "start"), heard.subList(0, 2));
        assertEquals("complete", heard.get(heard.size() - 1));
        List<String> progress = heard.subList(2, heard.size() - 1);
        assertEquals("progress 100", progress.get(progress.size() - 1));
        // Each progress percent must exceed the one before it; substring(9) drops the 9-character
        // prefix "progress ", so "progress 37" yields 37.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(Integer.parseInt(progress.get(i).substring(9)) > Integer.parseInt(progress.get(i - 1).substring(9)));
        }
        AliyunDownloadMediaInfo info = task.getMediaInfo();
        // The path is recomputed from the media info and download directory and must equal the
        // path the task stored.
        File saved = new File(AliyunDownloadManager.createSavePath(info, config.getDownloadDir()));
        assertEquals(saved.getAbsolutePath(), info.getSavePath());
        assertSavedAsServed(stream, saved);
        // The record in the download directory follows the task to its end.
        JSONObject record = records().getJSONObject(0);
        assertEquals("Complete", record.getString("status"));
        assertEquals(100, record.getInt("progress"));
        assertEquals(video.getString("Title"), record.getString("title"));
    }

    @Test
    public void noStreamOfTheFormatAndQualityIsTheMissingInfoError() throws Exception {
        // A copy of the first stream with its format changed to flv, so no stream matches the
        // format and quality; copying leaves the catalog untouched.
        JSONObject stream = new JSONObject(video.getJSONArray("Streams").getJSONObject(0).toString()).put("format", "flv");
        runToEnd(task(video.getString("VideoId"), Constants.ALIYUN_ACCESS_KEY_SECRET, stream));
        // Only the 502 error is heard, with no wait or start event before it.
        assertEquals(Arrays.asList("error 502 无播放源"), heard);
        assertEquals("Error", records().getJSONObject(0).getString("status"));
    }

    @Test
    public void serviceErrorsReachTheListenerWithTheirCode() throws Exception {
        JSONObject stream = video.getJSONArray("Streams").getJSONObject(0);
        // An unknown video id makes the service fail, and its code 601 and error code string reach
        // the listener unchanged.
        runToEnd(task("no-such-video", Constants.ALIYUN_ACCESS_KEY_SECRET, stream));
        assertEquals(Arrays.asList("error 601 InvalidVideo.NotFound"), heard);
    }

    @Test
    public void aPlayAuthDownloadsTheEncryptedStreamWithAFreshAuth() throws Exception {
        final String videoId = video.getString("VideoId");
        JSONObject stream = video.getJSONArray("Streams").getJSONObject(2);
        // The third stream is encrypted (encryption 1).
        assertEquals(1, stream.getInt("encryption"));
        AliyunPlayAuth stale = playAuth("expired", stream);
        final List<String> asked = new ArrayList<>();
        // The refresh callback logs the vid, quality, format and title it is asked for, then
        // returns an auth freshly issued for that vid.
        DownloadTask task = new DownloadTask(context, stale, config, (vid, quality, format, title) -> {
            asked.add(vid + " " + quality + " " + format + " " + title);
            return new AliyunPlayAuth.AliyunPlayAuthBuilder().setPlayAuth(AliyunServices.issuePlayAuth(vid))
                    .setVideoId(vid).setQuality(quality).setFormat(format).setTitle(title).build();
        });
        task.setInfoListener(listener);
        runToEnd(task);

        // The fresh auth loads the play info (the stale one gives 600); a play auth downloads
        // encrypted streams only.
        assertEquals(Arrays.asList(videoId + " " + stream.getString("definition") + " " + stream.getString("format")
                + " " + video.getString("Title")), asked);
        assertEquals(Arrays.asList("wait", "start"), heard.subList(0, 2));
        assertEquals("complete", heard.get(heard.size() - 1));
        assertSavedAsServed(stream, new File(task.getMediaInfo().getSavePath()));
    }

    @Test
    public void aPlayAuthWithoutARefreshCallbackDownloadsWithItsOwnAuth() throws Exception {
        JSONObject stream = video.getJSONArray("Streams").getJSONObject(2);
        DownloadTask task = new DownloadTask(context,
                playAuth(AliyunServices.issuePlayAuth(video.getString("VideoId")), stream), config, null);
        task.setInfoListener(listener);
        runToEnd(task);

        assertEquals("complete", heard.get(heard.size() - 1));
        assertSavedAsServed(stream, new File(task.getMediaInfo().getSavePath()));
    }

    @Test
    public void pauseGivesTheStopNotice() throws Exception {
        JSONObject stream = video.getJSONArray("Streams").getJSONObject(0);
        DownloadTask task = task(video.getString("VideoId"), Constants.ALIYUN_ACCESS_KEY_SECRET, stream);
        // Paused before its thread starts, the task ends with only a stop event and writes no
        // file.
        task.pause();
        runToEnd(task);
        assertEquals(Arrays.asList("stop"), heard);
        assertFalse(new File(task.getMediaInfo().getSavePath()).exists());
    }

    private static void assertSavedAsServed(JSONObject stream, File saved) throws Exception {
        // Compares the saved bytes with the stream's file as served from the media path.
        try (InputStream served = new URL("https://vod.cn-shanghai.aliyuncs.com/media/" + stream.getString("file")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    private JSONArray records() throws Exception {
        // Parses the records file kept in the download directory as a JSON array; each test runs
        // one task, so its record is at index 0.
        return new JSONArray(new String(Files.readAllBytes(new File(config.getDownloadDir(), DownloadStorage.RECORDS_FILE).toPath()), "UTF-8"));
    }
}
