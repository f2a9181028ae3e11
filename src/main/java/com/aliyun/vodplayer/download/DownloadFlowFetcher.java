/*
 * Resolves the downloadable streams of one video and turns them into download items. A fetcher is
 * built either from a play auth plus a fetch mode or from a data source. get() picks the path: the
 * play-auth path goes straight to a play-info flow in encryption-only mode, and the data-source
 * path first sends a signed net-flow request. Results come back through callbacks created here.
 * getDownloadInfos() later reads the package-shared qualitySelector and mediaInfo fields, so both
 * must be set before it is called.
 */
package com.aliyun.vodplayer.download;

import android.content.Context;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.player.download.model.DownloadItem;
import com.aliyun.vodplayer.downloadflow.request.NetFlowRequest;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.player.QualitySelector;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadFlowFetcher {
    /**
     * Set only by the data-source constructor and null on the play-auth path, which is how get()
     * tells the two paths apart.
     */
    private AliyunDataSource dataSource;
    PlayInfoFlow playInfo;
    AliyunMediaInfo mediaInfo;
    QualitySelector qualitySelector;
    private AliyunPlayAuth playAuth;
    /**
     * Read only on the play-auth path, where fetchMediaInfo uses it to decide whether
     * refreshPlayAuth is asked.
     */
    private FetchMode mode;
    /**
     * Passed on to both the net-flow request and the play-info flow started here; see AsyncRequest
     * for how each value changes threading.
     */
    private boolean runInMainThread = true;
    /**
     * Stays normal on the data-source path; the play-auth path switches it to EncryptionOnly,
     * which filters what getDownloadInfos lists.
     */
    QualitySelector.EncryptMode encryptionMode = QualitySelector.EncryptMode.EncryptionNormal;

    public void setRunInMainThread(boolean runInMainThread) {
        this.runInMainThread = runInMainThread;
    }

    /**
     * Play auth wins when both are set; with neither set the call does nothing.
     */
    public void get() {
        if (playAuth != null) {
            fetchEncryptionOnly();
        } else if (dataSource != null) {
            fetchFromServer();
        }
    }

    private void fetchEncryptionOnly() {
        // Must be set before fetchMediaInfo, because the mode is read later when download items
        // are listed.
        encryptionMode = QualitySelector.EncryptMode.EncryptionOnly;
        fetchMediaInfo();
    }

    public enum FetchMode {
        prepare, start
    }

    public DownloadFlowFetcher(AliyunPlayAuth playAuth, FetchMode fmode) {
        this.playAuth = playAuth;
        this.mode = fmode;
    }

    /**
     * Builds a fresh data source with the quality forced on. Only the quality, keys, play key and
     * video id of the given source are copied; its other fields are not carried over.
     */
    public DownloadFlowFetcher(Context context, AliyunDataSource source) {
        AliyunDataSource.AliyunDataSourceBuilder builder = new AliyunDataSource.AliyunDataSourceBuilder(context);
        builder.setQuality(source.getQuality());
        builder.setForceQuality(true);
        builder.setAccessKeySecret(source.getAccessKeySecret());
        builder.setPlayKey(source.getPlayKey());
        builder.setVideoId(source.getVideoId());
        builder.setAccessKeyId(source.getAccessKeyId());
        this.dataSource = builder.build();
    }

    private void fetchFromServer() {

        // NetFlowCallback receives this fetcher, so the response is routed back to it.
        NetFlowRequest request = new NetFlowRequest(dataSource.getAccessKeyId(),
                dataSource.getAccessKeySecret(), dataSource.getVideoId(),
                new NetFlowCallback(this));

        request.setRunInMainThread(runInMainThread);
        request.start();
    }

    /**
     * Creates the play-info flow from the play auth or the data source, hooks a StartForwarder for
     * this fetcher as its callback and starts it; each call replaces playInfo.
     */
    final void fetchMediaInfo() {

        if (playAuth != null) {

            // prepare uses the given play auth as is. start first asks the subclass for a
            // refreshed one, and keeps the given one when none comes.
            if (mode == FetchMode.prepare) {
                playInfo = PlayInfoFlow.create(playAuth);

            } else if (mode == FetchMode.start) {
                AliyunPlayAuth refreshed = refreshPlayAuth(playAuth.getVideoId(), playAuth.getQuality(),
                        playAuth.getFormat(), playAuth.getTitle());
                if (refreshed != null) {
                    playAuth = refreshed;
                }
                playInfo = PlayInfoFlow.create(playAuth);
            }
        } else {
            playInfo = PlayInfoFlow.create(dataSource);
        }
        playInfo.setCallback(new StartForwarder(this));
        playInfo.setRunInMainThread(runInMainThread);
        playInfo.start();
    }

    /**
     * Called only in start mode, on the thread running fetchMediaInfo; returning null keeps the
     * current play auth.
     */
    public abstract AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title);


    /**
     * Set by the caller before get(); other package classes read it, this class does not.
     */
    DownloadFlowListener flowListener;

    public void setOnDownloadFlowListener(DownloadFlowListener listener) {
        this.flowListener = listener;
    }

    public interface DownloadFlowListener {
        void onFail(int code, String msg);

        void onSuccess();
    }

    /**
     * Returns null when the selector lists nothing for the current encryption mode. Otherwise it
     * returns one item per listed stream, in the selector's order.
     */
    public List<DownloadItem> getDownloadInfos() {
        List<PlayUrlInfo> list = this.qualitySelector.listPlayInfos(encryptionMode);
        if (list == null || list.isEmpty()) {
            return null;

        } else {
            List<DownloadItem> downloadInfos = new ArrayList<>();
            for (PlayUrlInfo urlInfo : list) {
                String clientRand = urlInfo.getRand();

                String plaintext = urlInfo.getPlaintext();
                String videoId = this.qualitySelector.getVid();
                String complexity = urlInfo.getComplexity();
                // TBMPlayer derives the key from the video id, the stream's rand and its
                // plaintext, and the circle count from the video id, the rand and the complexity.
                String decryptKey = TBMPlayer.getKey(videoId, clientRand, plaintext);
                int circleCount = TBMPlayer.getCircleCount(videoId, clientRand, complexity);
                DownloadItem downloadInfo = new DownloadItem();
                downloadInfo.setCircleCount(circleCount);
                downloadInfo.setKey(decryptKey);
                downloadInfo.setUrl(urlInfo.getUrl());
                // Fresh entry in Prepare state with zero progress and no save path;
                // SourceFlowCallback fills in the path once an item is chosen for download.
                AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
                mediaInfo.setProgress(0);
                mediaInfo.setSavePath(null);
                mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
                mediaInfo.setQuality(QualitySelector.qualityNameOf(urlInfo));
                mediaInfo.setFormat(urlInfo.getFormat());
                mediaInfo.setDuration(urlInfo.getDuration());
                mediaInfo.setSize(urlInfo.getSize());
                // Cover, title and vid come from the fetcher's media info, so every item of one
                // call shares them.
                mediaInfo.setCoverUrl(this.mediaInfo.getPostUrl());
                mediaInfo.setTitle(this.mediaInfo.getTitle());
                mediaInfo.setVid(this.mediaInfo.getVideoId());
                VcPlayerLog.d(DownloadTask.TAG, "downloadNetFlow ..title = " + mediaInfo.getTitle());

                downloadInfo.setMediaInfo(mediaInfo);
                downloadInfos.add(downloadInfo);
            }

            return downloadInfos;
        }
    }

}
