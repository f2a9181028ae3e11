/* Stand-in for the native downloader's callback (stubs/alivc): see README.md. */
package com.alivc.player.downloader;

/**
 * Called on the downloader's own thread. what 9 is a download event; state 24 is progress, 25 an
 * error (code, JSON "url" and "msg"), 26 an info (code 12 start, 13 complete, 14 stop).
 */
public interface IDownloadHandler {
    void onStatus(int what, int state, int code, String customData);
}
