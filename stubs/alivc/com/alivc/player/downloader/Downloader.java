/* Stand-in for the native downloader com.alivc.player.downloader.Downloader (stubs/alivc): see README.md. */
package com.alivc.player.downloader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL at a time on its own thread to the save path, as served, and reports start,
 * progress (whole percents, rising), completion, stop and errors to its IDownloadHandler.
 */
public class Downloader {
    static final int EVENT_DOWNLOAD = 9;
    static final int STATE_PROGRESS = 24;
    static final int STATE_ERROR = 25;
    static final int STATE_INFO = 26;
    static final int INFO_START = 12;
    static final int INFO_COMPLETE = 13;
    static final int INFO_STOP = 14;
    /** Error code when no HTTP status was received (the player's "no network"). */
    static final int ERROR_NETWORK = 401;

    private final IDownloadHandler handler;
    private String savePath;
    private volatile boolean stopRequested;
    private volatile Thread worker;

    public Downloader(IDownloadHandler handler) {
        this.handler = handler;
    }

    /**
     * The key and circle count decrypt encrypted streams; the stand-in saves the bytes as served.
     */
    public void setDownloadSourceKey(String key, int circleCount) {
    }

    public void setSaveMp4Path(String path) {
        savePath = path;
    }

    public void setSaveM3u8Path(String name, String dir) {
        savePath = new File(dir, name + ".m3u8").getAbsolutePath();
    }

    /**
     * Returns 0 once the transfer thread is started, -1 while another transfer is running. Every
     * format is saved as the one file the URL serves; index is where an m3u8 resumes and is not
     * used for a single file.
     */
    public synchronized int startDownloadMedia(String url, String format, int index) {
        if (worker != null) {
            return -1;
        }
        final String path = savePath;
        stopRequested = false;
        worker = new Thread(() -> transfer(url, path), "Downloader");
        worker.start();
        return 0;
    }

    public void stopDownloadMedia() {
        stopRequested = true;
    }

    /**
     * Stops the transfer, waits for it to end and deletes the saved file.
     */
    public void clearDownloadMedias() {
        stopRequested = true;
        Thread running = worker;
        if (running != null) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (savePath != null) {
            new File(savePath).delete();
        }
    }

    private void transfer(String url, String path) {
        HttpURLConnection connection = null;
        try {
            info(INFO_START, url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                error(status, url, "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            File file = new File(path);
            file.getParentFile().mkdirs();
            int percent = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopRequested) {
                        info(INFO_STOP, url);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now > percent) {
                        percent = now;
                        report(STATE_PROGRESS, 0, json(url).put("progress", percent));
                    }
                }
            }
            if (percent < 100) {
                report(STATE_PROGRESS, 0, json(url).put("progress", 100));
            }
            info(INFO_COMPLETE, url);
        } catch (IOException e) {
            error(ERROR_NETWORK, url, e.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            worker = null;
        }
    }

    private void info(int code, String url) throws JSONException {
        report(STATE_INFO, code, json(url));
    }

    private void error(int code, String url, String msg) {
        try {
            report(STATE_ERROR, code, json(url).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(String url) throws JSONException {
        return new JSONObject().put("url", url);
    }

    private void report(int state, int code, JSONObject customData) {
        handler.onStatus(EVENT_DOWNLOAD, state, code, customData.toString());
    }
}
