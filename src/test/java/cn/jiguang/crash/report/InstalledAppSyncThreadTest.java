/*
 * Drives the installed-app sync thread against a shadow package manager holding three extra
 * packages. One test runs the thread twice and finds nothing written. The other calls the private
 * diff step directly with a cached package set, then reads the add and remove records it appends
 * to the stats report file.
 */
package cn.jiguang.crash.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import cn.jiguang.core.data.StatsStorage;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppSyncThreadTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // kept is in both lists and added is new; self is passed to the thread as excluded in the
        // second test.
        install("com.example.kept");
        install("com.example.added");
        install("com.example.self");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private File reportFile() {
        return new File(app.getFilesDir(), StatsStorage.REPORT_FILE);
    }

    @Test
    public void runsWithoutReportingWhileTheCacheFileCannotBeKept() throws Exception {
        // Calling start and then join makes each run finish before the next, so the second run
        // sees whatever the first left on disk.
        InstalledAppSyncThread thread = new InstalledAppSyncThread(app, null);
        thread.start();
        thread.join();
        thread = new InstalledAppSyncThread(app, null);
        thread.start();
        thread.join();

        // The cache file's name and charset are hidden: nothing is stored, so each run is a first run.
        String[] files = app.getFilesDir().list();
        assertEquals(0, files == null ? 0 : files.length);
        assertFalse(reportFile().exists());
    }

    @Test
    public void appChangesAgainstTheCachedListAreReported() throws Exception {
        // Reached by reflection because it is not accessible from the test; it takes the
        // previously cached package names.
        Method sync = InstalledAppSyncThread.class.getDeclaredMethod("syncAppChanges", HashSet.class);
        sync.setAccessible(true);
        // The cache holds the app itself, kept (still installed) and gone (not installed). Worked
        // through: gone becomes app_remove and added becomes app_add. kept and the app's own
        // package are unchanged, and self is left out because it was passed to the constructor.
        HashSet<String> cached = new HashSet<String>(
                Arrays.asList(app.getPackageName(), "com.example.kept", "com.example.gone"));

        sync.invoke(new InstalledAppSyncThread(app, "com.example.self"), cached);

        JSONArray reports = new JSONArray(new String(Files.readAllBytes(reportFile().toPath()), "UTF-8"));
        // Exactly two records, with removals written before additions.
        assertEquals(2, reports.length());
        assertEquals("app_remove", reports.getJSONObject(0).getString("type"));
        assertEquals("com.example.gone", reports.getJSONObject(0).getString("package"));
        assertEquals("app_add", reports.getJSONObject(1).getString("type"));
        assertEquals("com.example.added", reports.getJSONObject(1).getString("package"));
    }
}
