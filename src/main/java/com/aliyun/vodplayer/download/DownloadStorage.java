/*
 * Keeps the download records as one JSON array in a file inside the download directory, one entry
 * per video, quality and format. save and delete each read the whole file, remove the entry whose
 * vid, quality and format match the media info, and write the whole array back. Both run under a
 * lock shared by every instance. Errors are logged, not thrown, so callers never see a failed
 * write.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

/**
 * 下载记录：下载目录中的一个 JSON 文件，每个视频、清晰度与格式一条记录
 */
class DownloadStorage {
    private static final String TAG = DownloadStorage.class.getSimpleName();
    static final String RECORDS_FILE = "download_records.json";
    /**
     * Tasks save from their own thread and from the main thread; one record file is read and
     * rewritten under this lock.
     */
    private static final Object LOCK = new Object();
    private final File file;

    DownloadStorage(String downloadDir) {
        // The path is fixed here; its directory is created only on the first write.
        this.file = new File(downloadDir, RECORDS_FILE);
    }

    /**
     * Adds the record, or replaces the one of the same video, quality and format.
     */
    void save(AliyunDownloadMediaInfo info) {
        synchronized (LOCK) {
            try {
                // Removing before appending turns a repeated save into a replacement: a record
                // saved twice stays one entry and moves to the end of the array.
                JSONArray records = removeRecord(read(), info);
                // status is stored as the enum constant's name, for example "Complete", or as
                // "null" when the info has no status yet.
                records.put(new JSONObject()
                        .put("vid", info.getVid())
                        .put("quality", info.getQuality())
                        .put("format", info.getFormat())
                        .put("title", info.getTitle())
                        .put("coverUrl", info.getCoverUrl())
                        .put("duration", info.getDuration())
                        .put("size", info.getSize())
                        .put("progress", info.getProgress())
                        .put("savePath", info.getSavePath())
                        .put("status", String.valueOf(info.getStatus()))
                        .put("downloadIndex", info.getDownloadIndex()));
                // The whole array is rewritten on every save, so each progress or index update
                // costs a read and a write of all the records.
                write(records);
            } catch (JSONException | IOException e) {
                // A failure before the write leaves the file exactly as it was; the caller goes on
                // as if the save had succeeded.
                VcPlayerLog.e(TAG, "save record failed : " + e);
            }
        }
    }

    void delete(AliyunDownloadMediaInfo info) {
        synchronized (LOCK) {
            try {
                write(removeRecord(read(), info));
            } catch (JSONException | IOException e) {
                VcPlayerLog.e(TAG, "delete record failed : " + e);
            }
        }
    }

    private JSONArray read() throws IOException, JSONException {
        if (!file.exists()) {
            return new JSONArray();
        }
        // A missing file reads as an empty array. Content that is not a JSON array throws
        // JSONException, and then the calling save or delete is skipped and logged.
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void write(JSONArray records) throws IOException {
        // The result of mkdirs is not checked; if the directory cannot be made, the following
        // write throws IOException.
        file.getParentFile().mkdirs();
        // Files.write truncates and replaces the file's content.
        Files.write(file.toPath(), records.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray removeRecord(JSONArray records, AliyunDownloadMediaInfo info) throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            // org.json drops a key put with a null value, so opt returns null for it. A record
            // saved with a null vid therefore matches another info whose vid is null.
            boolean same = Objects.equals(info.getVid(), record.opt("vid"))
                    && Objects.equals(info.getQuality(), record.opt("quality"))
                    && Objects.equals(info.getFormat(), record.opt("format"));
            if (!same) {
                kept.put(record);
            }
        }
        return kept;
    }
}
