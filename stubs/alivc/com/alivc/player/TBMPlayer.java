/* Stand-in for the native player engine com.alivc.player.TBMPlayer (stubs/alivc): see README.md. */
package com.alivc.player;

import android.util.Log;
import android.view.Surface;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays the media it is given on a real-time clock, on its own thread as the native engine does.
 * prepare opens the local file or URL and reads duration and frame size from the MP4 header
 * (mvhd, tkhd); the first start loads the rest of the file (buffering); events go to the
 * IPlayingHandler with the codes volume/MessageHandler decodes. Times are in milliseconds.
 */
public class TBMPlayer {
    private static final String TAG = "TBMPlayer";
    private static volatile boolean nativeLog;

    private final IPlayingHandler handler;
    private final ScheduledThreadPoolExecutor engine = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private Surface surface;
    private DataInputStream media;
    private long loaded, total;
    private int duration, width, height;
    private boolean prepared, started, playing, paused;
    private long basePosition, baseNanos;
    private ScheduledFuture<?> end;

    public TBMPlayer(Surface surface, IPlayingHandler handler) {
        this.surface = surface;
        this.handler = handler;
        engine.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    public static void enableNativeLog() {
        nativeLog = true;
    }

    public static void disableNativeLog() {
        nativeLog = false;
    }

    public int prepare(String url, int start, int cacheMode, String key, int circleCount) {
        post(() -> open(url, start));
        return 0;
    }

    public void start() {
        post(this::play);
    }

    public void resume() {
        post(this::play);
    }

    public int pause(int timeout) {
        post(this::hold);
        return 0;
    }

    public synchronized boolean paused() {
        return paused;
    }

    public void seek_to(int position) {
        post(() -> seek(position));
    }

    public int stop() {
        post(this::halt);
        return 0;
    }

    public void release() {
        post(this::halt);
        engine.shutdown();
    }

    public synchronized void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public synchronized void releaseVideoSurface() {
        surface = null;
    }

    public void setSurfaceChanged() {
        post(() -> {
            if (prepared) send(6, width, height);
        });
    }

    public synchronized int getCurrentPosition() {
        return (int) position();
    }

    public synchronized int getTotalDuration() {
        return duration;
    }

    public synchronized int getBufferPosition() {
        return total > 0 ? (int) (duration * loaded / total) : 0;
    }

    public synchronized int getVideoWidth() {
        return width;
    }

    public synchronized int getVideoHeight() {
        return height;
    }

    /** The engine keeps no statistics of its own, so every property reads as its default. */
    public long getPropertyLong(int id, long defValue) {
        return defValue;
    }

    public double getPropertyDouble(int id, long defValue) {
        return defValue;
    }

    public static String getClientRand() {
        byte[] rand = new byte[16];
        new SecureRandom().nextBytes(rand);
        return hex(rand);
    }

    public static String getEncryptRand(String clientRand) {
        return hex(digest("rand", clientRand));
    }

    public static String getKey(String secret, String rand, String plainText) {
        return hex(digest(secret, rand, plainText)).substring(0, 32);
    }

    public static int getCircleCount(String secret, String rand, String complexity) {
        return (digest(secret, rand, complexity)[0] & 0x0f) + 1;
    }

    private void post(Runnable task) {
        if (!engine.isShutdown()) engine.execute(task);
    }

    private void send(int what, int arg0, int arg1) {
        if (nativeLog) Log.d(TAG, "status " + what + " " + arg0 + " " + arg1);
        handler.onStatus(what, arg0, arg1, null);
    }

    private synchronized void open(String url, int start) {
        halt();
        try {
            InputStream in;
            if (url != null && url.startsWith("http")) {
                java.net.URLConnection connection = new URL(url).openConnection();
                in = connection.getInputStream();
                total = connection.getContentLengthLong();
            } else {
                File file = new File(url == null ? "" : url);
                in = new FileInputStream(file);
                total = file.length();
            }
            media = new DataInputStream(in);
            // Only an MP4 header is understood here. An m3u8 playlist or any other format ends in
            // the format error (3, 2, 3), while the native engine plays HLS.
            readHeader();
            prepared = true;
            basePosition = Math.max(0, Math.min(start, duration));
            send(6, width, height);
            send(3, 3, 0);
        } catch (FileNotFoundException e) {
            halt();
            send(3, 2, 6);
        } catch (EOFException | IllegalArgumentException | java.nio.BufferUnderflowException e) {
            halt();
            send(3, 2, 3);
        } catch (IOException e) {
            halt();
            send(0, 5, 1);
        }
    }

    /** Reads top-level boxes up to and including moov; mdat met on the way is read past. */
    private void readHeader() throws IOException {
        while (true) {
            long size = media.readInt() & 0xffffffffL;
            String type = new String(media.readNBytes(4), StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1) {
                size = media.readLong();
                header = 16;
            }
            loaded += header;
            if (size < header && size != 0 || !type.matches("[a-z0-9 ]{4}")) {
                throw new IllegalArgumentException("not an MP4 box: " + type);
            }
            long body = size == 0 ? total - loaded : size - header;
            if (type.equals("moov")) {
                byte[] moov = new byte[(int) body];
                media.readFully(moov);
                loaded += body;
                readMovie(ByteBuffer.wrap(moov));
                if (duration <= 0) throw new IllegalArgumentException("no movie header");
                return;
            }
            media.skipNBytes(body);
            loaded += body;
        }
    }

    private void readMovie(ByteBuffer box) {
        while (box.remaining() >= 8) {
            int size = box.getInt();
            String type = new String(new byte[]{box.get(), box.get(), box.get(), box.get()}, StandardCharsets.ISO_8859_1);
            if (size < 8 || size - 8 > box.remaining()) throw new IllegalArgumentException("bad box " + type);
            ByteBuffer body = box.slice();
            body.limit(size - 8);
            box.position(box.position() + size - 8);
            if (type.equals("trak")) {
                readMovie(body);
            } else if (type.equals("mvhd")) {
                boolean v1 = body.get() == 1;
                body.position(v1 ? 20 : 12);
                long timescale = body.getInt() & 0xffffffffL;
                if (timescale == 0) throw new IllegalArgumentException("no time scale");
                long length = v1 ? body.getLong() : body.getInt() & 0xffffffffL;
                duration = (int) (length * 1000 / timescale);
            } else if (type.equals("tkhd") && width == 0) {
                body.position(body.get() == 1 ? 88 : 76);
                width = body.getInt() >>> 16;
                height = body.getInt() >>> 16;
            }
        }
    }

    private synchronized void play() {
        if (!prepared || playing) return;
        if (!started) {
            started = true;
            send(7, 4, (int) position());
            buffer();
            send(8, 0, 0);
            send(7, 5, (int) position());
        }
        baseNanos = System.nanoTime();
        playing = true;
        paused = false;
        scheduleEnd();
    }

    /** Loads the media past the header, reporting progress as a percentage of its bytes. */
    private void buffer() {
        if (loaded >= total) return;
        send(1, 20, 0);
        send(7, 7, (int) position());
        try {
            byte[] chunk = new byte[1024];
            int percent = -1, n;
            while ((n = media.read(chunk)) > 0) {
                loaded += n;
                if (percent != (int) (loaded * 100 / total)) {
                    percent = (int) (loaded * 100 / total);
                    send(1, 22, percent);
                }
            }
        } catch (IOException e) {
            send(1, 8, 1);
            return;
        }
        send(1, 21, 0);
        send(7, 8, (int) position());
    }

    private synchronized void hold() {
        if (!playing) return;
        basePosition = position();
        playing = false;
        paused = true;
        cancelEnd();
    }

    private synchronized void seek(int position) {
        if (!prepared) return;
        send(7, 2, position);
        basePosition = Math.max(0, Math.min(position, duration));
        baseNanos = System.nanoTime();
        if (playing) scheduleEnd();
        send(2, 17, 0);
        send(7, 3, position);
    }

    private synchronized void complete() {
        basePosition = duration;
        playing = false;
        send(2, 18, 1);
    }

    private synchronized void halt() {
        if (prepared) send(7, 6, (int) position());
        cancelEnd();
        prepared = started = playing = paused = false;
        basePosition = loaded = total = 0;
        duration = width = height = 0;
        if (media != null) {
            try {
                media.close();
            } catch (IOException ignored) {
            }
            media = null;
        }
    }

    private void scheduleEnd() {
        cancelEnd();
        end = engine.schedule(this::complete, duration - position(), TimeUnit.MILLISECONDS);
    }

    private void cancelEnd() {
        if (end != null) end.cancel(false);
        end = null;
    }

    private long position() {
        if (!playing) return basePosition;
        return Math.min(duration, basePosition + (System.nanoTime() - baseNanos) / 1000000);
    }

    private static byte[] digest(String... parts) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            for (String part : parts) {
                sha.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                sha.update((byte) 0);
            }
            return sha.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
