package com.aliyun.vodplayer.media;

import com.ralvavik.med.fen.vod.JsSide;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.aliyun.AliyunServices;

/**
 * A player with the services up, whose listeners are heard as lines ("prepared", "first frame",
 * "error 600", "quality ok SD", "quality fail 3") that the tests await while the main looper runs
 * in real time.
 */
abstract class PlayerFixture {
    final List<String> seen = new ArrayList<>();
    AliyunVodPlayer player;
    /**
     * Index just past the last line awaited, so each line is matched at most once and in order.
     */
    private int next;

    @Before
    public void startPlayer() {
        AliyunServices.start();
        player = new AliyunVodPlayer(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(() -> seen.add("prepared"));
        player.setOnFirstFrameStartListener(() -> seen.add("first frame"));
        player.setOnErrorListener((code, extra, msg) -> seen.add("error " + code));
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String quality) {
                seen.add("quality ok " + quality);
            }

            @Override
            public void onChangeQualityFail(int code, String msg) {
                seen.add("quality fail " + code);
            }
        });
    }

    /** The first line after the last one awaited that starts with prefix; null if none came. */
    String await(String prefix, long timeout) {
        // timeout is in milliseconds.
        long end = System.nanoTime() + timeout * 1000000L;
        while (true) {
            for (int i = next; i < seen.size(); i++) {
                if (seen.get(i).startsWith(prefix)) {
                    next = i + 1;
                    return seen.get(i);
                }
            }
            if (System.nanoTime() > end) {
                return null;
            }
            // Lines arrive only while the loop runs, so it runs 10 ms before each recheck.
            JsSide.runFor(10);
        }
    }
}
