/*
 * Translates player error codes into two texts: getErrorReportDes gives an English identifier for
 * reporting, and getErrorTipDes gives a Chinese message for display. Both use a switch in which
 * each case assigns a non-empty literal, so a null result means the code had no case. That path
 * logs a warning through VcPlayerLog and returns a fixed fallback. The two tables are kept
 * separately, and 602 appears only in the tip table, so its report text is the fallback.
 */
package com.aliyun.vodplayer.utils;

import android.text.TextUtils;

public class ErrorcodeUtils {

    /**
     * Log tag taken from the class's simple name and used by both warnings.
     */
    private static final String TAG = ErrorcodeUtils.class.getSimpleName();

    /**
     * 返回用于上报的英文错误描述。
     */
    public static String getErrorReportDes(int errorCode) {
        String reportDes = null;
        switch(errorCode) {
            case 400:
                reportDes = "ERR_ILLEGALSTATUS";
                break;
            case 401:
                reportDes = "ERR_NO_NETWORK";
                break;
            case 402:
                reportDes = "ERR_FUNCTION_DENIED";
                break;
            case 501:
                reportDes = "ERR_UNKNOWN";
                break;
            case 502:
                reportDes = "ERR_NO_INPUTFILE";
                break;
            case 503:
                reportDes = "ERR_NO_VIEW";
                break;
            case 504:
                reportDes = "ERR_INVALID_INPUTFILE";
                break;
            case 505:
                reportDes = "ERR_NO_SUPPORT_CODEC";
                break;
            case 506:
                reportDes = "ERR_NO_MEMORY";
                break;
            case 509:
                reportDes = "ERR_NOTAUTH";
                break;
            case 511:
                reportDes = "ERR_LOADING_TIMEOUT";
                break;
            case 600:
                reportDes = "ALIYUN_ERR_DATA_ERROR";
                break;
            case 601:
                reportDes = "ALIYUN_ERR_REQUEST_ERROR";
                break;
            default:
                break;
        }
        // This is empty only when no case matched; for example, getErrorReportDes(602) logs a
        // warning and returns UNKOWN_ERROR.
        if (TextUtils.isEmpty(reportDes)) {
            VcPlayerLog.w(TAG, "getErrorReportDes 有未定义的错误码：" + errorCode);
            reportDes = "UNKOWN_ERROR";
        }
        return reportDes;
    }

    /**
     * 错误码展示提示，使用中文。
     */
    public static String getErrorTipDes(int errorCode) {
        String tipDes = null;
        switch(errorCode) {
            case 400:
                tipDes = "播放器状态非法";
                break;
            case 401:
                tipDes = "当前网络已断开";
                break;
            case 402:
                tipDes = "功能未经授权";
                break;
            case 501:
                tipDes = "未知错误";
                break;
            case 502:
                tipDes = "无播放源";
                break;
            case 503:
                tipDes = "无播放窗口";
                break;
            case 504:
                tipDes = "无效的视频文件";
                break;
            case 505:
                tipDes = "不支持此格式视频";
                break;
            case 506:
                tipDes = "没有足够的内存";
                break;
            case 509:
                tipDes = "播放器未授权";
                break;
            case 511:
                tipDes = "播放器加载超时";
                break;
            case 600:
                tipDes = "服务器数据错误";
                break;
            case 601:
                tipDes = "请求错误";
                break;
            case 602:
                tipDes = "视频密码错误";
                break;
            default:
                break;
        }
        // Same fallback path for display: any code outside the listed cases, such as 0 or a
        // negative value, returns the generic undefined-error text.
        if (TextUtils.isEmpty(tipDes)) {
            VcPlayerLog.w(TAG, "getErrorTipDes 有未定义的错误码：" + errorCode);
            tipDes = "未定义的错误";
        }
        return tipDes;
    }

}
