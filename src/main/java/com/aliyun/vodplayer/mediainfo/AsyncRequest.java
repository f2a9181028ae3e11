/*
 * Base for one-shot requests that report a single result. When runInMainThread is true, start()
 * hands a RequestRunnable to the player's shared executor, or to a new thread if there is none,
 * and results are queued to a handler on the main looper. When it is false, doWork runs on the
 * caller's thread and results are dispatched at once. Subclasses implement doWork and end it with
 * postSuccess or postFailure.
 */
package com.aliyun.vodplayer.mediainfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.vodplayer.player.AliyunVodPlayerImpl;

import java.util.concurrent.ExecutorService;

public abstract class AsyncRequest {
    private Handler mainHandler;
    Callback listener = null;
    private boolean runInMainThread = true;
    private AsyncRequest.Callback resultCallback = new CallbackForwarder(this);

    /**
     * what 1 carries a success result in obj; what 0 carries a failure, with the status in arg1
     * and the message in obj; other values are ignored.
     */
    void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            resultCallback.onSuccess(msg.obj);
        } else if (msg.what == 0) {
            resultCallback.onFail(msg.arg1, (String) msg.obj);
        }
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(int statusCode, String errorMsg);
    }

    public AsyncRequest(Callback listener) {
        this.mainHandler = new MainThreadHandler(this, Looper.getMainLooper());
        this.listener = listener;
    }

    public void setRunInMainThread(boolean runInMain) {
        this.runInMainThread = runInMain;
    }

    public void start() {
        if (this.runInMainThread) {
            ExecutorService mPool = AliyunVodPlayerImpl.getExecutor();
            RequestRunnable task;
            if (mPool == null) {
                task = new RequestRunnable(this);
                (new Thread(task)).start();
            } else {
                task = new RequestRunnable(this);
                mPool.execute(task);
            }
        } else {
            this.doWork();
        }

    }

    public abstract void doWork();

    public void postSuccess(Object obj) {
        Message msg = this.createMessage();
        msg.what = 1;
        msg.obj = obj;
        this.sendMessage(msg);
    }

    public void postFailure(int statusCode, String errorMsg) {
        Message msg = this.createMessage();
        msg.what = 0;
        msg.arg1 = statusCode;
        msg.obj = errorMsg;
        this.sendMessage(msg);
    }

    private Message createMessage() {
        // A pooled message from the handler is used only when it will be queued; a direct dispatch
        // needs no target.
        return this.runInMainThread ? this.mainHandler.obtainMessage() : new Message();
    }

    private void sendMessage(Message msg) {
        if (this.runInMainThread) {
            this.mainHandler.sendMessage(msg);
        } else {
            this.dispatchMessage(msg);
        }

    }

}
