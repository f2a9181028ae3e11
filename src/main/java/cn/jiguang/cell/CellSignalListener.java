/*
 * Answers one signal-strength update for a CellInfoCollector, which registers it when the full
 * cell list is unavailable, empty, or on API 17 and lower. It builds the serving cell and its
 * neighbours through the collector's buildCellJson and stores them through removeDuplicates. It
 * fires the collector's callback only when a cell location was available, and after the first
 * update it always unregisters itself.
 */
package cn.jiguang.cell;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.telephony.NeighboringCellInfo;

import cn.jiguang.log.Logger;

import org.json.JSONArray;

import java.util.List;

final class CellSignalListener extends PhoneStateListener {
    private static final String[] strings;
    final CellInfoCollector collector;

    // Decodes the obfuscated string table.
    static {
        // Fills two slots: step starts at -1, so the first pass fills slot 0 and the second fills
        // slot 1 and leaves the loop.
        String[] values = new String[2];
        String encoded = "";
        int step = -1;
        int slot = 0;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                char key;
                switch (pos % 5) {
                    case 0:
                        key = '\r';
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = ')';
                        break;
                    case 3:
                        key = '\"';
                        break;
                    default:
                        key = 'q';
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            String decoded = new String(chars).intern();
            if (step != 0) {
                values[slot] = decoded;
                step = 0;
                slot = 1;
                encoded = "";
                continue;
            }
            values[slot] = decoded;
            break;
        }
        strings = values;
    }

    public CellSignalListener(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // The serving cell entry carries this value as reported by getGsmSignalStrength, without
        // converting it to dBm as the neighbour entries are.
        this.collector.signalStrength = signalStrength.getGsmSignalStrength();
        JSONArray jSONArray = new JSONArray();
        CellLocation cellLocation = null;
        try {
            cellLocation = this.collector.telephonyManager.getCellLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cellLocation != null) {
            int cid;
            int lac;
            try {
                // Only GSM and CDMA locations give a serving cell entry; any other location type
                // adds none, and the neighbours are still collected.
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                    jSONArray.put(this.collector.buildCellJson(this.collector.signalStrength, cid, lac));
                } else {
                    if (cellLocation instanceof CdmaCellLocation) {
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                        cid = cdmaCellLocation.getBaseStationId();
                        lac = cdmaCellLocation.getNetworkId();
                        jSONArray.put(this.collector.buildCellJson(this.collector.signalStrength, cid, lac));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<NeighboringCellInfo> neighboringCellInfo = this.collector.telephonyManager.getNeighboringCellInfo();
            if (neighboringCellInfo != null) {
                for (NeighboringCellInfo neighbor : neighboringCellInfo) {
                    // ASU to dBm
                    int dbm = (neighbor.getRssi() * 2) - 113;
                    cid = neighbor.getCid();
                    lac = neighbor.getLac();
                    // Neighbours with an id of 65535 or more are dropped, the same bound that
                    // buildCheckedCellJson uses for GSM and CDMA cells.
                    if (cid < 65535) {
                        jSONArray.put(this.collector.buildCellJson(dbm, cid, lac));
                    }
                }
            }
            this.collector.removeDuplicates(jSONArray);
            this.collector.notifyListener();
        }
        // Runs whether or not a location was found, so the listener is unregistered after the
        // first update in either case.
        Logger.warn(strings[0], new StringBuilder(strings[1]).append(this.collector.signalStrength).toString());
        this.collector.stopListening();
    }
}
