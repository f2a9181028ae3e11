/*
 * Wraps the native Downloader, which receives downloadHandler when it is built. MessageHandler, on
 * the main looper, decodes low-level messages into calls to reportProgress, dispatchInfo and
 * reportError. These parse the JSON customData and forward to the matching dispatcher object. The
 * public set*Listener methods only store listeners in package fields beside those dispatchers.
 * Progress is kept non-decreasing within one download and reset on each startDownload.
 * DownloadTask sets the source key and save paths before calling startDownload.
 */
package com.aliyun.vodplayer.download;

import android.os.Handler;
import android.os.Looper;

import com.alivc.player.downloader.Downloader;
import com.alivc.player.downloader.IDownloadHandler;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *封装下载功能
 *
 */

public class MediaDownloader {

	static final String TAG = MediaDownloader.class.getSimpleName();
	Handler handler = new MessageHandler(this, Looper.getMainLooper());
	private int progress = 0;
	private Downloader downloader;

	/**
	 * Field initializers run before the constructor body, so this handler is already created when
	 * the Downloader is built with it.
	 */
	private IDownloadHandler downloadHandler = new DownloadEventHandler(this);
	MediaDownloader.CompleteListener completeListener = null;
	private CompleteListener completeDispatcher = new CompleteDispatcher(this);
	MediaDownloader.ProgressListener progressListener = null;
	private ProgressListener progressDispatcher = new ProgressDispatcher(this);
	MediaDownloader.ErrorListener errorListener = null;
	private ErrorListener errorDispatcher = new ErrorDispatcher(this);
	private StopListener stopDispatcher = new StopDispatcher(this);
	private StartListener startDispatcher = new StartDispatcher(this);
	StopListener stopListener = null;
	StartListener startListener = null;
	private IndexListener indexDispatcher = new IndexDispatcher(this);
	IndexListener indexListener;

	public MediaDownloader() {
		downloader = new Downloader(this.downloadHandler);
	}

	/**
	 * Progress only grows: with 40 stored, a report of 35 still dispatches 40, while 55 replaces
	 * it. A customData that is not JSON, or lacks "url" or "progress", prints a stack trace and
	 * dispatches nothing. extra is not read.
	 */
	void reportProgress(int extra, String customData) {
        try {
            JSONObject jsonObject = new JSONObject(customData);
            String url = jsonObject.getString("url");
            int newProgress = jsonObject.getInt("progress");
            if(newProgress > this.progress)
            {
                this.progress = newProgress;
            }
            this.progressDispatcher.onProgress(url, this.progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs "url" and "msg" keys; if either is missing, or the text is not JSON, the exception is
     * printed and no error reaches the dispatcher.
     */
    final void reportError(int errorCode, String customData) {
        try {
            JSONObject jsonObject = new JSONObject(customData);
            String url = jsonObject.getString("url");
            String errorMsg = jsonObject.getString("msg");
            this.errorDispatcher.onError(url, errorCode, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 12, 13 and 14 pass the raw customData to the start, complete and stop dispatchers.
     * Code 16 is parsed for "url" and "index" first. Any other code is only logged.
     */
    final void dispatchInfo(int code, String customData) {
	    if(code == 12)
        {
            this.startDispatcher.onStart(customData);
        }else if(code == 13) {
            this.completeDispatcher.onComplete(customData);
        }else if(code == 14) {
            this.stopDispatcher.onStop(customData);
        }else if(code == 16) {
            try {
                JSONObject jsonObject = new JSONObject(customData);
                String url = jsonObject.getString("url");
                int index = jsonObject.getInt("index");
                indexDispatcher.onIndex(url, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
        {
            VcPlayerLog.w(TAG, "没有处理的Info消息：: errorType = " + code);
        }
    }

	public void setSourceKey(String key, int circleCount) {
		downloader.setDownloadSourceKey(key, circleCount);
	}

	public void setSaveMp4Path(String savePath) {
		downloader.setSaveMp4Path(savePath);
	}

	public void setSaveM3u8Path(String fileName, String dir) {
		downloader.setSaveM3u8Path(fileName, dir);
	}

	/**
	 * Resets progress so a new download is not held at the previous download's highest value by
	 * the monotonic check in reportProgress.
	 */
	public int startDownload(String sourceUrl, String format, int index) {
		progress = 0;
		VcPlayerLog.d(TAG, "sourceUrl = " + sourceUrl + " , fromat = " + format + " , m3u8Index = " + index);
		return downloader.startDownloadMedia(sourceUrl, format, index);
	}

	public void stopDownload() {
		downloader.stopDownloadMedia();
	}

	public void clearDownloads() {
		downloader.clearDownloadMedias();
	}

	public void setCompleteListener(MediaDownloader.CompleteListener listener) {
		this.completeListener = listener;
	}

	public void setProgressListener(MediaDownloader.ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setErrorListener(MediaDownloader.ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setStopListener(MediaDownloader.StopListener listener) {
		this.stopListener = listener;
	}

	public void setStartListener(MediaDownloader.StartListener listener) {
		this.startListener = listener;
	}

	public void setIndexListener(MediaDownloader.IndexListener listener) {
		this.indexListener = listener;
	}

	public interface ProgressListener {
		void onProgress(String url, int progress);
	}

	public interface ErrorListener {
		void onError(String url, int errorCode, String msg);
	}

	public interface CompleteListener {
		void onComplete(String customData);
	}

	public interface StartListener {
		void onStart(String customData);
	}

	public interface StopListener {
		void onStop(String customData);
	}

	public interface IndexListener {
		void onIndex(String url, int index);
	}
}
