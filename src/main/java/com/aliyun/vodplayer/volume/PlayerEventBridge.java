package com.aliyun.vodplayer.volume;

import android.os.Handler;

import com.alivc.player.IPlayingHandler;

/**
 * Carries the native player's status calls, made on its own thread, to the core's uiHandler as
 * Message(what, arg1 = arg0, arg2 = arg1, obj = customData) for MessageHandler to decode.
 */
class PlayerEventBridge implements IPlayingHandler {
    final MediaPlayerCore playerCore;

    PlayerEventBridge(MediaPlayerCore playerCore) {
        this.playerCore = playerCore;
    }

    @Override
    public void onStatus(int what, int arg0, int arg1, String customData) {
        // Read once: innerDestroy nulls it on the media thread.
        Handler handler = playerCore.uiHandler;
        if (handler != null) {
            // The message is queued on the handler's looper, so onStatus returns without waiting
            // for the UI thread.
            handler.obtainMessage(what, arg0, arg1, customData).sendToTarget();
        }
    }
}
