package com.ralvavik.med.fen.vod;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the JS side of RCTVodPlayer: keeps (and may print) every onEvent it receives, and runs
 * the main looper in real time, its clock moving along, while the engine and services work.
 */
public class JsSide implements RCTEventEmitter {
    public final List<Map<String, Object>> events = new ArrayList<>();
    private final boolean print;
    private int next;

    public JsSide(boolean print) {
        this.print = print;
    }

    @Override
    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        HashMap<String, Object> map = event.toHashMap();
        events.add(map);
        if (print) {
            System.out.println("JS <- " + eventName + " " + map.get("event") + " " + map.get("params"));
        }
    }

    public static void runFor(long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The params of the first event of that number after the last one awaited, running for at
     * most timeout ms; null if none came.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> await(RCTVodPlayer.Events event, long timeout) {
        long end = System.nanoTime() + timeout * 1000000L;
        while (true) {
            for (int i = next; i < events.size(); i++) {
                if (Integer.valueOf(event.getValue()).equals(events.get(i).get("event"))) {
                    next = i + 1;
                    return (Map<String, Object>) events.get(i).get("params");
                }
            }
            if (System.nanoTime() > end) {
                return null;
            }
            runFor(10);
        }
    }
}
