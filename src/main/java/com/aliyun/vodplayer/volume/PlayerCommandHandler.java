/*
 * Executes the commands that MediaPlayerCore's request methods post, on the media thread whose
 * looper it is built with. Prepare, play, pause, resume, seek, stop and destroy therefore reach
 * the native player one at a time, in posting order; unknown codes are ignored.
 */
package com.aliyun.vodplayer.volume;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerCommandHandler extends Handler {

    final MediaPlayerCore playerCore;

    PlayerCommandHandler(MediaPlayerCore playerCore, Looper looper) {
        super(looper);
        this.playerCore = playerCore;
    }

    @Override
    public void handleMessage(Message msg) {
        
        switch (msg.what) {

            // Destroy tears down the core, then quits the looper, which ends the thread and
            // discards any commands still queued.
            case 5: {
                playerCore.innerDestroy();
                getLooper().quit();
                break;
            }

            case 1: {
                playerCore.innerPrepare();
                break;
            }

            case 4: {
                playerCore.innerPause();
                break;
            }

            case 2: {
                playerCore.innerPlay();
                break;
            }
            case 9: {
                playerCore.innerResume();
                break;
            }
            case 6: {
                int position = msg.arg1;
                playerCore.innerSeekTo(position);
                break;
            }
            case 3: {
                playerCore.innerStop();
                break;
            }
            default:
                break;
        }
    }
}
