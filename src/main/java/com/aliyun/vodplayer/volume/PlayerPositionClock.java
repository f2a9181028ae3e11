/*
 * Supplies PeriodicTask with the core's playback position and native properties by reading the
 * core's player field directly, and gives 0 for the position while no player exists.
 */
package com.aliyun.vodplayer.volume;

import android.content.Context;

class PlayerPositionClock extends PeriodicTask {

    final MediaPlayerCore playerCore;

     PlayerPositionClock(MediaPlayerCore playerCore, Context context) {
        super(context);
        this.playerCore = playerCore;
    }

    @Override
    public int getCurrentPosition() {
        if (playerCore.player != null) {
            return playerCore.player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getPropertyLong(int id, long defValue) {

        return playerCore.getPropertyLong(id, defValue);
    }
}
