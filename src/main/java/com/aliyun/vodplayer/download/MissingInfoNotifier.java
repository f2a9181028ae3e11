package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.utils.ErrorcodeUtils;

/**
 * No stream of the requested format and quality was listed: reported as "no source" (502).
 */
class MissingInfoNotifier extends ErrorNotifier {

    MissingInfoNotifier(DownloadTask task) {
        // The message text comes from ErrorcodeUtils for code 502.
        super(task, 502, ErrorcodeUtils.getErrorTipDes(502));
    }
}
