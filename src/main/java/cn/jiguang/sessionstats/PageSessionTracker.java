/*
 * Measures how long pages stay in the foreground and groups those stays into sessions that are
 * cached and reported through StatsStorage. The public start and end calls run on the caller's
 * thread: a start records the start time and the current page, and an end appends a PageRecord.
 * Both then queue a task holding this tracker and the context on a single-thread executor, so
 * queued work runs one task at a time in call order. handleSessionStart decides from the gap since
 * the last end whether a new session begins, and reports it along with the cached page data.
 * handleSessionEnd merges the page records into the stored JSON and writes them back. pageRecords
 * and cachedData are shared across threads and guarded by lock.
 */
package cn.jiguang.sessionstats;

import android.app.Application;
import android.content.Context;

import cn.jiguang.core.common.CoreInfo;
import cn.jiguang.core.data.StatsStorage;
import cn.jiguang.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计session信息模块
 * 
 * 单线程执行所有session相关操作
 */
public class PageSessionTracker {

    /**
     * Both flags are only ever set to true, by a start or end call that passes isValidContext, and
     * nothing here resets them.
     */
    public static boolean started;
    public static boolean ended;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PageSessionTracker instance;

    /**
     * A single worker thread keeps the start and end tasks in submission order.
     */
    private ExecutorService executor= Executors.newSingleThreadExecutor();

    private String currentPage = null;
    String sessionId = null;
    ArrayList<PageRecord> pageRecords = new ArrayList<PageRecord>();
    /**
     * Timeout in seconds, compared against millisecond gaps after multiplying by 1000, so 30 means
     * 30000 ms.
     */
    long sessionTimeout = 30L;
    long startTime = 0L;
    long endTime = 0L;
    /**
     * Set by handleSessionStart; handleSessionEnd reads it to skip re-merging stored records that
     * a new session has just cleared.
     */
    boolean shouldReport = false;
    /**
     * The first start compares against the end time persisted in preferences, because the
     * in-memory endTime is still 0.
     */
    boolean firstLaunch = true;
    /**
     * Stored page records are merged into pageRecords at most once for each tracker.
     */
    boolean needLoadCache = true;
    /**
     * Pairs starts with ends: a second start before an end is ignored, and so is an end with no
     * start.
     */
    private boolean resumed = false;
    private boolean enabled = true;
    /**
     * Start time of the last page closed by endSession; used as a fallback session start.
     */
    long lastStartTime = 0L;
    private WeakReference<JSONObject> cachedDataRef = null;
    /**
     * In-memory copy of the stored JSON, loaded lazily by getCachedData and replaced by
     * handleSessionEnd.
     */
    JSONObject cachedData = null;
    /**
     * Guards pageRecords and cachedData, which both the caller thread and the executor thread
     * touch.
     */
    final Object lock = new Object();

    public static PageSessionTracker getInstance() {
        if (instance == null) {
            synchronized (PageSessionTracker.class) {
                if (instance == null) {
                    instance = new PageSessionTracker();
                }
            }
        }
        return instance;
    }

    private PageSessionTracker() {
    }

