package cn.jiguang.sessionstats;

// Time spent on one page, in seconds.
final class PageRecord {
    final String pageName;
    final long duration;

    /**
     * Immutable: both fields are final and set only here.
     */
    PageRecord(String pageName, long duration) {
        this.pageName = pageName;
        this.duration = duration;
    }
}
