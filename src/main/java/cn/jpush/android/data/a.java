package cn.jpush.android.data;

/** A push message for the app. */
public class a {
    /**
     * Fields start null or false; nothing here checks them.
     */
    public String content;
    public String messageId;
    public String title;
    public String extras;
    /** The message came in an intent rather than over the push connection. */
    public boolean byIntent;
}
