/*
 * Callbacks for a payment's confirmation, success with a result, or failure with code and message.
 */
package com.ralvavik.med.fen.pay;

public interface PayListener {

    /**
     * 当确认支付后回调
     */
    void onPayConfirm(String result);

    /**
     * 成功
     */
    void onPaySuccess(String result);

    /**
     * 失败
     */
    void onPayFail(String errCode, String errMsg);
}
