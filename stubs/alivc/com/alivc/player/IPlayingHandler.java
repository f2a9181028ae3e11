/* Stand-in for the native player engine's callback (stubs/alivc): see README.md. */
package com.alivc.player;

/** Called on the engine's own thread; what/arg0/arg1 are the codes volume/MessageHandler decodes. */
public interface IPlayingHandler {
    void onStatus(int what, int arg0, int arg1, String customData);
}
