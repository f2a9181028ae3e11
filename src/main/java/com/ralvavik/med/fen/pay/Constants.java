/*
 * Key names for fields of a WeChat payment response, such as prepay id, nonce and signature.
 */
package com.ralvavik.med.fen.pay;

public interface Constants {

    // **********微信**********
    String WX_STATUS = "status";
    String WX_PREPAYID = "prepay_id";
    String WX_APPID = "appid";
    /**
     * This key is mch_id.
     */
    String WX_PARTNERID = "mch_id";
    String WX_NONCESTR = "nonce_str";
    String WX_PACKAGEVALUE = "package";
    String WX_TIMESTAMP = "timestamp";
    String WX_SIGN = "sign";


}
