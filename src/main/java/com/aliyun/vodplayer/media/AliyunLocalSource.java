/*
 * Names a local file path or URL to play, with an optional title and cover path, set only through
 * the nested builder.
 */
package com.aliyun.vodplayer.media;

/**
 * A local file path or a URL, with an optional title and cover.
 */
public class AliyunLocalSource {
    private String source;
    private String title;
    private String coverPath;

    private AliyunLocalSource() {
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public static class AliyunLocalSourceBuilder {
        /**
         * Created with the builder; build() returns this one instance, so a later setter call
         * still changes it. Fields never set stay null.
         */
        private final AliyunLocalSource local = new AliyunLocalSource();

        public AliyunLocalSourceBuilder setSource(String source) {
            local.source = source;
            return this;
        }

        public AliyunLocalSourceBuilder setTitle(String title) {
            local.title = title;
            return this;
        }

        public AliyunLocalSourceBuilder setCoverPath(String coverPath) {
            local.coverPath = coverPath;
            return this;
        }

        public AliyunLocalSource build() {
            return local;
        }
    }
}
