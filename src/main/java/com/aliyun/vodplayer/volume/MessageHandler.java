/*
 * Runs on the main looper and turns event messages aimed at MediaPlayerCore into listener
 * callbacks, error notifications and statistics reports. The message what picks the event family,
 * and arg1, arg2 and obj carry details. Several families map native codes to player error codes,
 * which go to notifyError with a tip text from ErrorcodeUtils. It also runs the self-rescheduling
 * buffer progress tick. Listener fields are read at each event, so callbacks stop once
 * innerDestroy clears them.
 */
package com.aliyun.vodplayer.volume;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.HashMap;
import java.util.Map;

class MessageHandler extends Handler {
    final MediaPlayerCore playerCore;

    MessageHandler(MediaPlayerCore playerCore, Looper main) {
        super(main);
        this.playerCore = playerCore;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        // Note the shift: arg0 holds msg.arg1 and arg1 holds msg.arg2.
        int arg0 = msg.arg1;
        int arg1 = msg.arg2;
        // String concatenation turns a null obj into the text null.
        String customData = "" + msg.obj;
        VcPlayerLog.v(MediaPlayerCore.TAG, playerCore + " "
                + "receive message : what = " + what + " , arg0 = " +
                arg0 + " , arg1 = " + arg1 + " ，customData = " + customData);
        int errorCode = 0;
        switch (what) {

            // With arg0 5, arg1 maps to an error code: 1 gives 401, 2 gives 504, 17 gives 602 and
            // any other value gives 505. Other arg0 values are ignored.
            case 0: {
                if (arg0 == 5) {
                    switch (arg1){
                        case 1:
                            errorCode = 401;
                            break;
                        case 2:
                            errorCode = 504;
                            break;
                        case 17:
                            errorCode = 602;
                            break;
                        default:
                            errorCode = 505;
                            break;
                    }
                    playerCore.notifyError(errorCode, arg0, ErrorcodeUtils.getErrorTipDes(errorCode));
                }
                break;
            }

            // arg0 3 signals prepared, 5 a fixed -1002 error, and 2 an error whose code comes from
            // arg1; for example, arg1 7 gives 506.
            case 3: {
                if (arg0 == 3) {
                    if (playerCore.preparedListener != null) {
                        playerCore.preparedListener.onPrepared();
                    }
                } else if (arg0 == 5) {
                    playerCore.notifyError(-1002, arg0, ErrorcodeUtils.getErrorTipDes(-1002));
                } else if (arg0 == 2) {
                    switch (arg1) {
                        case 6:
                            errorCode = 502;
                            break;
                        case 7:
                            errorCode = 506;
                            break;
                        case 2:
                        case 3:
                        case 9:
                            errorCode = 504;
                            break;
                        default:
                            errorCode = 505;
                            break;
                    }
                    playerCore.notifyError(errorCode, arg0, ErrorcodeUtils.getErrorTipDes(errorCode));
                }
                break;
            }
            case 2: {
                if (arg0 == 17) {
                    if (playerCore.seekListener != null) {
                        playerCore.seekListener.onSeekComplete();
                    }
                }

                if (arg0 == 16) {
                    if (playerCore.readyCallback != null) {
                        playerCore.readyCallback.onReady();
                    }
                }

                // With arg1 1, a stop is posted to the media thread before onCompletion is called.
                // requestStop only queues the stop, so the listener may run before the player has
                // stopped.
                if (arg0 == 18) {
                    if (arg1 == 1) {
                        playerCore.requestStop();
                        if (playerCore.completionListener != null) {
                            playerCore.completionListener.onCompletion();
                        }
                    }
                }
                break;
            }
            case 6: {
                // arg0 = width, arg1 = height
                if (playerCore.videoSizeListener != null) {
                    playerCore.videoSizeListener.onVideoSizeChanged(arg0, arg1);
                }
                break;
            }
            // Tick posted by scheduleBufferUpdate, reporting buffered position as a percentage of
            // duration. Example: 30000 of 120000 gives 25. It reschedules itself one second later.
            // Without a duration there is no percentage, and the listener is not told.
            case 100: {
                int duration = playerCore.getDuration();
                int progress = duration > 0 ? (int) (playerCore.getBufferPosition() * 100f / duration) : 0;

                VcPlayerLog.d(MediaPlayerCore.TAG, "更新总体缓冲进度 " + progress + "%");

                if (playerCore.bufferingListener != null && duration > 0) {
                    playerCore.bufferingListener.onBufferingUpdate(progress);
                }
                playerCore.scheduleBufferUpdate();
                break;
            }
            // Builds the map that handleInfoMap parses; arg1 fills videoTime and, for type 2,
            // seekTime too.
            case 7: {
                Map<String, String> infoMap = new HashMap<>();
                infoMap.put("videoTime", arg1 + "");
                infoMap.put("infoType", arg0 + "");
                if (arg0 == 5 || arg0 == 3 || arg0 == 8) {
                    infoMap.put("costTime", customData);
                }else if(arg0 == 2){
                    infoMap.put("seekTime", arg1 + "");
                }
                playerCore.handleInfoMap(infoMap);
                break;
            }
            // arg0 20, 21 and 22 become info codes 101, 102 and 105 (the last carrying arg1), 23
            // becomes error 511, and 8 becomes error 401, or 510 when arg1 is 2.
            case 1:{
                if (arg0 == 20){
                    if (playerCore.infoListener != null){
                        playerCore.infoListener.onInfo(101, 0);
                    }
                }
                if (arg0 == 21){
                    if (playerCore.infoListener != null){
                        playerCore.infoListener.onInfo(102, 0);
                    }
                }
                if (arg0 == 22){
                    if (playerCore.infoListener != null){
                        playerCore.infoListener.onInfo(105, arg1);
                    }
                }
                if (arg0 == 23){
                    playerCore.notifyError(511, arg0, ErrorcodeUtils.getErrorTipDes(511));
                }
                if (arg0 == 8){
                    errorCode = 401;
                    if (arg1 == 2){
                        errorCode = 510;
                    }
                    playerCore.notifyError(errorCode, arg0, ErrorcodeUtils.getErrorTipDes(errorCode));
                }
                break;
            }
            // Becomes info code 3 with no extra value.
            case 8: {
                if (playerCore.infoListener != null) {
                    playerCore.infoListener.onInfo(3, 0);
                }
                break;
            }
            // Always becomes error 509, with arg0 passed as the extra value.
            case 10: {
                playerCore.notifyError(509, arg0, ErrorcodeUtils.getErrorTipDes(509));
                break;
            }

        }
    }

}
