/*
 * Plays the first catalog stream two ways, from a file copied into a temporary folder and from a
 * URL, and checks the media info the player builds for a local source. The file's duration and one
 * frame are handed to Robolectric's MediaMetadataRetriever shadow. The duration and saved cover
 * come from those, and the title comes from the path.
 */
package com.aliyun.vodplayer.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.aliyun.AliyunServices;

/** Play a local file or a URL. */
@RunWith(RobolectricTestRunner.class)
public class LocalSourcePlayTest extends PlayerFixture {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private JSONObject stream;

    @Before
    public void pickAStream() throws Exception {
        // The first stream of the first catalog video supplies the file name, duration and width
        // that the tests expect back.
        stream = AliyunServices.catalog().getJSONArray("Videos").getJSONObject(0).getJSONArray("Streams").getJSONObject(0);
    }

    /**
     * Waits up to 10 s for "prepared"; on failure, the message shows every line heard so far.
     */
    private AliyunMediaInfo prepare(String source) {
        player.setLocalSource(new AliyunLocalSource.AliyunLocalSourceBuilder().setSource(source).build());
        player.prepareAsync();
        assertEquals(seen.toString(), "prepared", await("prepared", 10000));
        return player.getMediaInfo();
    }

    @Test
    public void aLocalMp4PreparesWithItsOwnDurationAndNameAndPlays() throws Exception {
        String name = stream.getString("file");
        File mp4 = new File(dir.getRoot(), name);
        // The copy lives in the temporary folder, so the cover the player writes beside it is
        // removed along with the folder.
        Files.copy(new File("stubs/aliyun-services/media", name).toPath(), mp4.toPath());
        // The platform's retriever reads the file's header; its shadow is told what that holds.
        ShadowMediaMetadataRetriever.addMetadata(mp4.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, stream.getString("duration"));
        // A frame at time 1 gives the player an image to save as the cover.
        ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        AliyunMediaInfo info = prepare(mp4.getPath());
        assertEquals(stream.getInt("duration"), info.getDuration());
        assertEquals(info.getDuration(), player.getDuration());
        // A local source offers a single quality, OD.
        assertEquals(Collections.singletonList("OD"), info.getQualities());
        assertEquals(name, info.getTitle());
        // No cover given: a frame is saved beside the video, named after the title.
        assertEquals(new File(dir.getRoot(), name + ".jpg").getPath(), info.getPostUrl());
        assertTrue(new File(info.getPostUrl()).length() > 0);

        player.start();
        // Playback must show a first frame within 3 s of start.
        assertEquals("first frame", await("first frame", 3000));
    }

    @Test
    public void aUrlTakesItsTitleFromTheLastPathSegment() throws Exception {
        String name = stream.getString("file");
        // The query string is not part of the title; only the last path segment, the file name, is
        // expected.
        AliyunMediaInfo info = prepare("https://vod.cn-shanghai.aliyuncs.com/media/" + name + "?auth_key=0-0-0-1f2e");
        assertEquals(name, info.getTitle());
        // The width reported after preparing must match the catalog stream's width.
        assertEquals(stream.getInt("width"), player.getVideoWidth());
    }
}
