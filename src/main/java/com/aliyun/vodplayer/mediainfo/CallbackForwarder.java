package com.aliyun.vodplayer.mediainfo;

/**
 * Hands a request's result to the listener it was built with, if any.
 */
class CallbackForwarder implements AsyncRequest.Callback<Object> {
    final AsyncRequest request;

    CallbackForwarder(AsyncRequest request) {
        this.request = request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        // A request built without a listener finishes silently; the raw listener takes any Object,
        // hence the suppressed warning.
        if (request.listener != null) {
            request.listener.onSuccess(result);
        }
    }

    @Override
    public void onFail(int statusCode, String errorMsg) {
        if (request.listener != null) {
            request.listener.onFail(statusCode, errorMsg);
        }
    }
}
