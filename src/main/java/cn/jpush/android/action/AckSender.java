/*
 * Builds, validates, rate-limits and sends tag and alias requests, and turns server replies into
 * result broadcasts. The public entry points setAlias, setTags and setTagsAndAlias register a
 * RequestRecord and pass it to the service through dispatchRequest. processBundle later receives
 * the request as a Bundle, applies the ten-in-ten-seconds limit and the pending checks, builds a
 * TagAliasRequest with one of three builders and sends it through dispatchMessage. Request type 0
 * picks the combined tags-and-alias builder, 1 the tag builder and 2 the alias builder, and the
 * same code picks the broadcast action and extra in handleResponse and sendErrorBroadcast.
 * Validation failures are reported as broadcasts carrying an error code and the sequence number,
 * not as exceptions.
 */
package cn.jpush.android.action;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.log.Logger;
import cn.jpush.a.TagAliasRequest;
import cn.jpush.android.SdkSetup;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.RequestRecord;
import cn.jpush.android.d.TagAliasChecks;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.RequestRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AckSender {
    /**
     * Lookup table filled once in the static block; the log tags and messages, JSON keys, intent
     * actions and extra names used below are read from it by index.
     */
    private static final String[] strings;
    /**
     * Millisecond times of requests that passed checkRequestRate, oldest at the head; being
     * static, the limit is shared by every caller in the process.
     */
    private static ConcurrentLinkedQueue<Long> recentRequestTimes = new ConcurrentLinkedQueue();

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        String[] decoded = new String[encoded.length];
        // Each entry is decoded once when the class initialises, and the decoded array keeps the
        // same indexes as the encoded one.
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Stored strings are XOR-encoded with a five-character rolling key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            // The key repeats every five characters, so positions 0, 5 and 10 share a key;
            // decoding a decoded string gives back the input, because XOR with the same key
            // cancels.
            switch (position % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    // Returns 0 when the request may go out, 1 when ten requests were made within ten seconds,
    // and 2 when the clock went backwards.
    private static int checkRequestRate(long now) {
        // With fewer than ten stored times the request is always allowed. Example: times 0, 1000,
        // ..., 9000 are stored and now is 9500; the oldest is 9500 ms old, which is within 10000,
        // so 1 is returned.
        if (recentRequestTimes.size() >= 10) {
            long delta = now - recentRequestTimes.element();
            // A negative gap means the clock reads earlier than a stored time; clearing the
            // history keeps later calls from being judged against times in the future.
            if (delta < 0) {
                recentRequestTimes.clear();
                return 2;
            } else if (delta <= 10000) {
                return 1;
            } else {
                // Entries are removed only until nine remain, normally just the head. Example:
                // times 0 to 9000 and now 11000: 0 is dropped and 11000 is added, and a call at
                // 11500 then sees 1000 as the oldest and is allowed.
                while (recentRequestTimes.size() >= 10) {
                    recentRequestTimes.poll();
                }
            }
        }
        recentRequestTimes.offer(now);
        return 0;
    }

    /**
     * Parses a server reply, fills a result intent with the type, code and sequence, and lets
     * WaitingRequests finish it before broadcasting. Returns the sequence the reply belongs to, or
     * -1 if it could not be handled.
     */
    public static long handleResponse(Context context, String jsonMessage, int requestType, long rid) {
        Logger.debug(strings[10], strings[18]);
        int code = JPushInterface.ErrorCode.UNKNOWN_ERROR;
        long seq = rid;
        try {
            JSONObject jsonObject = new JSONObject(jsonMessage);
            // A reply without a code field keeps UNKNOWN_ERROR, so it is reported as a failure.
            code = jsonObject.optInt(strings[17], code);
            // For combined requests the sequence comes from the reply body, 0 when absent;
            // tag-only and alias-only replies keep the rid passed in.
            if (requestType == 0) {
                seq = jsonObject.optLong(strings[15]);
            }
            Intent resultIntent = new Intent();
            resultIntent.addCategory(SdkSetup.resultCategory);
            resultIntent.putExtra(strings[1], requestType);
            // Combined results use one action with no target package; the other types share
            // another action limited to this app, with the extra set to 1 for tags and 2 for
            // alias.
            if (requestType == 0) {
                resultIntent.setAction(strings[21]);
            } else {
                resultIntent.setAction(strings[20]);
                resultIntent.setPackage(context.getPackageName());
                if (requestType == 1) {
                    resultIntent.putExtra(strings[13], 1);
                } else {
                    resultIntent.putExtra(strings[13], 2);
                }
            }
            resultIntent.putExtra(strings[16], code);
            resultIntent.putExtra(strings[19], seq);
            // WaitingRequests receives the prepared intent and may return another one or null;
            // null means nothing is broadcast.
            resultIntent = WaitingRequests.get().answered(context, seq, code, jsonObject, resultIntent);
            if (resultIntent != null) {
                context.sendBroadcast(resultIntent);
            }
        } catch (Throwable th) {
            Logger.warn(strings[10], new StringBuilder(strings[14]).append(jsonMessage).toString());
            // Any parse or broadcast failure ends here, and -1 marks the reply as unhandled.
            seq = -1;
        }
        return seq;
    }

    /**
     * Builds an alias-only request. Validation errors are broadcast with type 2 and null is
     * returned, so the caller sends nothing.
     */
    protected static TagAliasRequest buildAliasMessage(Context context, String alias, long seq, int op) {
        boolean validOp;
        // Only operations 2, 3 and 5 are accepted; 2 carries the alias, while 3 and 5 send just
        // the operation field.
        if (op == 2 || op == 3 || op == 5) {
            validOp = true;
        } else {
            validOp = false;
        }
        if (validOp) {
            try {
                JSONObject json = buildOperationJson(op);
                if (op == 2) {
                    if (TextUtils.isEmpty(alias)) {
                        Logger.warn(strings[10], strings[55]);
                        sendErrorBroadcast(context, 2, JPushInterface.ErrorCode.NOTHING_TO_SET, seq);
                        return null;
                    } else if (!checkAliasValid(context, 2, alias, seq)) {
                        return null;
                    } else {
                        json.put(strings[4], alias);
                    }
                }
                String msgBody = json.toString();
                Logger.debug(strings[10], new StringBuilder(strings[58]).append(msgBody).toString());
                // An empty body returns null without an error broadcast, unlike the other failure
                // paths.
                if (!TextUtils.isEmpty(msgBody)) {
                    return new TagAliasRequest(1, 29, seq, JCoreInterface.getAppKey(), msgBody);
                }
                Logger.debug(strings[10], strings[56]);
                return null;
            } catch (Throwable th) {
                Logger.warn(strings[10], new StringBuilder(strings[57]).append(th).toString());
            }
        } else {
            Logger.warn(strings[10], strings[59]);
        }
        // Reached after an unaccepted operation or an exception while building the JSON.
        sendErrorBroadcast(context, 2, JPushInterface.ErrorCode.UNKNOWN_ERROR, seq);
        return null;
    }

    /**
     * Builds a tag-only request for the given operation. Errors are broadcast with type 1. id is
     * used only by operation 5.
     */
    protected static TagAliasRequest buildTagMessage(Context context, List<String> tagList, long seq, int op, int id) {
        boolean validOp;
        // Operation 0 is rejected and ends in an UNKNOWN_ERROR broadcast.
        if (op == 0) {
            Logger.warn(strings[10], strings[38]);
        } else {
            try {
                JSONObject json = buildOperationJson(op);
                // Operations 1, 2, 3 and 6 need tags; 4 and 5 carry none and skip straight to the
                // body.
                if (op == 1 || op == 2 || op == 3 || op == 6) {
                    validOp = true;
                } else {
                    validOp = false;
                }
                if (validOp) {
                    if (tagList == null || tagList.isEmpty()) {
                        Logger.warn(strings[10], strings[41]);
                        sendErrorBroadcast(context, 1, JPushInterface.ErrorCode.NOTHING_TO_SET, seq);
                        return null;
                    }
                    // Validation and the size check run on a de-duplicated copy, so a repeated tag
                    // counts once towards the 5000-byte limit.
                    Set<String> tempSet = new HashSet(tagList);
                    if (!checkTagsValid(context, 1, tempSet, seq)) {
                        return null;
                    }
                    // joinTags returns null when no tag in the set is valid, which the operation 6
                    // branch reports as nothing to set.
                    String tagsString = joinTags(tempSet);
                    if (!checkPayloadSize(context, tagsString, seq, 1)) {
                        return null;
                    }
                    // Operation 6 sends the joined string; the other tag operations send a JSON
                    // array built from the caller's list in list order.
                    if (op == 6) {
                        if (TextUtils.isEmpty(tagsString)) {
                            Logger.warn(strings[10], strings[43]);
                            sendErrorBroadcast(context, 1, JPushInterface.ErrorCode.NOTHING_TO_SET, seq);
                            return null;
                        }
                        json.put(strings[5], tagsString);
                    } else {
                        JSONArray array = new JSONArray();
                        for (String tag : tagList) {
                            array.put(tag);
                        }
                        json.put(strings[5], array);
                    }
                }
                if (op == 5) {
                    // processBundle always passes -1, so operation 5 sends 1 unless a caller
                    // supplies its own id.
                    if (id == -1) {
                        id = 1;
                    }
                    json.put(strings[40], id);
                }
                String msgBody = json.toString();
                Logger.debug(strings[10], new StringBuilder(strings[39]).append(msgBody).toString());
                if (!TextUtils.isEmpty(msgBody)) {
                    return new TagAliasRequest(1, 28, seq, JCoreInterface.getAppKey(), msgBody);
                }
                Logger.debug(strings[10], strings[42]);
                return null;
            } catch (Throwable th) {
                Logger.warn(strings[10], new StringBuilder(strings[37]).append(th).toString());
            }
        }
        // Reached for operation 0 or after an exception while building the JSON.
        sendErrorBroadcast(context, 1, JPushInterface.ErrorCode.UNKNOWN_ERROR, seq);
        return null;
    }

    /**
     * Builds a combined request in which a null alias or null tag list leaves that part out. The
     * checks called here broadcast their own errors, so on those paths this method just returns
     * null.
     */
    private static TagAliasRequest buildTagAliasMessage(Context context, List<String> tagList, String alias, long seq) {
        Set<String> tempSet = null;
        if (tagList != null) {
            tempSet = new HashSet(tagList);
        }
        if (alias == null || checkAliasValid(context, 0, alias, seq)) {
            if (tempSet == null || checkTagsValid(context, 0, tempSet, seq)) {
                String tagsString = null;
                if (tempSet != null) {
                    tagsString = joinTags(tempSet);
                }
                if (!checkPayloadSize(context, tagsString, seq, 0)) {
                    return null;
                }
                // Only both parts missing is rejected; an empty tag set joins to an empty string,
                // not null, so it does not land here.
                if (tagsString == null && alias == null) {
                    Logger.warn(strings[10], strings[48]);
                    sendErrorBroadcast(context, 0, JPushInterface.ErrorCode.NOTHING_TO_SET, seq);
                } else {
                    Logger.info(strings[10], new StringBuilder(strings[45]).append(alias).append(strings[50]).append(tagsString).toString());
                    try {
                        JSONObject json = new JSONObject();
                        json.put(strings[23], "");
                        if (alias != null) {
                            json.put(strings[4], alias);
                        }
                        // The tags key is written whenever a tag list was given, whatever joining
                        // produced.
                        if (tempSet != null) {
                            json.put(strings[5], tagsString);
                        }
                        String msgBody = json.toString();
                        Logger.debug(strings[10], new StringBuilder(strings[49]).append(msgBody).toString());
                        if (!TextUtils.isEmpty(msgBody)) {
                            return new TagAliasRequest(4, 10, seq, JCoreInterface.getAppKey(), msgBody);
                        }
                        Logger.debug(strings[10], strings[46]);
                    } catch (Throwable th) {
                        Logger.warn(strings[10], new StringBuilder(strings[47]).append(th).toString());
                        sendErrorBroadcast(context, 0, JPushInterface.ErrorCode.UNKNOWN_ERROR, seq);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the valid, non-empty tags in iteration order, capped at 1000. Null gives null, and
     * an empty set is returned as the same instance.
     */
    public static Set<String> filterValidTags(Set<String> tagSet) {
        if (tagSet == null) {
            return null;
        }
        if (tagSet.isEmpty()) {
            return tagSet;
        }
        Set<String> resultSet = new LinkedHashSet();
        int currentIndex = 0;
        for (String tag : tagSet) {
            if (!TextUtils.isEmpty(tag) && TagAliasChecks.isValidName(tag)) {
                resultSet.add(tag);
                currentIndex++;
                // The 1000th valid tag is kept, then the loop stops and any later tags are dropped
                // unchecked.
                if (currentIndex >= 1000) {
                    Logger.error(strings[10], strings[53]);
                    break;
                }
                continue;
            }
            Logger.warn(strings[10], new StringBuilder(strings[52]).append(tag).toString());
        }
        return resultSet;
    }

    /**
     * Starts every request body with the shared first field and an operation name for ops 1 to 6;
     * any other op leaves the name null.
     */
    private static JSONObject buildOperationJson(int op) throws JSONException {
        JSONObject result = new JSONObject();
        String operationStr = null;
        result.put(strings[23], "");
        switch (op) {
            case 1:
                operationStr = strings[29];
                break;
            case 2:
                operationStr = strings[28];
                break;
            case 3:
                operationStr = strings[26];
                break;
            case 4:
                operationStr = strings[30];
                break;
            case 5:
                operationStr = strings[25];
                break;
            case 6:
                operationStr = strings[27];
                break;
        }
        result.put(strings[24], operationStr);
        return result;
    }

    /**
     * Unlike handleResponse, the category is the app's package name and the package is set for
     * every type. Exceptions are logged and swallowed, so validation paths return normally after
     * calling this.
     */
    public static void sendErrorBroadcast(Context context, int type, int errorCode, long seq) {
        try {
            Intent errorIntent = new Intent();
            errorIntent.addCategory(context.getPackageName());
            errorIntent.setPackage(context.getPackageName());
            if (type == 0) {
                errorIntent.setAction(strings[21]);
            } else {
                errorIntent.setAction(strings[20]);
                if (type == 1) {
                    errorIntent.putExtra(strings[13], 1);
                } else {
                    errorIntent.putExtra(strings[13], 2);
                }
            }
            errorIntent.putExtra(strings[16], errorCode);
            errorIntent.putExtra(strings[19], seq);
            context.sendBroadcast(errorIntent);
        } catch (Throwable th) {
            Logger.error(strings[10], new StringBuilder(strings[34]).append(th.getMessage()).toString());
        }
    }

    /**
     * Records an alias request as type 2 with the current time and passes it to dispatchRequest; a
     * null context throws before anything is registered.
     */
    public static void setAlias(Context context, int sequence, String alias, int value, int op) {
        if (context == null) {
            throw new IllegalArgumentException(strings[22]);
        }
        dispatchRequest(context, alias, null, new RequestRecord(sequence, alias, System.currentTimeMillis(), 2, op));
    }

    /**
     * Same flow as setAlias, with the record typed 1 and carrying the tag set.
     */
    public static void setTags(Context context, int sequence, Set<String> tagSet, int value, int op) {
        if (context == null) {
            throw new IllegalArgumentException(strings[22]);
        }
        dispatchRequest(context, null, tagSet, new RequestRecord(sequence, tagSet, System.currentTimeMillis(), 1, op));
    }

    /**
     * Handles a request Bundle in a fixed order: parse, rate limit, duplicate check, build,
     * register as waiting, send. Each early exit broadcasts an error for the request's type and
     * sequence.
     */
    public static void processBundle(Context context, Bundle bdl) {
        int requestType = 0;
        String alias = bdl.getString(strings[4]);
        ArrayList<String> tags = bdl.getStringArrayList(strings[5]);
        long seq = bdl.getLong(strings[0], 0);
        try {
            // A missing or non-numeric type broadcasts an error but keeps 0, so processing
            // continues as a combined request.
            requestType = Integer.parseInt(bdl.getString(strings[1]));
        } catch (Throwable th) {
            Logger.warn(strings[10], new StringBuilder(strings[6]).append(th).toString());
            sendErrorBroadcast(context, 0, JPushInterface.ErrorCode.UNKNOWN_ERROR, seq);
        }
        int op = 0;
        try {
            op = Integer.parseInt(bdl.getString(strings[12]));
        } catch (Throwable th2) {
            Logger.warn(strings[10], new StringBuilder(strings[11]).append(th2).toString());
            sendErrorBroadcast(context, requestType, JPushInterface.ErrorCode.UNKNOWN_ERROR, seq);
        }
        // Every call that reaches this point and passes is recorded, even if the request later
        // fails validation.
        int rate = checkRequestRate(System.currentTimeMillis());
        if (rate != 0) {
            String str;
            if (rate == 1) {
                str = strings[8];
            } else {
                str = strings[3];
            }
            Logger.warn(strings[10], str);
            if (rate == 1) {
                rate = JPushInterface.ErrorCode.TOO_FREQUENT;
            } else {
                rate = JPushInterface.ErrorCode.CLOCK_BACKWARDS;
            }
            sendErrorBroadcast(context, requestType, rate, seq);
            return;
        }
        // A sequence that WaitingRequests already holds is refused, so the same request cannot be
        // in flight twice.
        if (WaitingRequests.get().isWaiting(context, requestType, seq)) {
            sendErrorBroadcast(context, requestType, JPushInterface.ErrorCode.REQUEST_PENDING, seq);
            return;
        }
        TagAliasRequest message = null;
        if (requestType == 0) {
            Logger.debug(strings[10], strings[7]);
            message = buildTagAliasMessage(context, tags, alias, seq);
        } else if (requestType == 1) {
            message = buildTagMessage(context, tags, seq, op, -1);
        } else if (requestType == 2) {
            message = buildAliasMessage(context, alias, seq, op);
        }
        // Only built tag-only and alias-only requests pass through maySend and are registered;
        // combined requests and null messages skip both.
        if (!(message == null || (requestType != 1 && requestType != 2))) {
            if (!WaitingRequests.get().maySend(requestType)) {
                Logger.warn(strings[10], new StringBuilder().append(requestType == 1 ? strings[9] : strings[4]).append(strings[2]).toString());
                sendErrorBroadcast(context, requestType, requestType == 1 ? JPushInterface.ErrorCode.TAG_REQUEST_PENDING : JPushInterface.ErrorCode.ALIAS_REQUEST_PENDING, seq);
                return;
            }
            WaitingRequests.get().add(requestType, op, seq, tags, alias);
        }
        // A null message is only logged by dispatchMessage, since the builder has already
        // broadcast any error.
        dispatchMessage(context, message);
    }

    /**
     * Hands a built request to the sender for this context; null is logged and dropped.
     */
    protected static void dispatchMessage(Context context, TagAliasRequest message) {
        Logger.info(strings[10], new StringBuilder(strings[61]).append(message).toString());
        if (message != null) {
            cn.jpush.android.a.RequestSender.of(context).send(message, 20000);
        } else {
            Logger.warn(strings[10], strings[60]);
        }
    }

    /**
     * Records a combined request as type 0 with the caller's callback and passes it to
     * dispatchRequest.
     */
    public static void setTagsAndAlias(Context context, String alias, Set<String> tagSet, TagAliasCallback callback, int callbackId, int sequence) {
        if (context == null) {
            throw new IllegalArgumentException(strings[22]);
        }
        dispatchRequest(context, alias, tagSet, new RequestRecord(alias, tagSet, callback, System.currentTimeMillis(), 0, 0));
    }

    /**
     * Assigns a new rid, registers the record, then forwards to the service unless push is stopped
     * or setup fails; those two cases report through RequestRegistry instead.
     */
    private static void dispatchRequest(Context context, String alias, Set<String> tagSet, RequestRecord rs) {
        long seqId = JCoreInterface.getNextRid();
        if (rs != null) {
            // Registering first lets tellResult on the early exits find the record under seqId.
            RequestRegistry.get().add(context, seqId, rs);
        }
        Logger.info(strings[10], new StringBuilder(strings[44]).append(seqId).toString());
        if (ServiceInterface.isPushStopped(context)) {
            RequestRegistry.get().tellResult(context, JPushInterface.ErrorCode.PUSH_STOPPED, seqId, rs);
            return;
        }
        // From here on the application context is used, so no short-lived context such as an
        // activity is passed on.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (!SdkSetup.setUp(context)) {
            RequestRegistry.get().tellResult(context, JPushInterface.ErrorCode.UNKNOWN_ERROR, seqId, rs);
            return;
        }
        // Expired records are dropped only when a combined request is sent.
        if (rs.type == 0) {
            RequestRegistry.get().dropExpired(context);
        }
        ServiceInterface.runRequest(context, alias, tagSet, seqId, rs);
    }

    /**
     * Asks TagAliasChecks for an error code; any non-zero code is broadcast for this request type
     * and false is returned, so callers return null without a second broadcast.
     */
    private static boolean checkAliasValid(Context context, int requestType, String alias, long seqId) {
        int errorCode = TagAliasChecks.checkAlias(alias);
        if (errorCode != 0) {
            Logger.info(strings[10], new StringBuilder(strings[35]).append(alias).append(strings[36]).toString());
            sendErrorBroadcast(context, requestType, errorCode, seqId);
            return false;
        }
        return true;
    }

    /**
     * Same contract as checkAliasValid, applied to the whole tag set at once.
     */
    private static boolean checkTagsValid(Context context, int requestType, Set<String> tagSet, long seqId) {
        int errorCode = TagAliasChecks.checkTags(tagSet);
        if (errorCode != 0) {
            Logger.info(strings[10], strings[51]);
            sendErrorBroadcast(context, requestType, errorCode, seqId);
            return false;
        }
        return true;
    }

    /**
     * Joins the valid tags of the set in iteration order. An empty set gives an empty string, a
     * set with no valid tag gives null, and at most 1000 tags are joined.
     */
    public static String joinTags(Set<String> tagSet) {
        String tagStr = null;
        if (tagSet == null) {
            return null;
        }
        if (tagSet.isEmpty()) {
            return "";
        }
        int currentIndex = 0;
        for (String tag : tagSet) {
            String tagString;
            if (TextUtils.isEmpty(tag) || !TagAliasChecks.isValidName(tag)) {
                Logger.warn(strings[10], new StringBuilder(strings[54]).append(tag).toString());
                continue;
            } else if (tagStr == null) {
                tagString = tag;
            } else {
                tagString = tagStr + "" + tag;
            }
            currentIndex++;
            // On the 1000th valid tag the string including it is returned at once, matching the
            // cap in filterValidTags.
            if (currentIndex >= 1000) {
                return tagString;
            }
            tagStr = tagString;
        }
        return tagStr;
    }

    /**
     * Rejects a payload over 7000 bytes for combined requests or 5000 bytes for the other types,
     * and broadcasts PAYLOAD_TOO_LONG. A null payload always passes.
     */
    private static boolean checkPayloadSize(Context context, String payload, long seqId, int type) {
        if (payload != null) {
            payload = payload.replaceAll("", "");
            boolean isTags = type != 0;
            int totalPayloadSize = 0;
            if (!TextUtils.isEmpty(payload)) {
                // getBytes uses the default charset, so a character that encodes to several bytes
                // counts several times. Example: 2500 two-byte characters make 5000 bytes and pass
                // for tags, while 2501 fail.
                totalPayloadSize = payload.getBytes().length;
            }
            Logger.verbose(strings[10], new StringBuilder(strings[33]).append(totalPayloadSize).toString());
            // type 0 is the combined request and gets the larger limit; tag requests are checked
            // against 5000.
            if (!(isTags ? totalPayloadSize <= 5000 : totalPayloadSize <= 7000)) {
                sendErrorBroadcast(context, type, JPushInterface.ErrorCode.PAYLOAD_TOO_LONG, seqId);
                Logger.error(strings[10], new StringBuilder(strings[32]).append(type == 0 ? 7000 : 5000).append(strings[31]).toString());
                return false;
            }
        }
        return true;
    }
}
