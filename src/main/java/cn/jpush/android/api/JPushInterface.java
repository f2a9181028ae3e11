package cn.jpush.android.api;

public class JPushInterface {

    /** Result codes of tag and alias requests, heard by callbacks and result broadcasts. */
    public static class a {
        /** Neither tags nor alias given. */
        public static final int b = 6001;
        /** No answer in time. */
        public static final int c = 6002;
        /** Alias with a character not allowed. */
        public static final int d = 6003;
        /** Alias too long. */
        public static final int e = 6004;
        /** Tag with a character not allowed. */
        public static final int f = 6005;
        /** Tag too long. */
        public static final int g = 6006;
        /** More than 1000 tags. */
        public static final int h = 6007;
        /** Tags or alias too long in total. */
        public static final int i = 6008;
        /** Unknown error. */
        public static final int j = 6009;
        /** Ten requests within ten seconds. */
        public static final int l = 6011;
        /** Push is stopped. */
        public static final int m = 6012;
        /** The clock went backwards. */
        public static final int n = 6013;
        /** A request with this sequence is still waiting for its answer. */
        public static final int u = 6020;
        /** A tag request is still waiting for its answer. */
        public static final int v = 6021;
        /** An alias request is still waiting for its answer. */
        public static final int w = 6022;
    }
}
