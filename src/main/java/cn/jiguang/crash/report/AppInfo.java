package cn.jiguang.crash.report;

// An installed app, as found by InstalledAppScanner.
public final class AppInfo {
    public final String packageName;

    /**
     * equals is not overridden, so removal from a list matches the same instance only.
     */
    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
