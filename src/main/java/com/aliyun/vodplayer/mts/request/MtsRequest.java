/*
 * Fetches play info from the MTS endpoint of a region, signing the GET request with the given key
 * pair. start runs requestPlayInfo on the player's executor, on a new thread when there is none,
 * or inline when useExecutor is false. Results travel as Messages: what 1 carries a
 * PlayInfoResult, and what 0 carries an error code in arg1 and text in obj. With the executor they
 * go through MtsMessageHandler to the main looper; inline they are dispatched on the calling
 * thread. dispatchMessage hands them to defaultCallback rather than to callback directly.
 */
package com.aliyun.vodplayer.mts.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.aliyun.vodplayer.player.AliyunVodPlayerImpl;
import com.aliyun.vodplayer.playinfo.response.PlayInfoResult;
import com.aliyun.vodplayer.signature.RequestSigner;
import com.aliyun.vodplayer.signature.CommonParams;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mts请求
 */
public class MtsRequest {
    public interface Callback {
        void onSuccess(PlayInfoResult playInfoResult);
        void onError(int code, String errorMsg);
    }

    /**
     * Receives every result from dispatchMessage; it is built around this request.
     */
    private Callback defaultCallback = new DefaultMtsCallback(this);
    private static final String TAG = MtsRequest.class.getSimpleName();
    private String region;               // Region
    private String authInfo;
    private String videoId;              // 视频id
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    private String mediaType;
    private String encryptRand;
    /**
     * Read by start, obtainMessage and sendMessage, so it must be set before start and left
     * unchanged while a request runs.
     */
    private boolean useExecutor = true;

    public MtsRequest(String region, String authInfo, String videoId,
               String accessKeyId, String accessKeySecret, String securityToken, String mediaType, String encryptRand, Callback callback) {
        this.callback = callback;
        this.region = region;
        this.authInfo = authInfo;
        this.videoId = videoId;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.mediaType = mediaType;
        this.encryptRand = encryptRand;
    }

    public void setUseExecutor(boolean useExecutor) {
        this.useExecutor = useExecutor;
    }

    Callback callback = null;
    /**
     * Bound to the main looper, so queued results are delivered on the UI thread whatever thread
     * ran the request.
     */
    private Handler handler = new MtsMessageHandler(this, Looper.getMainLooper());

    /**
     * Messages with any what other than 0 or 1 are ignored.
     */
    void dispatchMessage(Message msg) {

        if (msg.what == 1) {
            PlayInfoResult playInfoResult = (PlayInfoResult)msg.obj;
            defaultCallback.onSuccess(playInfoResult);
        } else if (msg.what == 0) {
            defaultCallback.onError(msg.arg1, (String)msg.obj);
        }
    }

    public void start() {

        if (useExecutor) {
            Runnable job = new MtsRequestRunnable(this);
            ExecutorService executor = AliyunVodPlayerImpl.getExecutor();
            // Without a shared executor each request gets its own thread.
            if (executor == null) {
                new Thread(job).start();
            } else {
                executor.execute(job);
            }
        } else {
            requestPlayInfo();
        }
    }

    final void requestPlayInfo() {

        // Both use the same key pair. commonParams supplies only the common parameters, which
        // signer signs together with the request parameters.
        CommonParams commonParams = new CommonParams(accessKeyId, accessKeySecret);
        MtsRequestParams params = new MtsRequestParams(authInfo, videoId, securityToken, mediaType, encryptRand);
        RequestSigner signer = new RequestSigner(accessKeyId, accessKeySecret);
        // The region is inserted as the subdomain of the endpoint host, so an empty or wrong
        // region yields a host the GET cannot reach.
        String url = signer.buildSignedUrl("https://mts." + region + ".aliyuncs.com/", "GET",
                commonParams.toMap(), params.getParams());
        // 签名后的url带有凭证，只记录域名
        VcPlayerLog.d(TAG, "mts url = " + "https://mts." + region + ".aliyuncs.com/");
        try {
            String response = HttpClientUtil.doHttpGet(url);

            VcPlayerLog.d(TAG, "mts response : " + response);
            // An empty body is reported as error 600 with its standard tip text.
            if (TextUtils.isEmpty(response)) {
                // 结果为空
                Message msg = obtainMessage();
                msg.what = 0;
                msg.arg1 = 600;
                msg.obj = ErrorcodeUtils.getErrorTipDes(600);
                sendMessage(msg);
            } else {

                JSONObject json = new JSONObject(response);
                // Any "Code" key in the JSON marks a service error: code 601, with the Code value
                // itself as the message.
                if (json.has("Code")) {
                    Message msg = obtainMessage();
                    msg.what = 0;
                    msg.arg1 = 601;
                    msg.obj = JsonUtil.getString(json, "Code");
                    sendMessage(msg);
                } else {
                    PlayInfoResult playInfoResult = PlayInfoResult.parse(json);
                    Message msg = obtainMessage();
                    msg.what = 1;
                    msg.obj = playInfoResult;
                    sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Message msg = obtainMessage();
            msg.what = 0;
            msg.arg1 = 600;
            msg.obj = "数据格式错误";
            sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = obtainMessage();
            msg.what = 0;
            msg.arg1 = 401;
            msg.obj = e.getLocalizedMessage();
            sendMessage(msg);
        }
    }

    /**
     * Queued messages come from the handler's pool; inline dispatch never queues, so a plain
     * Message is enough.
     */
    private Message obtainMessage() {
        if (useExecutor) {
            return handler.obtainMessage();
        } else {
            return new Message();
        }
    }

    private void sendMessage(Message msg) {

        if (useExecutor) {
            handler.sendMessage(msg);
        } else {
            dispatchMessage(msg);
        }
    }

}
