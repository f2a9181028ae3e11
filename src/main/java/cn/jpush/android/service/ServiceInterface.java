package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.RequestRecord;

import java.util.ArrayList;
import java.util.Set;

/** The app's way to the push service. */
public final class ServiceInterface {

    /** Whether the app stopped push (kept in the SDK's preferences by the app's stop and resume). */
    public static boolean isPushStopped(Context context) {
        // Reads false until "stopped" has been stored in "push_service".
        return context.getSharedPreferences("push_service", Context.MODE_PRIVATE).getBoolean("stopped", false);
    }

    /** Whether pushes from the server are held back: while push is stopped. */
    public static boolean holdsPushes(Context context) {
        return isPushStopped(context);
    }

    /** Hands a tag or alias request to the push service, which runs it as a job of JCore's. */
    public static void runRequest(Context context, String alias, Set<String> tags, long seqId, RequestRecord request) {
        Bundle bundle = new Bundle();
        // A null alias is stored as null.
        bundle.putString("request_alias", alias);
        if (tags != null) {
            // Copied into an ArrayList because Bundle holds string lists, not sets. With no tags,
            // the key is absent.
            bundle.putStringArrayList("request_tags", new ArrayList<>(tags));
        }
        bundle.putLong("request_rid", seqId);
        bundle.putInt("request_sequence", request.sequence);
        // Type and op travel as decimal strings, not ints.
        bundle.putString("request_type", String.valueOf(request.type));
        bundle.putString("request_op", String.valueOf(request.op));
        // The rid and the record's sequence both go along, so the result can be matched either
        // way.
        JCoreInterface.runAction(context, bundle);
    }
}
