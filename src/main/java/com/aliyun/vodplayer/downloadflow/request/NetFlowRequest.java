/*
 * Asks the VOD service, with a signed GET request, for the download streams of one video. It
 * reports the parsed result or an error code through AsyncRequest. doWork builds the common public
 * parameters and the video-specific ones. sendRequest then signs them into a URL, fetches it and
 * maps the outcome to a parsed DownloadNetFlow on success, or a status code with a message on
 * failure.
 */
package com.aliyun.vodplayer.downloadflow.request;

import android.text.TextUtils;

import com.aliyun.vodplayer.player.download.model.DownloadNetFlow;
import com.aliyun.vodplayer.mediainfo.AsyncRequest;
import com.aliyun.vodplayer.signature.RequestSigner;
import com.aliyun.vodplayer.signature.CommonParams;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetFlowRequest extends AsyncRequest {

    private static final String TAG = NetFlowRequest.class.getSimpleName();
    private String videoId = null;
    private String accessKeyId = null;
    private String accessKeySecret = null;

    public NetFlowRequest(String accessKeyId, String accessKeySecret, String vid, Callback listener) {
        super(listener);
        this.videoId = vid;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;

    }

    @Override
    public void doWork() {
        CommonParams commonParams = new CommonParams(this.accessKeyId,
                this.accessKeySecret);

        NetFlowParams param = new NetFlowParams(this.videoId);

        RequestSigner signer = new RequestSigner(this.accessKeyId,
                this.accessKeySecret);

        // Public params come from CommonParams, but RequestSigner signs the final URL. Version
        // pins the API version.
        Map<String, String> publicParam = commonParams.toMap();
        publicParam.put("Version", "2017-03-21");
        sendRequest(signer, publicParam, param);


    }

    private void sendRequest(RequestSigner signer, Map<String, String> publicParams, NetFlowParams param) {
        // Both parameter maps feed the signature, so any change to them must happen before this
        // call.
        String url = signer.buildSignedUrl("https://vod.cn-shanghai.aliyuncs.com/", "GET", publicParams, param.getParams());
        VcPlayerLog.d(TAG, "vod.cn-shanghai.aliyuncs.com download url = " + url);
        try {
            String json = HttpClientUtil.doHttpGet(url);
            VcPlayerLog.d(TAG, "vod.cn-shanghai.aliyuncs.com download url response = " + json);
            // An empty or null body reports code 600 with the matching tip text.
            if (TextUtils.isEmpty(json)) {
                postFailure(600, ErrorcodeUtils.getErrorTipDes(600));
                return;
            }

            JSONObject js = new JSONObject(json);
            // A Code field in the reply is taken as a service error and reported as 601, with that
            // field's value as the message.
            if (js.has("Code")) {
                postFailure(601, JsonUtil.getString(js, "Code"));
            } else {
                postSuccess(DownloadNetFlow.parse(js));
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            postFailure(600, "数据格式错误");
        } catch (Exception e) {
            e.printStackTrace();
            postFailure(401, e.getLocalizedMessage());

        }
    }


}
