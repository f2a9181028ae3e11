/*
 * Receives the outcome of a player's PlayInfoFlow. On success it copies media info, quality
 * selector and vid into the player and continues with prepareAsyncActual, unless release has
 * cleared the flow. On failure it passes the code and message to the error listener with extra 2.
 */
package com.aliyun.vodplayer.player;

import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.utils.VcPlayerLog;

class PlayInfoCallback implements PlayInfoFlow.Callback {
    final AliyunVodPlayerImpl player;

    PlayInfoCallback(AliyunVodPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayInfoReady() {
        if (this.player.mBaseFlow != null) {
            this.player.mMediaInfo = this.player.mBaseFlow.getMediaInfo();
            this.player.mQualitySelector = this.player.mBaseFlow.getQualitySelector();
            this.player.mVid = this.player.mBaseFlow.getVid();
            this.player.prepareAsyncActual();
        }
    }

    @Override
    public void onPlayInfoError(int code, String msg) {
        VcPlayerLog.e(AliyunVodPlayerImpl.TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + msg);
        if (this.player.errorListener != null) {
            this.player.errorListener.onError(code, 2, msg);
        }
    }
}
