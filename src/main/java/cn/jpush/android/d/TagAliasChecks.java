package cn.jpush.android.d;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;
import java.util.regex.Pattern;

/** Checks of tags and aliases: letters, digits and _!@#$&*+=.| only, at most 40 bytes each, 1000 tags. */
public final class TagAliasChecks {
    /**
     * The star admits an empty string. \p{L} and \p{N} take letters and digits of any script.
     */
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]*");
    private static final int MAX_BYTES = 40;

    public static boolean isValidName(String tag) {
        // A null name throws NullPointerException from the matcher.
        return NAME.matcher(tag).matches();
    }

    /** 0 when the alias may be set, else its error code. */
    public static int checkAlias(String alias) {
        if (!isValidName(alias)) {
            return JPushInterface.ErrorCode.INVALID_ALIAS;
        }
        // getBytes() uses the platform charset, UTF-8 on Android, so a CJK character counts 3
        // bytes: 14 of them make 42, over 40.
        return alias.getBytes().length > MAX_BYTES ? JPushInterface.ErrorCode.ALIAS_TOO_LONG : 0;
    }

    /** 0 when the tags may be set, else the error code of the first fault. */
    public static int checkTags(Set<String> tags) {
        // Size is checked before any tag, so 1001 valid tags give TOO_MANY_TAGS.
        if (tags.size() > 1000) {
            return JPushInterface.ErrorCode.TOO_MANY_TAGS;
        }
        for (String tag : tags) {
            if (!isValidName(tag)) {
                return JPushInterface.ErrorCode.INVALID_TAG;
            }
            if (tag.getBytes().length > MAX_BYTES) {
                return JPushInterface.ErrorCode.TAG_TOO_LONG;
            }
        }
        return 0;
    }
}
