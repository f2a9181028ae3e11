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
        private String source;
        private String title;
        private String coverPath;

        public AliyunLocalSourceBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public AliyunLocalSourceBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AliyunLocalSourceBuilder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public AliyunLocalSource build() {
            AliyunLocalSource local = new AliyunLocalSource();
            local.source = source;
            local.title = title;
            local.coverPath = coverPath;
            return local;
        }
    }
}
