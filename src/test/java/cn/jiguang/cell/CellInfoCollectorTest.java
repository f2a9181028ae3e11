/*
 * Checks, under Robolectric, that the cell-info collector gathers cells from a shadowed telephony
 * service, drops ids out of range for their kind, and reports through its callback. It also checks
 * the fallback: when no cell info is available, the collector waits for a single signal-strength
 * event. Each test counts callback calls in reports[0] and reads the gathered cells from
 * getCellsJson().
 */
package cn.jiguang.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CellInfoCollectorTest {
    /**
     * This is a one-slot array rather than an int so the lambda in setUp can increment it; JUnit
     * makes a new test object per test, so each test starts at zero.
     */
    private final int[] reports = new int[1];
    private CellInfoCollector collector;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        telephony = shadowOf(tm);
        telephony.setCellLocation(new GsmCellLocation());
        collector = new CellInfoCollector(app, () -> reports[0]++);
        // The constructor asks for the service under a hidden name and gets none.
        assertNull(collector.telephonyManager);
        // Injected after construction so every collectCells call in these tests queries the
        // shadowed manager.
        collector.telephonyManager = tm;
    }

    /**
     * Builds an LTE cell with the given cell id and a fixed tracking area code of 7.
     */
    private static CellInfo lte(int ci) {
        return CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(ci).setTac(7).build()).build();
    }

    /**
     * The GSM counterpart: the given cell id and a location area code of 3.
     */
    private static CellInfo gsm(int cid) {
        return CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(cid).setLac(3).build()).build();
    }

    @Test
    public void validCellsAreCollectedAndReported() throws Exception {
        CellInfo wcdma = CellInfoWcdmaBuilder.newBuilder()
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setCid(70000).setLac(3).build()).build();
        // One cell of each of three kinds, each with an id the test expects to keep.
        telephony.setAllCellInfo(Arrays.asList(lte(1234), gsm(100), wcdma));

        collector.collectCells();

        // Collecting with cell info present reports exactly once.
        assertEquals(1, reports[0]);
        // Every field goes in under a hidden (empty) key, so all cells read {"":uid} and fold into one.
        assertEquals(1, collector.getCellsJson().length());
        assertEquals(0L, collector.getCellsJson().getJSONObject(0).getLong(""));
    }

    @Test
    public void cellIdsOutOfRangeForTheirKindAreDropped() {
        // 268435455 is 2^28−1 and 65535 is 2^16−1; the test expects both cells to be discarded.
        telephony.setAllCellInfo(Arrays.asList(lte(268435455), gsm(65535)));

        collector.collectCells();

        assertEquals(1, reports[0]);
        // The report still fires even though no cell survived.
        assertEquals(0, collector.getCellsJson().length());
    }

    @Test
    public void withoutCellInfoItListensForSignalStrengthOnce() {
        telephony.setAllCellInfo(Collections.<CellInfo>emptyList());

        collector.collectCells();
        // An empty cell list gives no report yet; the collector listens for a signal-strength
        // update instead.
        assertEquals(0, reports[0]);

        // Pushing a signal strength through the shadow reaches the registered listener, which
        // records one entry and reports.
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        assertEquals(1, reports[0]);
        assertEquals(1, collector.getCellsJson().length());

        // It stopped listening after the first report.
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        assertEquals(1, reports[0]);
    }
}
