/*
 * Gives apps a public player type whose whole behaviour comes from AliyunVodPlayerImpl, built with
 * a Context.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;

import com.aliyun.vodplayer.player.AliyunVodPlayerImpl;

/**
 * The player apps create.
 */
public class AliyunVodPlayer extends AliyunVodPlayerImpl {

    public AliyunVodPlayer(Context context) {
        super(context);
    }
}
