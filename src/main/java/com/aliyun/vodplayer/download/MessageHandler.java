/*
 * Routes messages from the native downloader to a MediaDownloader on the looper it is given, which
 * MediaDownloader sets to the main looper. Only what == 9 is handled. arg1 selects progress, info
 * or error handling, and arg2 is passed on as the code.
 */
package com.aliyun.vodplayer.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.utils.VcPlayerLog;

class MessageHandler extends Handler {

    final MediaDownloader owner;

    MessageHandler(MediaDownloader d, Looper looper) {
        super(looper);
        this.owner = d;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        int state = msg.arg1;
        int code = msg.arg2;
        // A null obj becomes the text "null", which is not a JSON object, so the owner's parse
        // fails and nothing is dispatched.
        String customData = "" + msg.obj;
        VcPlayerLog.w(MediaDownloader.TAG, "底层返回出来的消息消息：: what = " + what + " , arg0 = " + state + " , arg1 = " + code + "， customData = " + customData);

        // 9: download state event; 24: progress, 26: info, 25: error
        if(what != 9)
        {
            VcPlayerLog.w(MediaDownloader.TAG, "没有处理的底层消息：: what = " + what + " , arg0 = " + state + " , arg1 = " + code);
            return;
        }
        if (state == 24)
        {
            owner.reportProgress(code, customData);
        }
        else if (state == 26)
        {
            owner.dispatchInfo(code, customData);
        }
        else if (state == 25)
        {
            owner.reportError(code, customData);
        }
        else
        {
            VcPlayerLog.w(MediaDownloader.TAG, "没有处理的底层状态消息：: what = " + what + " , arg0 = " + state + " , arg1 = " + code);
        }
    }
}