    /**
     * Persists the startTime field, not the parameter, as the session start, though the shown
     * caller passes the same value. It derives a session id from device identifiers plus the start
     * time and persists it before the reporting check, so it is saved even when null is returned.
     */
    private JSONObject buildSessionJson(Context context, long startTime) {
        cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().put(context, strings[10], this.startTime);
        StringBuilder sb = new StringBuilder();
        String androidId = cn.jiguang.utils.DeviceUtils.getAndroidId(context);
        if (!StringUtils.isEmpty(androidId)) {
            sb.append(androidId);
        }
        String mac = cn.jiguang.utils.DeviceUtils.getMacAddress(context);
        if (!StringUtils.isEmpty(mac)) {
            sb.append(mac);
        }
        sb.append(startTime);
        // If androidId and MAC are both empty, only the start time's digits are hashed, e.g.
        // "12345".
        sessionId = cn.jiguang.utils.DeviceUtils.hash(sb.toString());
        cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().put(context, strings[1], sessionId);
        JSONObject json = new JSONObject();
        try {
            if(!cn.jiguang.core.common.SdkState.canReport(context)) {
                cn.jiguang.log.Logger.warn(strings[2], strings[19]);
                return null;
            }
            putSplitInfo(json);
            json.put(strings[4], CoreInfo.getTimestamp());
            json.put(strings[1], sessionId);
            json.put(strings[7], strings[20]);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 页面开始时调用：判断是否开启新的session，若是则上报新session信息和已缓存的数据，
     * 否则沿用保存的session标识
     */
    static void handleSessionStart(PageSessionTracker tracker, Context context) {
        if (!cn.jiguang.core.common.SdkState.canReport(context)) {
            cn.jiguang.log.Logger.warn(strings[2], strings[8]);
            return;
        }
        boolean report;
        // Example: timeout 30, startTime 100000, stored end 60000 gives an interval of 40000 >
        // 30000, so a new session is reported. A stored value of -1 means no end was ever saved,
        // which also starts a session.
        if (tracker.firstLaunch) {
            tracker.firstLaunch = false;
            cn.jiguang.log.Logger.debug(strings[2], strings[3]);
            long lastEndTime = cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().get(context, strings[9], -1L);
            long interval = tracker.startTime - lastEndTime;
            if (lastEndTime == -1L || interval > tracker.sessionTimeout * 1000L) {
                report = true;
            } else {
                report = false;
            }
        } else if (tracker.startTime - tracker.endTime > tracker.sessionTimeout * 1000L) {
            report = true;
        } else {
            report = false;
        }
        tracker.shouldReport = report;
        if (report) {
            cn.jiguang.log.Logger.debug(strings[2], strings[6]);
            JSONArray reports = new JSONArray();
            // If no session JSON is built, it is left out and any cached data is still reported.
            JSONObject sessionJson = tracker.buildSessionJson(context, tracker.startTime);
            if (sessionJson != null) {
                reports.put(sessionJson);
            }
            JSONObject cached;
            // Under the lock, the cached data is stamped with a type and timestamp, and the stored
            // copy, the in-memory cache and the records are all cleared, so the end task cannot
            // merge them back.
            synchronized (tracker.lock) {
                cached = tracker.getCachedData(context);
                if (cached != null && cached.length() > 0) {
                    try {
                        cached.put(strings[7], strings[5]);
                        cached.put(strings[4], CoreInfo.getTimestamp());
                    } catch (Exception e) {
                    }
                    StatsStorage.writeJson(context, strings[0], null);
                    tracker.cachedData = null;
                    tracker.pageRecords = new ArrayList<PageRecord>();
                }
            }
            // The local reference still holds the data after tracker.cachedData is set to null.
            if (cached != null && cached.length() > 0) {
                reports.put(cached);
            }
            StatsStorage.report(context, reports);
            return;
        }
        // Within the timeout, the id saved by an earlier buildSessionJson is reused; it is null if
        // none was ever stored.
        tracker.sessionId = cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().get(context, strings[1], null);
    }

    /**
     * Writes the first two pieces of the split SDK info string under two separate keys.
     */
    private static void putSplitInfo(JSONObject json) throws JSONException {
        String sdkInfo = cn.jiguang.core.info.SdkInfo.getInfo();
        String baseVersion = sdkInfo.split("")[0];
        String sdkVersion =sdkInfo.split("")[1];
        json.put(strings[29],baseVersion );
        json.put(strings[28],sdkVersion);
    }

    /**
     * 页面结束时调用：保存结束时间，合并缓存中的页面停留记录并写回缓存
     */
    static void handleSessionEnd(PageSessionTracker tracker, Context context) {
        if (context == null) {
            return;
        }
        synchronized (tracker.lock) {
            // The end time is stored under two keys; strings[9] is the key handleSessionStart
            // reads on first launch.
            cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().put(context, strings[9], tracker.endTime);
            cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().put(context, strings[13], tracker.endTime);
            if (tracker.needLoadCache) {
                tracker.needLoadCache = false;
                // Each stored item is a one-key object mapping a page name to seconds; a malformed
                // item is logged and skipped.
                if (!tracker.shouldReport && tracker.getCachedData(context) != null) {
                    JSONArray cachedRecords = tracker.getCachedData(context).optJSONArray(strings[12]);
                    if (cachedRecords != null) {
                        ArrayList<PageRecord> records = new ArrayList<PageRecord>();
                        for (int index = 0; index < cachedRecords.length(); index++) {
                            try {
                                JSONObject item = cachedRecords.optJSONObject(index);
                                if (item != null) {
                                    Iterator<String> keys = item.keys();
                                    if (keys.hasNext()) {
                                        String pageName = keys.next();
                                        long duration = item.getLong(pageName);
                                        records.add(new PageRecord(pageName, duration));
                                    }
                                }
                            } catch (Exception e) {
                                cn.jiguang.log.Logger.error(strings[2], e.getMessage());
                            }
                        }
                        // Stored records go before in-memory ones, so the list stays in
                        // oldest-first order.
                        records.addAll(tracker.pageRecords);
                        tracker.pageRecords = new ArrayList<PageRecord>();
                        tracker.pageRecords.addAll(records);
                    }
                }
            }
            // The records array is rebuilt from pageRecords and replaces the stored one; data is
            // the cache object itself, so the puts change the cache in place.
            JSONObject cached = tracker.getCachedData(context);
            JSONObject data = cached == null ? new JSONObject() : cached;
            JSONArray records = new JSONArray();
            for (int index = 0; index < tracker.pageRecords.size(); index++) {
                PageRecord pageRecord = tracker.pageRecords.get(index);
                JSONObject item = new JSONObject();
                try {
                    item.put(pageRecord.pageName, pageRecord.duration);
                    records.put(item);
                } catch (JSONException e) {
                }
            }
            if (records.length() > 0) {
                try {
                    data.put(strings[12], records);
                } catch (JSONException e) {
                }
            }
            // An empty object means there were no records and nothing cached, so nothing is
            // written.
            if (data.length() > 0) {
                try {
                    long sessionStartTime = cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().get(context, strings[10], 0L);
                    long duration;
                    // With no stored session start: lastStartTime 5000 and end 65000 give 60 s; a
                    // non-positive gap gives 10 s. lastStartTime is then stored as the session
                    // start.
                    if (sessionStartTime == 0L) {
                        long elapsed = tracker.endTime - tracker.lastStartTime;
                        duration = elapsed > 0L ? elapsed / 1000L : 10L;
                        cn.jiguang.analytics.storage.AnalyticsPrefs.getInstance().put(context, strings[10], tracker.lastStartTime);
                    } else {
                        // Example: stored start 10000 and end 70000 give 60 seconds.
                        duration = (tracker.endTime - sessionStartTime) / 1000L;
                    }
                    data.put(strings[11], duration);
                    data.put(strings[4], CoreInfo.getTimestamp());
                    data.put(strings[1], tracker.sessionId);
                    putSplitInfo(data);
                } catch (Exception e) {
                }
                tracker.cachedData = data;
                if (data != null) {
                    try {
                        // The size recorded is the byte length of the JSON text in the encoding
                        // named by strings[14].
                        StatsStorage.recordDataSize(context, data.toString().getBytes(strings[14]).length);
                    } catch (UnsupportedEncodingException e) {
                    } catch (Exception e) {
                        cn.jiguang.log.Logger.error(strings[2], e.getMessage());
                    }
                }
                // Persisting the data lets it survive a process restart until a new session
                // reports and clears it.
                StatsStorage.writeJson(context, strings[0], data);
            }
        }
    }

    /**
     * Rejects calls when tracking is disabled, when the context is null, or when it is an
     * Application, since the page is keyed by the context's class name.
     */
    private boolean isValidContext(Context context, String name) {
        if (!enabled) {
            cn.jiguang.log.Logger.info(strings[2], strings[25]);
            return false;
        }
        if (context == null) {
            cn.jiguang.log.Logger.info(strings[2], strings[27]);
            return false;
        }
        if (context instanceof Application) {
            cn.jiguang.log.Logger.verbose(strings[2], strings[26] + name);
            return false;
        }
        return true;
    }
    
    /**
     * Reads storage only while the cache is null, so a null read is retried on the next call.
     */
    final JSONObject getCachedData(Context context) {
        if (cachedData == null) {
            cachedData = StatsStorage.readJson(context, strings[0]);
        }
        return cachedData;
    }

    /**
     * 开始计算当前页面的停留时长。
     *
     * @param context 页面上下文，不能是Application
     */
    public final void startSession(Context context) {
        if (!isValidContext(context, strings[16])) {return;}
        // started is set before the resumed check, so a repeated start still sets it.
        started = true;
        
        if (this.resumed) {
            cn.jiguang.log.Logger.debug(strings[2], strings[15]);
            return;
        }
        resumed = true;
        startTime = System.currentTimeMillis();
        // endSession compares against this class name to confirm the same page is ending.
        currentPage = context.getClass().getName();
        
        try{
            // Exceptions from submitting the task, such as a rejected submission, are swallowed.
            executor.execute(new StartSessionTask(this, context));
        }catch (Exception e){
        }
    }
    
    /**
     * 当页面resume时开始计算pv事件   
     *
     * @param pageName 页面名
     */
    public final void startPage(Context context, String pageName) {
        // Unlike startSession, there is no context check; the caller's pageName identifies the
        // page, and endPage matches it by name.
        if (this.resumed) {
            cn.jiguang.log.Logger.debug(strings[2], strings[24]);
            return;
        }
        
        resumed = true;
        currentPage = pageName;
        startTime = System.currentTimeMillis();
        
        try{
            executor.execute(new StartSessionTask(this, context));
        }catch (Exception e){
        }
    }
    
    /**
     *判断是否已经调用过startSession，若没有则直接返回；
     *若已经调用过且是当前页面，则计算页面停留时长并在后台缓存页面信息。
     * 
     * */
    public final void endSession(Context context) {
        if (!isValidContext(context, strings[21])) {return;}
        ended = true;
        
        // An end with no matching start is ignored.
        if (!this.resumed) {
            cn.jiguang.log.Logger.debug(strings[2], strings[23]);
            return;
        }
        
        resumed = false;
        // On a page mismatch, resumed has already been cleared, so this stay is dropped and no
        // task is queued.
        if ((currentPage != null) && (currentPage.equals(context.getClass().getName()))) {
            endTime = System.currentTimeMillis();
            // Integer division truncates: 2999 ms counts as 2 seconds.
            long duration = (endTime - startTime) / 1000l;
            PageRecord pageRecord = new PageRecord(currentPage, duration);
            synchronized (lock) {
                pageRecords.add(pageRecord);
            }
            // Only endSession updates lastStartTime; endPage leaves it unchanged.
            lastStartTime = startTime;
        } else {
            cn.jiguang.log.Logger.info(strings[2], strings[22]);
            return;
        }
        
        try{
            executor.execute(new EndSessionTask(this, context));
        }catch (Exception e){
        }
    }

    /**
     * 页面暂停时调用，计算当前页面停留时长并在后台缓存
     */
    public final void endPage(Context context, String pageName) {
        if (!this.resumed) {
            cn.jiguang.log.Logger.debug(strings[2], strings[18]);
            return;
        }
        
        resumed = false;
        // A null pageName never equals currentPage, so that stay is dropped.
        if ((currentPage != null) && (currentPage.equals(pageName))) {
            endTime = System.currentTimeMillis();
            long duration = (endTime - startTime) / 1000l;
            PageRecord pageRecord = new PageRecord(currentPage, duration);
            synchronized (lock) {
                pageRecords.add(pageRecord);
            }
        } else {
            cn.jiguang.log.Logger.verbose(strings[2], strings[17]);
            return;
        }
        
        try{
            executor.execute(new EndSessionTask(this, context));
        }catch (Exception e){
        }
    }

    /**
     * 计算当前页面停留时长并在后台缓存
     */
    public final void savePage(Context context) {
        try {
            // Runs only while a page is open; resumed stays true, so the matching end call is
            // still expected.
            if ((currentPage == null) || (!resumed)) {
                return;
            }
            
            endTime = System.currentTimeMillis();
            long duration = (endTime - startTime) / 1000l;
            PageRecord pageRecord = new PageRecord(currentPage, duration);
            synchronized (lock) {
                pageRecords.add(pageRecord);
            }
            // The saved stay ends here, so a later end counts only the time after it.
            startTime = endTime;
            
            executor.execute(new EndSessionTask(this, context));
        } catch (Exception e) {
        }
    }
    
    /**
     * Decoded constants, referenced by index throughout the class.
     */
    static final String[] strings;

    static {
        // 每个字符与按位置循环的五个值异或解码
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The key index restarts every five characters; XOR with the same key both encodes
                // and decodes.
                int position = i % 5;
                chars[i] = (char) (chars[i] ^ (position == 0 ? 50 : position == 1 ? 49 : position == 2 ? 100 : position == 3 ? 112 : 122));
            }
            // Interning makes each decoded constant share the pooled String instance.
            strings[index] = new String(chars).intern();
        }
    }
}
