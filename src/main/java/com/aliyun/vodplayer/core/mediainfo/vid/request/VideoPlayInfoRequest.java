/*
 * Asks the VOD service for the play info of one video id, signing a GET request with the caller's
 * access key pair and play key. start runs the request on a background executor or thread, or
 * directly on the current thread when useHandler is false. requestPlayInfo turns every outcome
 * into a Message whose what is SUCCESS_GET or ERROR_GET. deliverMessage posts it to a main-looper
 * Handler or calls dispatchMessage at once, and dispatchMessage hands the result to
 * resultListener. Empty bodies and unreadable JSON map to 600, a service Code field to 601, and
 * any other exception to 401.
 */
package com.aliyun.vodplayer.core.mediainfo.vid.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.vodplayer.player.AliyunVodPlayerImpl;
import com.aliyun.vodplayer.playinfo.model.PlayInfoResponse;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.signature.CommonParams;
import com.aliyun.vodplayer.signature.RequestSigner;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/* 通过videoId和阿里云秘钥向点播服务请求播放信息 */
public class VideoPlayInfoRequest {

    private static final String TAG = VideoPlayInfoRequest.class.getSimpleName();

    /** 消息类型 */
    private static final int SUCCESS_GET = 1;
    /**
     * These are the values of Message.what; error messages carry the code in arg1 and the tip text
     * in obj.
     */
    private static final int ERROR_GET = 0;

    /** 错误码 */
    private static final int ERROR_REQUEST = 600;
    private static final int ERROR_REQUEST_ID = 601;
    private static final int ERROR_NO_NETWORK = 401;

    /**
     * Decides both how start runs the request and how its Message is delivered, so it must be set
     * before start.
     */
    private boolean useHandler = true;
    /**
     * dispatchMessage sends results to this listener, which is built around this request; the
     * constructor's callback is kept in the separate callback field.
     */
    private Callback resultListener = new DefaultCallback(this);
    Callback callback = null;

    private String videoId = "";

    private String accessKeyId = "";

    private String accessKeySecret = "";

    private String playKey = "";


    private Handler handler;

    public interface Callback {
        void onPlayInfoLoaded(PlayInfoResponse info);

        void onError(int errorCode, String msg);
    }

    public VideoPlayInfoRequest(AliyunDataSource dataSource, Callback callback) {
        // The Handler always targets the main looper; when useHandler is false, obtainMessage and
        // deliverMessage bypass it.
        handler = new RequestHandler(this, Looper.getMainLooper());
        this.callback = callback;

        // A null data source leaves the id, key pair and play key as empty strings.
        if (dataSource != null) {
            videoId = dataSource.getVideoId();

            accessKeyId = dataSource.getAccessKeyId();

            accessKeySecret = dataSource.getAccessKeySecret();

            playKey = dataSource.getPlayKey();
        }
    }

    // 为false时在当前线程同步请求并直接回调，不经过handler
    public void setUseHandler(boolean useHandler) {
        this.useHandler = useHandler;
    }

    /**
     * Messages with any other what value are ignored.
     */
    void dispatchMessage(Message msg) {
        if (msg.what == SUCCESS_GET) {
            PlayInfoResponse info = (PlayInfoResponse) msg.obj;
            resultListener.onPlayInfoLoaded(info);
        } else if (msg.what == ERROR_GET) {
            resultListener.onError(msg.arg1, (String) msg.obj);
        }
    }

    /** play info request */
    public void start() {
        if (useHandler) {
            Runnable runnable = new RequestRunnable(this);
            // Uses the player's shared executor when one exists, otherwise a fresh thread for this
            // single request.
            ExecutorService excutor = AliyunVodPlayerImpl.getExecutor();
            if (excutor == null) {
                new Thread(runnable).start();
            } else {
                excutor.execute(runnable);
            }
        } else {
            requestPlayInfo();
        }
    }

    /** play info request */
    final void requestPlayInfo() {

        // The common parameters built from the key pair, plus a Version entry, are signed together
        // with the request parameters built from the video id and play key.
        CommonParams commonParams = new CommonParams(accessKeyId, accessKeySecret);
        RequestParams requestParams = new RequestParams(videoId, playKey);
        RequestSigner signer = new RequestSigner(accessKeyId, accessKeySecret);
        Map<String, String> params = commonParams.toMap();
        params.put("Version", "2017-03-21");
        String url = "https://vod.cn-shanghai.aliyuncs.com/";
        String requestUrl = signer.buildSignedUrl(url, "GET", params, requestParams.getParams());
        VcPlayerLog.d(TAG, "vod.cn-shanghai url = " + requestUrl);

        try {
            String responseStr = HttpClientUtil.doHttpGet(requestUrl);
            // The body carries the play auth's key pair and security token: only its length is
            // logged.
            VcPlayerLog.d(TAG, "vod.cn-shanghai responseStr length = "
                    + (responseStr == null ? 0 : responseStr.length()));

            Message msg;
            // A null or empty body counts as a failed request with code 600.
            if (TextUtils.isEmpty(responseStr)) {
                int errorCode = ERROR_REQUEST;
                String errorTips = ErrorcodeUtils.getErrorTipDes(errorCode);
                msg = obtainMessage();
                msg.what = ERROR_GET;
                msg.arg1 = errorCode;
                msg.obj = errorTips;
                deliverMessage(msg);
            } else {
                JSONObject jsonObject = new JSONObject(responseStr);

                // A Code field marks a service-side error. It is reported as 601, with the Code
                // value itself as the message instead of a tip.
                if (jsonObject.has("Code")) {//错误callback
                    int errorCode = ERROR_REQUEST_ID;
                    String errorTips = JsonUtil.getString(jsonObject, "Code");
                    msg = obtainMessage();
                    msg.what = ERROR_GET;
                    msg.arg1 = errorCode;
                    msg.obj = errorTips;
                    deliverMessage(msg);
                } else {

                    PlayInfoResponse info = PlayInfoResponse.parse(jsonObject);
                    msg = obtainMessage();
                    msg.what = SUCCESS_GET;
                    msg.obj = info;
                    deliverMessage(msg);
                }
            }

        } catch (JSONException e) {
            // Unparseable JSON in the body is reported like an empty body, with code 600.
            e.printStackTrace();
            int errorCode = ERROR_REQUEST;
            String errorTips = ErrorcodeUtils.getErrorTipDes(errorCode);
            Message msg = obtainMessage();
            msg.what = ERROR_GET;
            msg.arg1 = errorCode;
            msg.obj = errorTips;
            deliverMessage(msg);

        } catch (Exception e) {
            // Every other failure, including network errors, is reported as
            // ERROR_NO_NETWORK.
            e.printStackTrace();
            int errorCode = ERROR_NO_NETWORK;
            String errorTips = ErrorcodeUtils.getErrorTipDes(errorCode);
            Message msg = obtainMessage();
            msg.what = ERROR_GET;
            msg.arg1 = errorCode;
            msg.obj = errorTips;
            deliverMessage(msg);
        }
    }

    /**
     * Takes a pooled message from the Handler only when the message will be sent through it;
     * direct dispatch uses a plain Message.
     */
    private Message obtainMessage() {
        if (useHandler) {
            return handler.obtainMessage();
        }
        return new Message();
    }

    /**
     * With the Handler, the result reaches dispatchMessage on the main thread via RequestHandler.
     * Without it, dispatch happens synchronously before requestPlayInfo returns.
     */
    private void deliverMessage(Message msg) {
        if (useHandler) {
            handler.sendMessage(msg);
        } else {
            dispatchMessage(msg);
        }
    }
}
