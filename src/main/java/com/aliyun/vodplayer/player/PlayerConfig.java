/*
 * Holds the one source a PlayerConfig was built with. Each constructor sets a single field, so the
 * other two getters return null, and a reader can tell the source kind by which getter is
 * non-null.
 */
package com.aliyun.vodplayer.player;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * The source a play-info flow is built for; one of the three is set.
 */
public class PlayerConfig {
    private AliyunDataSource dataSource;
    private AliyunPlayAuth playAuth;
    private AliyunLocalSource localSource;

    /**
     * PlayInfoFlow.create calls one of these three constructors per source type.
     */
    public PlayerConfig(AliyunDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public PlayerConfig(AliyunPlayAuth playAuth) {
        this.playAuth = playAuth;
    }

    public PlayerConfig(AliyunLocalSource localSource) {
        this.localSource = localSource;
    }

    public AliyunDataSource getDataSource() {
        return dataSource;
    }

    public AliyunPlayAuth getPlayAuth() {
        return playAuth;
    }

    public AliyunLocalSource getLocalSource() {
        return localSource;
    }
}
