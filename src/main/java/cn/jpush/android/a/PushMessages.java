package cn.jpush.android.a;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Push messages for the app: read from their parts, and handed to the app as a broadcast. */
final class PushMessages {
    /**
     * Only a suffix; broadcast prefixes it with the package name.
     */
    static final String ACTION = ".push.MESSAGE";

    /** The message of these parts, or null when it has no content. */
    static cn.jpush.android.data.a build(Context context, String content, String messageId, String title, String extras) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        cn.jpush.android.data.a message = new cn.jpush.android.data.a();
        message.content = content;
        message.messageId = messageId;
        message.title = title;
        message.extras = extras;
        return message;
    }

    /** Broadcasts the message to the app's package (action: the package name + {@link #ACTION}). */
    static void broadcast(Context context, cn.jpush.android.data.a message) {
        // For package com.example the action is com.example.push.MESSAGE. setPackage keeps
        // delivery inside this app.
        Intent intent = new Intent(context.getPackageName() + ACTION).setPackage(context.getPackageName());
        intent.putExtra("content", message.content);
        intent.putExtra("message_id", message.messageId);
        intent.putExtra("title", message.title);
        intent.putExtra("extras", message.extras);
        // byIntent is copied as it stands on the message; build never sets it.
        intent.putExtra("by_intent", message.byIntent);
        context.sendBroadcast(intent);
    }
}
