/*
 * Holds the access key pair and the play key that both data-source builders pass to the player
 * SDK.
 */
package com.ralvavik.med.fen.vod;

public interface Constants {

    String ALIYUN_ACCESS_KEY_ID = "YOUR_ALIYUN_ACCESS_KEY_ID";
    String ALIYUN_ACCESS_KEY_SECRET = "YOUR_ALIYUN_ACCESS_KEY_SECRET";
    String ALIYUN_VOD_PLAY_KEY = "YOUR_ALIYUN_VOD_PLAY_KEY";

}
