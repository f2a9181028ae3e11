/*
 * Gathers the serving and nearby mobile cells as a JSON array and tells a callback when the array
 * is ready. collectCells first records the operator name, country and network codes, a radio kind
 * and a network type name into fields. It then either walks the platform's full cell list or, on
 * API 17 and lower or when that list is null or empty, hands off to a CellSignalListener that
 * answers on the next signal-strength update. Both paths build each cell through buildCellJson,
 * which reads those shared fields, so they must be set before any cell object is built.
 * removeDuplicates stores the result and notifyListener fires the callback; getCellsJson,
 * clearCells and stopListening let the consumer read, reset and unregister.
 */
package cn.jiguang.cell;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.NetworkUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
    private static final String[] strings;
    /**
     * Written by CellSignalListener from the GSM signal strength it receives; it is also read back
     * there as the strength of the serving cell entry.
     */
    int signalStrength = 0;
    /**
     * Stays null if the constructor fails to get the telephony service, and then collectCells only
     * logs a warning and does nothing.
     */
    private CellInfoCallback callback;
    /**
     * Country and network codes from the network operator string, reset to -1 at the start of each
     * collectCells run and left at -1 when that string is too short or does not parse.
     */
    private int mcc = -1;
    private int mnc = -1;
    /**
     * The radio kind, network type name and operator name are reset and refilled per collectCells
     * run, then copied into every cell object that buildCellJson makes afterwards.
     */
    private String radioType = "";
    private String networkTypeName = "";
    private String operatorName = "";
    /**
     * Package-visible so CellSignalListener can query the cell location and neighbouring cells
     * through the same manager.
     */
    TelephonyManager telephonyManager = null;
    private Context context = null;
    /**
     * Created only on the listener path; stopListening does nothing while it is still null.
     */
    private CellSignalListener cellSignalListener;
    /**
     * Last deduplicated result; null until a collection stores one and again after clearCells.
     */
    private JSONArray cellsJson = null;

    // Decodes the obfuscated string table.
    static {
        // Fills a 33-slot table: each pass XORs the current entry with a key that repeats every
        // five characters, stores it at slot, then moves step and slot forward by one.
        String[] values = new String[33];
        String encoded = "";
        int step = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            while (pos < length) {
                char key;
                // Key chosen by position modulo 5, so the same five key characters repeat along
                // the whole entry.
                switch (pos % 5) {
                    case 0:
                        key = 'A';
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = '~';
                        break;
                    case 3:
                        key = 'h';
                        break;
                    default:
                        key = 'o';
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            String decoded = new String(chars).intern();
            // step starts at -1, so the default branch fills slot 0 and sets step 0; each case n
            // then fills slot n + 1, and case 31 fills slot 32 and leaves the loop, so every slot
            // from 0 to 32 is filled exactly once.
            switch (step) {
                case 0:
                    values[slot] = decoded;
                    encoded = "";
                    step = 1;
                    slot = 2;
                    break;
                case 1:
                    values[slot] = decoded;
                    encoded = "";
                    step = 2;
                    slot = 3;
                    break;
                case 2:
                    values[slot] = decoded;
                    encoded = "";
                    step = 3;
                    slot = 4;
                    break;
                case 3:
                    values[slot] = decoded;
                    encoded = "";
                    step = 4;
                    slot = 5;
                    break;
                case 4:
                    values[slot] = decoded;
                    encoded = "";
                    step = 5;
                    slot = 6;
                    break;
                case 5:
                    values[slot] = decoded;
                    encoded = "";
                    step = 6;
                    slot = 7;
                    break;
                case 6:
                    values[slot] = decoded;
                    encoded = "";
                    step = 7;
                    slot = 8;
                    break;
                case 7:
                    values[slot] = decoded;
                    encoded = "";
                    step = 8;
                    slot = 9;
                    break;
                case 8:
                    values[slot] = decoded;
                    encoded = "";
                    step = 9;
                    slot = 10;
                    break;
                case 9:
                    values[slot] = decoded;
                    encoded = "";
                    step = 10;
                    slot = 11;
                    break;
                case 10:
                    values[slot] = decoded;
                    encoded = "";
                    step = 11;
                    slot = 12;
                    break;
                case 11:
                    values[slot] = decoded;
                    encoded = "";
                    step = 12;
                    slot = 13;
                    break;
                case 12:
                    values[slot] = decoded;
                    encoded = "";
                    step = 13;
                    slot = 14;
                    break;
                case 13:
                    values[slot] = decoded;
                    encoded = "";
                    step = 14;
                    slot = 15;
                    break;
                case 14:
                    values[slot] = decoded;
                    encoded = "";
                    step = 15;
                    slot = 16;
                    break;
                case 15:
                    values[slot] = decoded;
                    encoded = "";
                    step = 16;
                    slot = 17;
                    break;
                case 16:
                    values[slot] = decoded;
                    encoded = "";
                    step = 17;
                    slot = 18;
                    break;
                case 17:
                    values[slot] = decoded;
                    encoded = "";
                    step = 18;
                    slot = 19;
                    break;
                case 18:
                    values[slot] = decoded;
                    encoded = "";
                    step = 19;
                    slot = 20;
                    break;
                case 19:
                    values[slot] = decoded;
                    encoded = "";
                    step = 20;
                    slot = 21;
                    break;
                case 20:
                    values[slot] = decoded;
                    slot = 22;
                    encoded = "";
                    step = 21;
                    break;
                case 21:
                    values[slot] = decoded;
                    slot = 23;
                    encoded = "";
                    step = 22;
                    break;
                case 22:
                    values[slot] = decoded;
                    slot = 24;
                    encoded = "";
                    step = 23;
                    break;
                case 23:
                    values[slot] = decoded;
                    slot = 25;
                    encoded = "";
                    step = 24;
                    break;
                case 24:
                    values[slot] = decoded;
                    slot = 26;
                    encoded = "";
                    step = 25;
                    break;
                case 25:
                    values[slot] = decoded;
                    slot = 27;
                    encoded = "";
                    step = 26;
                    break;
                case 26:
                    values[slot] = decoded;
                    slot = 28;
                    encoded = "";
                    step = 27;
                    break;
                case 27:
                    values[slot] = decoded;
                    slot = 29;
                    encoded = "";
                    step = 28;
                    break;
                case 28:
                    values[slot] = decoded;
                    slot = 30;
                    encoded = "";
                    step = 29;
                    break;
                case 29:
                    values[slot] = decoded;
                    slot = 31;
                    encoded = "";
                    step = 30;
                    break;
                case 30:
                    values[slot] = decoded;
                    slot = 32;
                    encoded = "";
                    step = 31;
                    break;
                case 31:
                    values[slot] = decoded;
                    break outer;
                default:
                    values[slot] = decoded;
                    step = 0;
                    slot = 1;
                    encoded = "";
                    break;
            }
        }
        // Published only after every slot is filled; all log tags, messages, JSON keys and the
        // service name in this class come from this table.
        strings = values;
    }

    /**
     * Returns the digits after the first three characters of the operator string as an int, for
     * example "46001" gives 1. A string longer than six characters gives -1, and so does any
     * failure, such as a string shorter than three characters or digits that do not parse;
     * failures are logged and not rethrown.
     */
    private static int parseMnc(String operator) {
        int mnc = -1;
        try {
            if (operator.length() <= 6) {
                mnc = Integer.parseInt(operator.substring(3, operator.length()));
            }
        } catch (Exception e) {
            Logger.info(strings[0], strings[15], e);
        }
        return mnc;
    }

    /**
     * A failure to get the telephony service is logged and the constructor returns early, leaving
     * both the manager and the callback null.
     */
    public CellInfoCollector(Context context, CellInfoCallback callback) {
        this.context = context;
        try {
            this.telephonyManager = (TelephonyManager) context.getSystemService(strings[3]);
        } catch (Exception e) {
            Logger.debug(strings[0], strings[2], e);
            return;
        }
        this.callback = callback;
    }

    /**
     * Builds one cell entry from the given signal, cell id and area code plus the shared fields
     * set by collectCells and the SDK uid. Any exception during the puts is printed and the object
     * filled so far is returned, so callers never get null from here.
     */
    final JSONObject buildCellJson(int dbm, int cellId, int areaCode) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(strings[12], this.mnc);
            jSONObject.put(strings[8], cellId);
            jSONObject.put(strings[10], this.radioType);
            jSONObject.put(strings[5], dbm);
            jSONObject.put(strings[13], this.mcc);
            jSONObject.put(strings[6], this.operatorName);
            jSONObject.put(strings[4], areaCode);
            jSONObject.put(strings[9], this.networkTypeName);
            long uid = SdkConfig.getUid();
            Logger.debug(strings[0], new StringBuilder(strings[11]).append(uid).toString());
            jSONObject.put(strings[7], uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    // Rejects cell ids out of range for the given radio kind.
    private JSONObject buildCheckedCellJson(int dbm, int cellId, int areaCode, int radio) {
        // Radio codes are 0 for LTE, 1 for GSM, 2 for CDMA and 3 for WCDMA. LTE and WCDMA ids must
        // be below 268435455, GSM and CDMA ids below 65535. For example a GSM id of 70000 fails
        // here and then fails the next test, while a WCDMA id of 70000 passes here.
        if (cellId < 268435455 && (radio == 0 || radio == 3)) {
            return buildCellJson(dbm, cellId, areaCode);
        }
        // Reached by an LTE or WCDMA id of 268435455 or more, by a GSM or CDMA id of 65535 or
        // more, or by any other radio code; all of these return null. Negative ids still pass both
        // range tests.
        if (cellId >= 65535 || !(radio == 1 || radio == 2)) {
            return null;
        }
        return buildCellJson(dbm, cellId, areaCode);
    }

    /**
     * Keeps an entry only if its JSON text is not already found inside the text of the entries
     * kept so far, so entries must match exactly, with the same key order, to count as duplicates.
     * The result replaces cellsJson only when the whole pass succeeds; a null array or a JSON
     * error leaves the stored array as it was.
     */
    void removeDuplicates(JSONArray array) {
        if (array == null) {
            return;
        }
        JSONArray jSONArray = new JSONArray();
        int index = 0;
        try {
            while (index < array.length()) {
                JSONObject jSONObject = array.getJSONObject(index);
                // Serialises the whole kept array again for every entry, so the cost grows with
                // the square of the array size.
                if (!jSONArray.toString().contains(jSONObject.toString())) {
                    jSONArray.put(jSONObject);
                }
                index++;
            }
            this.cellsJson = jSONArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires the callback whether or not a new array was stored, so the consumer may read a null or
     * earlier result through getCellsJson.
     */
    final void notifyListener() {
        Logger.debug(strings[0], strings[17]);
        if (this.callback != null) {
            this.callback.onCellInfoReady();
        } else {
            Logger.warn(strings[0], strings[16]);
        }
    }

    /**
     * Registers for signal-strength updates; CellSignalListener then builds the cells, notifies
     * and unregisters itself.
     */
    private void listenPhoneState() {
        try {
            this.cellSignalListener = new CellSignalListener(this);
            this.telephonyManager.listen(this.cellSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (Exception e) {
            Logger.warn(strings[0], new StringBuilder(strings[1]).append(e.getMessage()).toString());
            // Notifying on failure makes sure the callback still fires, with whatever array was
            // stored before.
            notifyListener();
        }
    }

    /**
     * Runs one collection and ends in exactly one callback, either directly at the end of this
     * method or later from the listener; when the cell location cannot be read, the callback fires
     * without a new array.
     */
    public final void collectCells() {
        if (this.callback == null) {
            Logger.warn(strings[0], strings[18]);
        } else {
            int networkType;
            CellLocation cellLocation = null;
            try {
                cellLocation = this.telephonyManager.getCellLocation();
            } catch (Exception e) {
                Logger.info(strings[0], strings[32], e);
            }
            if (cellLocation != null) {
                // Clears the values from an earlier run so a field that fails to refresh does not
                // carry stale data into the new cell objects.
                this.mcc = -1;
                this.mnc = -1;
                this.radioType = "";
                this.networkTypeName = "";
                this.operatorName = "";
                this.operatorName = this.telephonyManager.getNetworkOperatorName();
                networkType = this.telephonyManager.getNetworkType();
                Logger.verbose(strings[20], new StringBuilder(strings[22]).append(networkType).toString());
                String type;
                // CDMA, 1xRTT, EVDO 0, A and B and eHRPD share one radio kind, LTE has its own,
                // and every other network type falls into the third kind.
                if (networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_1xRTT || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B || networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    type = strings[25];
                } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    type = strings[19];
                } else {
                    type = strings[23];
                }
                Logger.verbose(strings[20], new StringBuilder(strings[21]).append(type).toString());
                this.radioType = type;
                this.networkTypeName = NetworkUtils.getNetworkTypeName(this.context, this.telephonyManager.getNetworkType());
                Logger.verbose(strings[0], new StringBuilder(strings[24]).append(this.radioType).append(strings[27]).append(this.operatorName).append(strings[29]).append(this.networkTypeName).toString());
                try {
                    String networkOperator = this.telephonyManager.getNetworkOperator();
                    // The first three characters are the country code and parseMnc takes the rest;
                    // a string of three characters or fewer leaves both codes at -1.
                    if (networkOperator.length() > 3) {
                        this.mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        this.mnc = parseMnc(networkOperator);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                JSONArray jSONArray = new JSONArray();
                // API 17 and lower always takes the listener path, and returning here stops the
                // direct callback at the end so it is not fired twice.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // The listener reports back once signal strengths arrive.
                    listenPhoneState();
                    return;
                } else {
                    List<CellInfo> allCellInfo = null;
                    try {
                        allCellInfo = this.telephonyManager.getAllCellInfo();
                    } catch (Exception e) {
                        Logger.error(strings[0], new StringBuilder(strings[31]).append(e).toString());
                    }
                    Logger.verbose(strings[0], new StringBuilder(strings[30]).append(allCellInfo != null ? allCellInfo.size() : 0).toString());
                    // A null list, which includes a failed call, or an empty list also falls back
                    // to the listener.
                    if (allCellInfo == null || allCellInfo.size() == 0) {
                        listenPhoneState();
                        return;
                    } else {
                        Iterator<CellInfo> it = allCellInfo.iterator();
                        while (it.hasNext()) {
                            CellInfo cellInfo = it.next();
                            // A null entry is only logged; it matches none of the instanceof
                            // checks below and is skipped by the non-WCDMA branch.
                            if (cellInfo == null) {
                                Logger.warn(strings[0], strings[26]);
                            }
                            JSONObject cellJson;
                            CellSignalStrengthLte cellSignalStrength;
                            CellIdentityLte cellIdentity;
                            CellSignalStrengthGsm cellSignalStrength2;
                            CellIdentityGsm cellIdentity2;
                            CellSignalStrengthCdma cellSignalStrength3;
                            CellIdentityCdma cellIdentity3;
                            CellSignalStrengthWcdma cellSignalStrength4;
                            CellIdentityWcdma cellIdentity4;
                            // Each cell kind passes its signal in dBm and its own identity fields,
                            // with the radio code that picks the id range used by
                            // buildCheckedCellJson.
                            if (cellInfo instanceof CellInfoLte) {
                                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    continue;
                                } else {
                                    cellSignalStrength = cellInfoLte.getCellSignalStrength();
                                    cellIdentity = cellInfoLte.getCellIdentity();
                                    cellJson = buildCheckedCellJson(cellSignalStrength.getDbm(), cellIdentity.getCi(), cellIdentity.getTac(), 0);
                                    if (cellJson == null) {
                                        continue;
                                    }
                                }
                            } else if (cellInfo instanceof CellInfoGsm) {
                                CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    continue;
                                } else {
                                    cellSignalStrength2 = cellInfoGsm.getCellSignalStrength();
                                    cellIdentity2 = cellInfoGsm.getCellIdentity();
                                    cellJson = buildCheckedCellJson(cellSignalStrength2.getDbm(), cellIdentity2.getCid(), cellIdentity2.getLac(), 1);
                                    if (cellJson == null) {
                                        continue;
                                    }
                                }
                            } else if (cellInfo instanceof CellInfoCdma) {
                                CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    continue;
                                } else {
                                    cellSignalStrength3 = cellInfoCdma.getCellSignalStrength();
                                    cellIdentity3 = cellInfoCdma.getCellIdentity();
                                    // For CDMA the base station id serves as the cell id and the
                                    // network id as the area code.
                                    cellJson = buildCheckedCellJson(cellSignalStrength3.getDbm(), cellIdentity3.getBasestationId(), cellIdentity3.getNetworkId(), 2);
                                    if (cellJson == null) {
                                        continue;
                                    }
                                }
                            } else if (!(cellInfo instanceof CellInfoWcdma)) {
                                // Cell kinds other than the four handled here are skipped.
                                continue;
                            } else {
                                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    continue;
                                } else {
                                    cellSignalStrength4 = cellInfoWcdma.getCellSignalStrength();
                                    cellIdentity4 = cellInfoWcdma.getCellIdentity();
                                    cellJson = buildCheckedCellJson(cellSignalStrength4.getDbm(), cellIdentity4.getCid(), cellIdentity4.getLac(), 3);
                                    if (cellJson == null) {
                                        continue;
                                    }
                                }
                            }
                            jSONArray.put(cellJson);
                        }
                        // Stores the deduplicated list; if this fails, the stored array stays as
                        // it was and the callback below still fires.
                        removeDuplicates(jSONArray);
                    }
                }
            } else {
                Logger.warn(strings[0], strings[28]);
            }
            // Reached on both the direct path and the null-location path, never after a hand-off
            // to the listener, which returns earlier.
            notifyListener();
        }
    }

    public final JSONArray getCellsJson() {
        return this.cellsJson;
    }

    public final void clearCells() {
        this.cellsJson = null;
    }

    /**
     * Stops signal-strength updates; safe to call more than once, and any error from the platform
     * is printed rather than thrown.
     */
    public final void stopListening() {
        Logger.debug(strings[0], strings[14]);
        try {
            if (!(this.telephonyManager == null || this.cellSignalListener == null)) {
                this.telephonyManager.listen(this.cellSignalListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
