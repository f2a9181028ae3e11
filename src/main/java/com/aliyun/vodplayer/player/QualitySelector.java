/*
 * Picks one playable stream from a video's play info list for a requested quality name. Each
 * stream gets a level from 0 (FD) to 6 (OD): a marker in its activity name means OD, otherwise
 * resolutionToLevel buckets its longest side. findPlayInfoByMode can first move the request to the
 * nearest level that exists, then records the chosen name in mQuality for getQuality. It then
 * returns a stream at that level, trying encrypted streams before unencrypted ones as the mode
 * allows, and mp4, flv and m3u8 in that order. listPlayInfos filters the same list by encryption
 * only.
 */
package com.aliyun.vodplayer.player;

import android.text.TextUtils;

import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QualitySelector {
    /**
     * Indexed by quality level 0 to 6; qualityIndex maps each name back to its position, and
     * qualityNameOf and findPlayInfoByMode read names from it by level.
     */
    private static final String[] QUALITY_NAMES = {
            "FD",
            "LD",
            "SD",
            "HD",
            "2K",
            "4K",
            "OD",
    };
    /**
     * Which streams a lookup may use: NormalOnly takes unencrypted ones, EncryptionOnly takes
     * encrypted ones, and EncryptionNormal takes both, with encrypted streams tried first by
     * findPlayInfoByMode.
     */
    public static enum EncryptMode {
        NormalOnly,
        EncryptionOnly,
        EncryptionNormal,
    };

    /**
     * Search order around the requested level: the exact level, then one below, one above, two
     * below, and so on, so on a tie the lower quality wins. Example: HD (3) requested with only SD
     * (2) and 2K (4) available gives 2.
     */
    private static final int[] levelOffsets = {
            0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5, -6, 6
    };

    private static final String TAG = QualitySelector.class.getSimpleName();
    private String mVid;
    /**
     * Last quality name chosen by findPlayInfoByMode, set even when no stream of that quality is
     * then found; stays OD until the first lookup.
     */
    private String mQuality = "OD";
    private PlayInfoList mPlayInfoList;

    public QualitySelector(PlayInfoList data, String vid) {
        mPlayInfoList = data;
        mVid = vid;
    }

    public String getVid() {
        return mVid;
    }

    public String getQuality() {
        return mQuality;
    }

    /**
     * Uses EncryptionNormal mode, which tries encrypted streams before unencrypted ones.
     */
    public PlayUrlInfo findPlayInfo(String quality, boolean exactQuality) {
        return findPlayInfoByMode(quality, exactQuality, EncryptMode.EncryptionNormal);
    }

    /**
     * 列出播放的playInfo
     * @param playMode 加密 & 非加密 支持
     */
    public List<PlayUrlInfo> listPlayInfos(EncryptMode playMode){
        // Returns null when there is no list at all, but an empty list when streams exist and none
        // match the mode; EncryptionNormal keeps every stream in its original order.
        if (mPlayInfoList == null){
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }
        List<PlayUrlInfo> allPlayInfos = mPlayInfoList.getPlayInfos();
        if (allPlayInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }
        boolean isListEncryption = false;
        if (playMode == EncryptMode.EncryptionNormal || playMode == EncryptMode.EncryptionOnly){
            isListEncryption = true;
        }

        boolean isListNormal = false;
        if (playMode == EncryptMode.EncryptionNormal || playMode == EncryptMode.NormalOnly){
            isListNormal = true;
        }

        List<PlayUrlInfo> resultInfos = new ArrayList<>();
        for (PlayUrlInfo info : allPlayInfos){
            if (info.isEncrypted() && isListEncryption){
                resultInfos.add(info);
            }else if (!info.isEncrypted() && isListNormal){
                resultInfos.add(info);
            }
        }
        return resultInfos;
    }

    /**
     * 查找对应格式的playInfo
     * @param quality 清晰度
     * @param playMode 加密 & 非加密 支持
     */
    public PlayUrlInfo findPlayInfoByMode(String quality, boolean exactQuality, EncryptMode playMode) {
        if (mPlayInfoList == null){
            VcPlayerLog.w(TAG, "mPlayInfoList == null");
            return null;
        }
        List<PlayUrlInfo> allPlayInfos = mPlayInfoList.getPlayInfos();
        if (allPlayInfos == null) {
            VcPlayerLog.w(TAG, "playInfos == null");
            return null;
        }
        String finalQualityStr = quality;
        // With exactQuality the name is used as given; otherwise it is replaced by the nearest
        // level that some stream actually has.
        if (!exactQuality) {
            int qualityIndex = qualityIndex(quality);
            // Falls back to the requested index when no nearby level is available; level -1 names
            // no quality, so null is returned.
            int finalQuality = findNearestQuality(qualityIndex);
            finalQualityStr = finalQuality == -1 ? null : QUALITY_NAMES[finalQuality];
        }
        VcPlayerLog.w(TAG, "finalQualityStr == " + finalQualityStr);
        if (TextUtils.isEmpty(finalQualityStr)) {
            return null;
        }
        // Recorded before the stream search, so getQuality reports this name even if the method
        // then returns null.
        mQuality = finalQualityStr;
        // Only streams at exactly this level are kept. An unrecognised name gives -1, which
        // matches only streams whose own level is -1, such as ones longer than 3840 without the
        // activity-name marker.
        int finalQualityIndex = qualityIndex(finalQualityStr);
        // Streams are bucketed by lower-cased format, so when two streams at this level share a
        // format and encryption, only the later one in the list is kept.
        Map<String, PlayUrlInfo> encryptMap = new HashMap<>();
        Map<String, PlayUrlInfo> normalMap = new HashMap<>();
        for (PlayUrlInfo info : allPlayInfos) {
            int qualityIndex = qualityLevelOf(info);
            if (finalQualityIndex == qualityIndex) {
                if (info.isEncrypted()){
                    encryptMap.put(info.getFormat().toLowerCase(), info);
                }else{
                    normalMap.put(info.getFormat().toLowerCase(), info);
                }
            }
        }

        // Within a bucket the order is mp4, then flv, then m3u8; a stream of any other format is
        // never returned.
        if (playMode == EncryptMode.EncryptionNormal || playMode == EncryptMode.EncryptionOnly){
            VcPlayerLog.w(TAG, "看看是否能播放加密视频");
            PlayUrlInfo mp4info = encryptMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + mp4info);
            if (mp4info != null) {
                return mp4info;
            }

            PlayUrlInfo flvInfo = encryptMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + flvInfo);
            if (flvInfo != null) {
                return flvInfo;
            }

            PlayUrlInfo m3u8Info = encryptMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + m3u8Info);
            if (m3u8Info != null) {
                return m3u8Info;
            }
        }

        // EncryptionOnly stops here when no encrypted stream matched, without looking at
        // unencrypted ones.
        if (playMode == EncryptMode.EncryptionOnly){
            return null;
        }

        if (playMode == EncryptMode.EncryptionNormal || playMode == EncryptMode.NormalOnly){
            VcPlayerLog.w(TAG, "看看是否能播放不加密视频");
            PlayUrlInfo mp4info = normalMap.get("mp4");
            VcPlayerLog.w(TAG, "mp4Info == " + mp4info);
            if (mp4info != null) {
                return mp4info;
            }

            PlayUrlInfo flvInfo = normalMap.get("flv");
            VcPlayerLog.w(TAG, "flvInfo == " + flvInfo);
            if (flvInfo != null) {
                return flvInfo;
            }

            PlayUrlInfo m3u8Info = normalMap.get("m3u8");
            VcPlayerLog.w(TAG, "m3u8Info == " + m3u8Info);
            if (m3u8Info != null) {
                return m3u8Info;
            }
        }

        if (playMode == EncryptMode.NormalOnly){
            return null;
        }
        VcPlayerLog.w(TAG, "return null ");
        return null;
    }

    /**
     * Returns the first level, in levelOffsets order, that some stream has; if none is found the
     * requested index comes back unchanged, so a known name survives even with no stream at that
     * level. An unknown name (-1) never matches itself, so the search lands on the lowest
     * available level from 0 to 5.
     */
    private int findNearestQuality(int qualityIndex) {
        List<Integer> qualities = getAvailableQualities();
        for (int i = 0; i < levelOffsets.length; i++){
            if (qualities.contains(qualityIndex + levelOffsets[i])){
                return qualityIndex + levelOffsets[i];
            }
        }
        return qualityIndex;
    }

    /**
     * Collects each distinct level found among the streams, in first-seen order, leaving out -1.
     */
    private List<Integer> getAvailableQualities(){
        List<Integer> qualities = new ArrayList<>();
        List<PlayUrlInfo> allPlayInfos = mPlayInfoList.getPlayInfos();
        if (mPlayInfoList == null || allPlayInfos == null){
            return qualities;
        }
        int index;
        for (PlayUrlInfo info : allPlayInfos){
            index = qualityLevelOf(info);
            if (index != -1 && !qualities.contains(index)){
                qualities.add(index);
            }
        }
        return qualities;
    }

    /**
     * Returns null for a null stream or one whose level is -1.
     */
    public static String qualityNameOf(PlayUrlInfo info) {
        if (info == null) {
            return null;
        }
        int index = qualityLevelOf(info);
        if (index == -1){
            return null;
        }
        return QUALITY_NAMES[index];
    }

    /**
     * The activity-name marker wins over resolution: a stream carrying it is level 6 (OD) whatever
     * its size; otherwise its longest side decides.
     */
    private static int qualityLevelOf(PlayUrlInfo info) {
        if (info == null){
            return -1;
        }
        int index = qualityFromActivityName(info.getActivityName());
        if (index == -1){
            return resolutionToLevel(info.getMaxSide());
        }
        return index;
    }

    private static int qualityFromActivityName(String activityName) {
        if (!TextUtils.isEmpty(activityName) &&
                (activityName.contains("S00000001-100000") ||
                activityName.contains("S00000001-200000"))){
            //对应OD原画清晰度
            return 6;
        }
        return -1;
    }

    /**
     * Inverse of QUALITY_NAMES; the comparison is case-sensitive, so lower-case names, null and
     * any other string give -1.
     */
    private int qualityIndex(String quality) {
        if ("FD".equals(quality)) {
            return 0;
        } else if ("LD".equals(quality)) {
            return 1;
        } else if ("SD".equals(quality)) {
            return 2;
        } else if ("HD".equals(quality)) {
            return 3;
        } else if ("2K".equals(quality)) {
            return 4;
        } else if ("4K".equals(quality)) {
            return 5;
        } else if ("OD".equals(quality)) {
            return 6;
        }
        return -1;
    }

    /**
     * 视频分辨率对应的级别
     */
    private static int resolutionToLevel(int resolution){
        // Bounds are inclusive limits on the longest side: 1280 gives 2 (SD), 1281 gives 3 (HD),
        // and anything above 3840 gives -1, never 6, since OD comes only from the activity name.
        if (resolution <= 640){
            // FD
            return 0;
        }
        if (resolution <= 960){
            // LD
            return 1;
        }
        if (resolution <= 1280){
            // SD
            return 2;
        }
        if (resolution <= 1920){
            // HD
            return 3;
        }
        if (resolution <= 2560){
            // 2K
            return 4;
        }
        if (resolution <= 3840){
            // 4K
            return 5;
        }
        return -1;
    }
}
