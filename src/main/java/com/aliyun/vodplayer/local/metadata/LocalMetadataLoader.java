/*
 * Builds a LocalMediaInfo for a local source on AsyncRequest's work path and posts it as success,
 * or posts failure 502 when the source string is empty. When the source names an existing file, a
 * MediaMetadataRetriever reads its duration, size, title and a cover frame. Otherwise the title
 * and cover come from the source itself, with the URL's last path segment as a fallback title.
 * Both paths then set url to the source string and format to "mp4". The mediaInfo field is shared:
 * doWork creates it and readFileMetadata fills it, so readFileMetadata must only run after doWork
 * has created it.
 */
package com.aliyun.vodplayer.local.metadata;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.aliyun.vodplayer.core.request.local.model.LocalMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.mediainfo.AsyncRequest;
import com.aliyun.vodplayer.utils.BitmapUtils;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;

import java.io.File;

public class LocalMetadataLoader extends AsyncRequest {

    private AliyunLocalSource source;

    public LocalMetadataLoader(AliyunLocalSource source, Callback callback) {
        super(callback);
        this.source = source;
    }

    /**
     * Replaced by a new instance on each doWork call, before either branch writes into it.
     */
    private LocalMediaInfo mediaInfo;

    @Override
    public void doWork() {
        // An empty source is posted as a failure: there is no input file.
        if (TextUtils.isEmpty(source.getSource())) {
            postFailure(502, ErrorcodeUtils.getErrorTipDes(502));
            return;
        }
        mediaInfo = new LocalMediaInfo();
        File file = new File(source.getSource());
        // A source that is not an existing file, such as a network URL, skips the retriever and
        // only copies the fields the source already holds.
        if (file.exists()) {
            readFileMetadata();
        } else {
            mediaInfo.coverPath = source.getCoverPath();
            mediaInfo.title = source.getTitle();
            if (TextUtils.isEmpty(mediaInfo.title)) {

                // 没有标题时，取url中去掉参数后的文件名
                String url = source.getSource();
                // The query string is cut off first, then everything up to the last '/':
                // "dir/clip.mp4?t=1" becomes "dir/clip.mp4" and then "clip.mp4"; with no '/' the
                // title stays empty.
                int index = url.indexOf('?');
                String subUrl = url.substring(0, index < 0 ? url.length() : index);

                index = subUrl.lastIndexOf('/');
                if (index >= 0) {
                    subUrl = subUrl.substring(index + 1, subUrl.length());
                    mediaInfo.title = subUrl;
                }
            }
        }
        mediaInfo.url = source.getSource();
        mediaInfo.format = "mp4";
        // Reached even when readFileMetadata stopped early, because it swallows runtime errors;
        // fields it never set keep their defaults.
        postSuccess(mediaInfo);
    }

    private void readFileMetadata() {

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            String paths = source.getSource();
            mmr.setDataSource(paths);
            String durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // A missing duration gives Integer.valueOf(null), which throws NumberFormatException;
            // the catch leaves 0.
            int duration = 0;
            try {
                duration = Integer.valueOf(durationString);
            } catch (Exception e) {
            }

            mediaInfo.duration = duration;

            String heightString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int height = 0;
            if (!TextUtils.isEmpty(heightString)) {
                try {
                    height = Integer.valueOf(heightString);
                } catch (Exception e) {
                }
            }
            mediaInfo.height = height;

            int width = 0;
            String widthString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(widthString)) {
                try {
                    width = Integer.valueOf(widthString);
                } catch (Exception e) {
                }
            }
            mediaInfo.width = width;

            // Title priority: the source's own title, then the embedded metadata title, then the
            // file name.
            String title = source.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            if (TextUtils.isEmpty(title)) {
                title = new File(paths).getName();
            }

            mediaInfo.title = title;

            String coverPath = source.getCoverPath();

            // 没有封面时，取一帧保存到视频所在目录
            if (TextUtils.isEmpty(coverPath)) {
                // With no time argument the retriever picks a frame itself; the bitmap is written
                // into the video's directory, named by the title just chosen.
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap != null) {
                    File file = new File(paths);
                    coverPath = BitmapUtils.bitmap2File(bitmap, mediaInfo.title,
                            file.getParentFile().getAbsolutePath());
                }
            }
            mediaInfo.coverPath = coverPath;

        } catch (RuntimeException ex) {
        } finally {
            try {
                // release sits in finally so the retriever is freed on the error path too; its own
                // failures are ignored.
                mmr.release();
            } catch (Exception ex) {
            }
        }
    }
}
