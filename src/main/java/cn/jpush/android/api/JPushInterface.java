package cn.jpush.android.api;

/**
 * Holds the result codes of tag and alias requests. The codes start at 6001; 6010 and 6014 to 6019
 * are not defined. 6007 matches the more-than-1000-tags check in TagAliasChecks, and 6004 and 6006
 * its 40-byte limit.
 */
public class JPushInterface {

    /** Result codes of tag and alias requests, heard by callbacks and result broadcasts. */
    public static class ErrorCode {
        /** Neither tags nor alias given. */
        public static final int NOTHING_TO_SET = 6001;
        /** No answer in time. */
        public static final int TIMEOUT = 6002;
        /** Alias with a character not allowed. */
        public static final int INVALID_ALIAS = 6003;
        /** Alias too long. */
        public static final int ALIAS_TOO_LONG = 6004;
        /** Tag with a character not allowed. */
        public static final int INVALID_TAG = 6005;
        /** Tag too long. */
        public static final int TAG_TOO_LONG = 6006;
        /** More than 1000 tags. */
        public static final int TOO_MANY_TAGS = 6007;
        /** Tags or alias too long in total. */
        public static final int PAYLOAD_TOO_LONG = 6008;
        /** Unknown error. */
        public static final int UNKNOWN_ERROR = 6009;
        /** Ten requests within ten seconds. */
        public static final int TOO_FREQUENT = 6011;
        /** Push is stopped. */
        public static final int PUSH_STOPPED = 6012;
        /** The clock went backwards. */
        public static final int CLOCK_BACKWARDS = 6013;
        /** A request with this sequence is still waiting for its answer. */
        public static final int REQUEST_PENDING = 6020;
        /** A tag request is still waiting for its answer. */
        public static final int TAG_REQUEST_PENDING = 6021;
        /** An alias request is still waiting for its answer. */
        public static final int ALIAS_REQUEST_PENDING = 6022;
    }
}
