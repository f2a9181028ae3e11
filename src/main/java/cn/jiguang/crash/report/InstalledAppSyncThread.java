/*
 * Tracks which apps are installed and reports installs and removals, running on its own thread.
 * run, under a static lock, reads a private cache file of package names. With no cache it scans
 * the installed apps and stores them as a baseline, reporting nothing. With a cache, and only if
 * SdkState allows reporting, it stores a timestamp and diffs the cache against a fresh scan. It
 * turns the differences into JSON change records for StatsStorage and rewrites the cache, with
 * writes serialized on a second lock.
 */
package cn.jiguang.crash.report;

import android.content.Context;

import cn.jiguang.base.config.ConfigStore;
import cn.jiguang.base.util.CommonUtils;
import cn.jiguang.core.common.SdkState;
import cn.jiguang.core.data.StatsStorage;
import cn.jiguang.log.Logger;
import cn.jiguang.utils.AppChangeJson;
import cn.jiguang.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstalledAppSyncThread extends Thread {
   /**
    * Filled once by the static block; members pick entries by index for the log tag, cache file
    * name, charset name, list separator and config key.
    */
   private static final String[] STRINGS;
   /**
    * Static, so the run bodies of all instances execute one at a time and never read and rewrite
    * the cache concurrently.
    */
   private static final Object lock;
   /**
    * Guards only writeCacheFile; reads in run are already serialized by lock.
    */
   private static final Object fileLock;
   private Context context;
   /**
    * Never reported as added or removed, and when non-empty it forces the cache rewrite even if
    * nothing changed.
    */
   private String excludedApp;

   static {
      String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
      };
      String[] decoded = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++) {
         // Each result keeps the index of its source entry.
         decoded[i] = decode(encoded[i]);
      }
      STRINGS = decoded;
      lock = new Object();
      fileLock = new Object();
   }

   public InstalledAppSyncThread(Context context, String excludedApp) {
      this.context = context;
      this.excludedApp = excludedApp;
   }

   // Each character is XORed with a key that cycles with its position.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         // Worked example: position 7 gives 7 % 5 = 2 and key 15, and position 5 wraps back to key
         // 109. XOR is its own inverse, so the same routine also encodes.
         switch (i % 5) {
            case 0:
               key = 109;
               break;
            case 1:
               key = 87;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 5;
               break;
            default:
               key = 82;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * Returns the file content, or null on a null context, a missing file, a read error, an
    * unsupported charset or empty content. run treats null as having no baseline yet.
    */
   private static String readCacheFile(Context context) {
      if (context == null) {
         Logger.warn(STRINGS[4], STRINGS[2]);
         return null;
      }
      FileInputStream stream = null;
      byte[] bytes;
      try {
         stream = context.openFileInput(STRINGS[5]);
         // The buffer is sized from available() and filled by a single read call.
         bytes = new byte[stream.available()];
         stream.read(bytes);
      } catch (FileNotFoundException e) {
         Logger.debug(STRINGS[4], STRINGS[7] + e.getMessage());
         return null;
      } catch (IOException e) {
         Logger.debug(STRINGS[4], STRINGS[6] + e.getMessage());
         return null;
      } finally {
         // Runs on every path, including the early returns; stream is still null if openFileInput
         // threw.
         CommonUtils.closeQuietly(stream);
      }
      try {
         String content = new String(bytes, STRINGS[1]);
         if (StringUtils.isEmpty(content)) {
            Logger.debug(STRINGS[4], STRINGS[3]);
            return null;
         }
         return content;
      } catch (UnsupportedEncodingException e) {
         Logger.debug(STRINGS[4], STRINGS[0] + e.getMessage());
         return null;
      }
   }

   /**
    * Splits on the separator that writeInstalledAppList joins with and returns a mutable set, so
    * duplicates collapse: "a", sep, "b", sep, "a" gives {a, b}. Null input gives null, which
    * syncAppChanges treats as nothing to compare.
    */
   private static HashSet<String> parseCachedList(String cached) {
      if (cached == null) {
         Logger.verbose(STRINGS[4], STRINGS[23]);
         return null;
      }
      String[] entries = cached.replace("", "").split(STRINGS[8]);
      HashSet<String> result = new HashSet<>();
      for (String entry : entries) {
         result.add(entry);
      }
      return result;
   }

   /**
    * Joins package names in list order with no trailing separator, so [a, b, c] becomes a, sep, b,
    * sep, c. A null or empty list writes nothing and leaves the old cache in place.
    */
   private void writeInstalledAppList(ArrayList<AppInfo> apps) {
      if (apps != null && !apps.isEmpty()) {
         StringBuilder builder = new StringBuilder();
         for (int i = 0; i < apps.size(); i++) {
            builder.append(apps.get(i).packageName);
            if (i != apps.size() - 1) {
               builder.append(STRINGS[8]);
            }
         }
         Logger.debug(STRINGS[4], STRINGS[9] + builder.toString());
         if (writeCacheFile(this.context, builder.toString())) {
            Logger.debug(STRINGS[4], STRINGS[10]);
         }
         return;
      }
      Logger.verbose(STRINGS[4], STRINGS[11]);
   }

   /**
    * Consumes cachedApps. Each installed package found there is removed from both it and added, so
    * what is left in cachedApps is removed apps. Example: cache {a, b} and installed [b, c] give
    * removed {a} and added [c].
    */
   private void syncAppChanges(HashSet<String> cachedApps) {
      if (this.context == null) {
         Logger.warn(STRINGS[4], STRINGS[2]);
         return;
      }
      if (cachedApps == null || cachedApps.isEmpty()) {
         Logger.warn(STRINGS[4], STRINGS[13]);
         return;
      }
      Logger.debug(STRINGS[4], STRINGS[15] + cachedApps.size());
      JSONArray changes = new JSONArray();
      ArrayList<AppInfo> installed = InstalledAppScanner.getInstalledApps(this.context, true);
      ArrayList<AppInfo> added = new ArrayList<>();
      added.addAll(installed);
      for (AppInfo app : installed) {
         if (cachedApps.remove(app.packageName)) {
            // List.remove works by equals, and app is the same object copied in from installed, so
            // it matches.
            added.remove(app);
         }
         if (!StringUtils.isEmpty(this.excludedApp) && app.packageName.equals(this.excludedApp)) {
            added.remove(app);
         }
      }
      if (!StringUtils.isEmpty(this.excludedApp)) {
         // Keeps the excluded app out of the removed set even when it is no longer installed.
         cachedApps.remove(this.excludedApp);
      }
      Logger.debug(STRINGS[4], STRINGS[14] + cachedApps.toString() + STRINGS[12] + added.toString());
      // Cached entries left over are apps that are no longer installed.
      for (String packageName : cachedApps) {
         // A null record is skipped rather than stored in the array.
         JSONObject change = AppChangeJson.forRemovedApp(packageName);
         if (change != null) {
            changes.put(change);
         }
      }
      for (AppInfo app : added) {
         JSONObject change = AppChangeJson.forAddedApp(app.packageName);
         if (change != null) {
            changes.put(change);
         }
      }
      if (changes.length() > 0) {
         StatsStorage.report(this.context, changes);
      }
      // Rewrites the cache from the full scan, excluded app included, so the next run diffs
      // against the current state. With no changes and no excluded app, the file stays as it is.
      if (changes.length() > 0 || !StringUtils.isEmpty(this.excludedApp)) {
         writeInstalledAppList(installed);
      }
   }

   /**
    * Returns true only when the bytes were written without an exception. A null context, null
    * content or any caught exception gives false. MODE_PRIVATE replaces the old content.
    */
   private static boolean writeCacheFile(Context context, String content) {
      if (context == null) {
         Logger.warn(STRINGS[4], STRINGS[2]);
         return false;
      }
      synchronized (fileLock) {
         if (content != null) {
            try {
               // Wrapped so that a logging failure cannot stop the write.
               Logger.verbose(STRINGS[4], STRINGS[19] + content);
            } catch (Exception e) {
               Logger.debug(STRINGS[4], STRINGS[22], e);
            }
            FileOutputStream stream = null;
            try {
               stream = context.openFileOutput(STRINGS[5], Context.MODE_PRIVATE);
               stream.write(content.getBytes(STRINGS[1]));
            } catch (FileNotFoundException e) {
               Logger.debug(STRINGS[4], STRINGS[18] + e.getMessage());
               return false;
            } catch (UnsupportedEncodingException e) {
               Logger.debug(STRINGS[4], STRINGS[17] + e.getMessage());
               return false;
            } catch (IOException e) {
               Logger.debug(STRINGS[4], STRINGS[21] + e.getMessage());
               return false;
            } catch (NullPointerException e) {
               Logger.debug(STRINGS[4], STRINGS[16] + e.getMessage());
               return false;
            } finally {
               CommonUtils.closeQuietly(stream);
            }
            return true;
         }
         Logger.debug(STRINGS[4], STRINGS[20]);
         return false;
      }
   }

   @Override
   public final void run() {
      try {
         // The outer try catches any exception from the body, so a failure is logged instead of
         // ending the thread with an uncaught exception.
         synchronized (lock) {
            if (this.context == null) {
               Logger.warn(STRINGS[4], STRINGS[2]);
            } else {
               String cached = readCacheFile(this.context);
               Logger.debug(STRINGS[4], STRINGS[25] + cached);
               if (cached == null) {
                  writeInstalledAppList(InstalledAppScanner.getInstalledApps(this.context, true));
               } else if (SdkState.canReport(this.context)) {
                  // The timestamp is stored before the diff, so it is recorded even if the
                  // comparison finds no changes or fails.
                  ConfigStore.put(this.context, STRINGS[24], System.currentTimeMillis());
                  syncAppChanges(parseCachedList(cached));
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         Logger.debug(STRINGS[4], STRINGS[26] + e.getMessage());
      }
   }
}
