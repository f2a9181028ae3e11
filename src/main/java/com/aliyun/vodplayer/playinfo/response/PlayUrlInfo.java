/*
 * Turns a JSON array of stream entries into PlayUrlInfo objects, one per usable element, holding
 * duration, dimensions, fps, bitrate, size, format, definition, URL and an encryption flag.
 * `parseList` walks the array, logging its length, each added URL and the final count, and calls
 * the private `parse` for every element. `parse` fills the fields through JsonUtil and reads the
 * rand, plaintext and complexity strings only when encryption equals 1. The getters expose the
 * parsed values, with `getMaxSide` and `isEncrypted` derived from them, and a few setters let
 * callers overwrite fields after parsing.
 */
package com.aliyun.vodplayer.playinfo.response;

import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrlInfo {
    private static final String logTag = PlayUrlInfo.class.getSimpleName();

    private int duration;
    private int height;
    private String url;
    private int fps;
    private int width;
    private int bitrate;
    private int size;
    private String format;
    private String definition;
    /**
     * Only the value 1 counts as encrypted, both in `parse` and in `isEncrypted`; any other number
     * leaves the three key strings below at their defaults.
     */
    private int encryption = 0;
    private String activityName;
    /**
     * These start as empty strings and are overwritten by `parse` only for encrypted entries, so
     * unencrypted entries return empty text rather than null from their getters.
     */
    private String rand = "";
    private String plaintext = "";
    private String complexity = "";
    
    public static List<PlayUrlInfo> parseList(JSONArray jsonObjArray) {
        
        // A null array gives null, not an empty list, so callers have to handle both outcomes.
        if ( jsonObjArray == null ) {
            VcPlayerLog.w(logTag, "jsonArray == null ");
            return null;
        }
        
        List<PlayUrlInfo> list = new ArrayList<PlayUrlInfo>();
        
        int length = jsonObjArray.length();
        VcPlayerLog.w(logTag, "getInfoArrayFromJson() length = " + length );
        for ( int i = 0; i < length; i++ ) {
            // Each element is parsed on its own: a JSONException from one element is printed and
            // that element skipped. For example, an array of three entries where one is not an
            // object yields a list of two.
            try {
                PlayUrlInfo info = PlayUrlInfo.parse(jsonObjArray.getJSONObject(i));
                if ( info != null ) {
                    VcPlayerLog.w(logTag, "getInfoArrayFromJson() add = " + info.getUrl() );
                    list.add(info);
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        
        VcPlayerLog.w(logTag, "getInfoArrayFromJson() retunr length = " + list.size() );
        return list;
    }
    
    /**
     * Fills a new instance from one JSON entry, returning null for null input; the three key
     * strings are read only when encryption is 1.
     */
    private static PlayUrlInfo parse(JSONObject jsonObject) {
        if ( jsonObject == null ) {
            return null;
        }
        PlayUrlInfo info = new PlayUrlInfo();
        info.duration = JsonUtil.getInt(jsonObject, "duration");
        info.height = JsonUtil.getInt(jsonObject, "height");
        info.url = JsonUtil.getString(jsonObject, "Url");
        info.fps = JsonUtil.getInt(jsonObject, "fps");
        info.width = JsonUtil.getInt(jsonObject, "width");
        info.bitrate = JsonUtil.getInt(jsonObject, "bitrate");
        info.size = JsonUtil.getInt(jsonObject, "size");
        info.format = JsonUtil.getString(jsonObject, "format");
        info.definition = JsonUtil.getString(jsonObject, "definition");
        info.encryption = JsonUtil.getInt(jsonObject, "encryption");
        info.activityName = JsonUtil.getString(jsonObject, "activityName");
        if ( info.encryption == 1 ) {
            info.rand = JsonUtil.getString(jsonObject, "rand");
            info.plaintext = JsonUtil.getString(jsonObject, "plaintext");
            info.complexity = JsonUtil.getString(jsonObject, "complexity");
        }
        return info;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Larger of width and height, e.g. 1280x720 and 720x1280 both give 1280, so landscape and
     * portrait streams compare by the same size.
     */
    public int getMaxSide() {
        return Math.max(width, height);
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public boolean isEncrypted() {
        return encryption == 1;
    }

    public String getRand() {
        return rand;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public String getComplexity() {
        return complexity;
    }

    public int getSize() {
        return size;
    }
}
