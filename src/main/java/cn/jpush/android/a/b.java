/*
 * Routes push-service traffic between a connection layer and the push helpers. dispatchMessage
 * first parses a raw body into a response object chosen by command number, then hands that object
 * to the handler for its own command. dispatchTimeOutMessage reports timeouts by request id,
 * onEvent reacts to connection events, onActionRun forwards bundles to RequestRunner, and
 * handleMessage handles Bundles and Intents by matching the intent action. Each of these five
 * methods first calls SdkSetup.setUp and stops if it returns false. All log text, extra keys and
 * action names come from the table z, which the static initializer fills once.
 */
package cn.jpush.android.a;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jiguang.api.JAction;
import cn.jiguang.api.JResponse;
import cn.jiguang.log.Logger;
import cn.jpush.android.SdkSetup;
import cn.jpush.android.service.ServiceInterface;

import java.nio.ByteBuffer;

/**
 * Implements JAction, so the host calls these methods with a command number or event code; the
 * commands routed below are the five that isSupportedCMD accepts.
 */
public class b implements JAction {

    @Override
    public void dispatchTimeOutMessage(Context context, long connection, long rid, int command) {
        String[] strings = b.z;
        Logger.debug(strings[2], strings[5]);
        // If setup fails the timeout is logged and dropped, so no helper learns that the request
        // expired.
        if (!SdkSetup.setUp(context)) {
            Logger.warn(strings[2], strings[7]);
            return;
        }
        // For example, command 28 or 29 goes to RequestSender.timedOut(rid), the same as command
        // 10, while 27 goes to PushStateAnswers.
        switch (command) {
            case 10:
                RequestSender.of(context).timedOut(rid);
                break;
            case 27:
                cn.jpush.android.c.PushStateAnswers.get().timedOut(context, rid);
                break;
            case 28:
            case 29:
                RequestSender.of(context).timedOut(rid);
                break;
            default:
                Logger.debug(strings[2], strings[6]);
        }

    }

    @Override
    public void onActionRun(Context context, long connection, Bundle bundle, Object handler) {
        String[] strings = b.z;
        Logger.info(strings[2], strings[1]);
        if (!SdkSetup.setUp(context)) {
            Logger.warn(strings[2], strings[0]);
            return;
        }
        cn.jpush.android.service.RequestRunner.get(context).run(bundle, (Handler) handler);
    }

    @Override
    public boolean isSupportedCMD(int command) {
        // True for exactly 3, 10, 27, 28 and 29; for example, 4 gives false, so the host should
        // not send that command here.
        return command == 3 || command == 27 || command == 28 || command == 29|| command == 10;
    }

    @Override
    public IBinder getBinderByType(String type) {
        // Gives null for every type; this action exposes no binder.
        return null;
    }

    @Override
    public long dispatchMessage(Context context, long connection, int command, Object head, ByteBuffer body) {
        String[] strings = b.z;
        Logger.debug(strings[2], strings[49]);
        if (!SdkSetup.setUp(context)) {
            Logger.warn(strings[2], strings[55]);
            return -1L;
        }
        JResponse pushMessage = null;
        // Picks the response class for the body: 3 builds cn.jpush.a.a, 10, 28 and 29 build
        // cn.jpush.a.c, and 27 builds cn.jpush.a.d. Any other command leaves pushMessage null.
        switch (command) {
            case 3:
                pushMessage = new cn.jpush.a.a(head, body);
                break;
            case 10:

            case 28:
            case 29:
                pushMessage = new cn.jpush.a.c(head, body);
                break;
            case 27:
                pushMessage = new cn.jpush.a.d(head, body);
                break;
            default:
                Logger.warn(strings[53], strings[54]);
        }
        // While pushes are held, only a parsed cn.jpush.a.a whose type() is not 20 is dropped with
        // -1. For example, an a with type 20 makes the condition true, runs the empty branch and
        // carries on, as do null and the other response classes.
        if (ServiceInterface.holdsPushes(context)) {
            Logger.debug(strings[2], strings[52]);
            if ((pushMessage == null) || !(pushMessage instanceof cn.jpush.a.a) || (((cn.jpush.a.a) pushMessage).type() == 20)){

            } else {
                return -1L;
            }
        }
        if (null != pushMessage) {
            Logger.info(strings[2], strings[56] + pushMessage.toString());
            // Routing uses the command stored in the parsed object, not the command parameter.
            switch (pushMessage.getCommand()) {
                case 3:
                    // Passes SdkSetup.appContext, not the context given to this call, and returns
                    // whatever PushMessageHandler.handle returns.
                    return PushMessageHandler.handle(SdkSetup.appContext, connection, pushMessage);
                case 10:
                    // Command 10 is only logged; control then leaves the switch and the request id
                    // is returned.
                    Logger.warn(strings[2], strings[51]);
                    break;
                case 27:
                    // A code of 0 marks the request answered; any other code is passed to refused
                    // so the caller can see why.
                    if (pushMessage.code == 0) {
                        cn.jpush.android.c.PushStateAnswers.get().answered(context, pushMessage.getRid());
                    } else {
                        cn.jpush.android.c.PushStateAnswers.get().refused(context, pushMessage.getRid(), pushMessage.code);
                    }
                    break;
                case 28:
                case 29:
                    // Maps the command to the type AckSender expects: 28 gives 1 and 29 keeps the
                    // default 2.
                    int type = 2;
                    if (pushMessage.getCommand() == 28) {
                        type = 1;
                    }

                    // The cast relies on the parse step above, which builds cn.jpush.a.c for
                    // commands 28 and 29.
                    return cn.jpush.android.action.AckSender.handleResponse(context, ((cn.jpush.a.c) pushMessage).json(), type, pushMessage.getRid());
                default:
                    Logger.warn(strings[2], strings[50] + pushMessage.getCommand());
            }
        }
        // Reached for commands 10 and 27 and for unmatched command values; the result is the
        // parsed object's request id.
        return pushMessage.getRid();
    }

    @Override
    public void onEvent(Context context, long connection, int event) {
        if (!SdkSetup.setUp(context)) {
            Logger.warn(z[2], z[3]);
            return;
        }
        switch (event) {
            case 1:
                cn.jpush.android.c.PushStateReporter.get().newConnection(context);
                cn.jpush.android.c.PushStateReporter.get().report(context.getApplicationContext());
                break;
            case 19:
                cn.jpush.android.service.RequestRunner.get(context).dropQueued();
        }
    }

    @Override
    public void handleMessage(Context context, long connection, Object message) {
        if (!SdkSetup.setUp(context)) {
            Logger.warn(z[2], z[43]);
            return;
        }

        // A null message is ignored with no log line.
        if (message != null) {
            // Bundle messages are only logged here; nothing from them is forwarded.
            if (message instanceof Bundle) {
                cn.jpush.android.service.RequestRunner.get(context);
                Bundle bundle = (Bundle) message;

                if (bundle != null) {
                    Logger.verbose(z[41], z[31] + bundle.toString());
                    bundle.getInt(z[16]);
                    Logger.verbose(z[41], z[34] + bundle.toString());
                } else {
                    Logger.verbose(z[41], z[42]);
                }

            } else if (message instanceof Intent) {
                cn.jpush.android.service.AppOpener.get();
                Intent intent = (Intent) message;

                if (intent != null) {
                    String action = null;
                    // A NullPointerException from getAction is caught, logged and ends the call.
                    try {
                        action = intent.getAction();
                        Logger.info(z[33], z[40] + action);
                    } catch (NullPointerException e) {
                        Logger.error(z[33], z[18]);
                        return;
                    }
                    // Setup is checked again with the application context, and a null action stops
                    // here because every test below calls a method on action.
                    if (!SdkSetup.setUp(context.getApplicationContext()) || action == null) {
                        return;
                    }
                    // An exact match only tells PushStateReporter that state changed.
                    if (z[21].equals(action)) {
                        cn.jpush.android.c.PushStateReporter.get().stateChanged(context);
                        return;
                    } else if(action.startsWith(z[24])){
                        try {
                            // If push is stopped, the intent is logged and ignored.
                            if (ServiceInterface.isPushStopped(context)) {
                                Logger.warn(z[33], z[45]);
                                return;
                            }
                            // This int extra defaults to 0 and is only logged.
                            int intExtra = intent.getIntExtra(z[35], 0);
                            Logger.debug(z[33], z[48] + intExtra);
                            String content = intent.getStringExtra(z[17]);

                            // Content is required; a null or empty content extra ends the call
                            // before the message is built.
                            if (TextUtils.isEmpty(content)) {
                                Logger.error(z[33], z[30]);
                                return;
                            }
                            String title = intent.getStringExtra(z[37]);
                            String extras = intent.getStringExtra(z[12]);


                            // Title and extras may be null; PushMessages.build decides whether a
                            // message can be made and returns null if not.
                            cn.jpush.android.data.a pushMessage = PushMessages.build(context, content, intent.getStringExtra(z[32]), title, extras);

                            if (null != pushMessage) {
                                // The flag is set before broadcasting so the broadcast object
                                // carries it.
                                pushMessage.byIntent = true;
                                PushMessages.broadcast(context, pushMessage);
                                return;
                            } else {
                                Logger.warn(z[33], z[22]);
                                return;
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (action.equals(z[14])) {
                        return;
                    } else if (action.equalsIgnoreCase(z[23])) {
                        NetworkInfo ni = intent.getParcelableExtra(z[13]);
                        // A missing NetworkInfo extra is logged and ends the call.
                        if (null == ni) {
                            Logger.warn(z[33], z[11]);
                            return;
                        }

                        Logger.debug(z[33], z[15] + ni.toString());
                        // MMS and SUPL mobile networks are logged and skipped; only other network
                        // types go on to the state checks.
                        if (ConnectivityManager.TYPE_MOBILE_MMS == ni.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == ni.getType()) {
                            Logger.debug(z[33], z[44]);

                        } else {
                            // The boolean extra defaults to false; when it is true, that fact is
                            // logged and the connection state is not checked.
                            boolean booleanExtra = intent.getBooleanExtra(z[39], false);
                            if (booleanExtra) {
                                Logger.debug(z[33], z[47]);
                            } else if (NetworkInfo.State.CONNECTED == ni.getState()) {
                                Logger.debug(z[33], z[29]);
                            } else if (NetworkInfo.State.DISCONNECTED == ni.getState()) {
                                Logger.debug(z[33], z[28]);
                            } else {
                                // States other than CONNECTED and DISCONNECTED, such as
                                // CONNECTING, are logged with their name.
                                Logger.debug(z[33], z[19] + ni.getState() + z[10]);
                            }
                        }
                        return;
                    } else if (action.startsWith(z[27])) {
                        // Actions with this prefix are handed whole to AppOpener.open.
                        cn.jpush.android.service.AppOpener.open(context, intent);
                        return;
                    } else if (action.startsWith(z[36])) {
                        Logger.info(z[33], z[20] + intent.getExtras().getString(z[38]));
                        try {
                            // Rebroadcasts under a new action with all the original extras copied.
                            Intent i = new Intent(z[25]);
                            i.putExtras(intent.getExtras());
                            // An Android broadcast only matches filters that declare every
                            // category on the intent, so adding the package name limits delivery
                            // to receivers that list it.
                            i.addCategory(context.getPackageName());
                            // The permission string is the package name plus a fixed suffix, so
                            // only receivers holding that permission get the broadcast. Any
                            // Throwable here is logged by message and does not escape.
                            context.sendBroadcast(i, context.getPackageName() + z[46]);
                        } catch (Throwable t) {
                            Logger.error(z[33], z[8] + t.getMessage());
                        }
                    } else {
                        return;
                    }
                } else {
                    Logger.error(z[33], z[9]);
                }
            } else {
                // Messages that are neither a Bundle nor an Intent are logged and ignored.
                Logger.info(z[2], z[26]);
            }
        }

    }

    @Override
    public String getSdkVersion() {
        // The version text is entry 4 of the string table.
        return z[4];
    }

    /**
     * Filled once during class initialization and then only read, by index, from every method; it
     * holds 57 entries, indices 0 to 56.
     */
    private static final String[] z;

    static {
        // Builds each table entry from a source string by transforming its characters in place one
        // at a time, then interns the result and stores it at the next index.
        String str = "",
                strArr[] = new String[57];
        // Starting at state -1 sends the first finished string to the default case, which stores
        // index 0; after that, state k stores index k+1. For example, state 0 stores index 1 and
        // moves index to 2.
        int state = -1, index = 0;
        String current;
        char[] toCharArray;
        int length;
        boolean decode;
        int pos;
        int next;
        outer:
        while (true) {
            current = str;
            toCharArray = current.toCharArray();
            length = toCharArray.length;
            // A one-character string starts with the transform flag already set; the check at the
            // inner loop would set it anyway, because pos 0 is less than 1.
            if (length == 1)
                decode = true;
            else
                decode = false;
            pos = 0;
            while (true) {
                if (decode) {
                    // Each pass transforms the character at pos and then advances pos by one.
                    next = pos;
                    while (true) {
                        char c = toCharArray[pos];
                        int key;
                        // The key cycles over five values by position: a character at position 7
                        // uses case 2, because 7 % 5 is 2, and position 10 goes back to case 0.
                        switch (next % 5) {
                            case 0:
                                key = 6;
                                break;
                            case 1:
                                key = 4;
                                break;
                            case 2:
                                key = 120;
                                break;
                            case 3:
                                key = 82;
                                break;
                            default:
                                key = 51;
                                break;
                        }
                        toCharArray[pos] = (char) (key ^ c);
                        next++;
                        // Whenever this flag is set, length is at least 1, so the loop always
                        // breaks after one character.
                        if (length != 0)
                            break;
                        pos = length;
                    }
                    pos = next;
                    decode = false;
                    continue;
                }
                // Characters remain, so the next pass transforms one; once pos reaches length the
                // string is complete.
                if (length > pos) {
                    decode = true;
                } else {
                    // Interning means equal entries share one String instance.
                    String intern = new String(toCharArray).intern();
                    // Each state stores the finished string, resets the source and advances both
                    // state and index by one.
                    switch (state) {
                        case 0:
                            strArr[index] = intern;
                            str = ("");
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            strArr[index] = intern;
                            str = ("");
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            strArr[index] = intern;
                            str = ("");
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            strArr[index] = intern;
                            str = ("");
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            strArr[index] = intern;
                            str = ("");
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            strArr[index] = intern;
                            str = ("");
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            strArr[index] = intern;
                            str = ("");
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            strArr[index] = intern;
                            str = ("");
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            strArr[index] = intern;
                            str = ("");
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            strArr[index] = intern;
                            str = ("");
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            strArr[index] = intern;
                            str = ("");
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            strArr[index] = intern;
                            str = ("");
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            strArr[index] = intern;
                            str = ("");
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            strArr[index] = intern;
                            str = ("");
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            strArr[index] = intern;
                            str = ("");
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            strArr[index] = intern;
                            str = ("");
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            strArr[index] = intern;
                            str = ("");
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            strArr[index] = intern;
                            str = ("");
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            strArr[index] = intern;
                            str = ("");
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            strArr[index] = intern;
                            str = ("");
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            strArr[index] = intern;
                            str = ("");
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            strArr[index] = intern;
                            str = ("");
                            state = 22;
                            index = 23;
                            break;
                        case 22:
                            strArr[index] = intern;
                            str = ("");
                            state = 23;
                            index = 24;
                            break;
                        case 23:
                            strArr[index] = intern;
                            str = ("");
                            state = 24;
                            index = 25;
                            break;
                        case 24:
                            strArr[index] = intern;
                            str = ("");
                            state = 25;
                            index = 26;
                            break;
                        case 25:
                            strArr[index] = intern;
                            str = ("");
                            state = 26;
                            index = 27;
                            break;
                        case 26:
                            strArr[index] = intern;
                            str = ("");
                            state = 27;
                            index = 28;
                            break;
                        case 27:
                            strArr[index] = intern;
                            str = ("");
                            state = 28;
                            index = 29;
                            break;
                        case 28:
                            strArr[index] = intern;
                            str = ("");
                            state = 29;
                            index = 30;
                            break;
                        case 29:
                            strArr[index] = intern;
                            str = ("");
                            state = 30;
                            index = 31;
                            break;
                        case 30:
                            strArr[index] = intern;
                            str = ("");
                            state = 31;
                            index = 32;
                            break;
                        case 31:
                            strArr[index] = intern;
                            str = ("");
                            state = 32;
                            index = 33;
                            break;
                        case 32:
                            strArr[index] = intern;
                            str = ("");
                            state = 33;
                            index = 34;
                            break;
                        case 33:
                            strArr[index] = intern;
                            str = ("");
                            state = 34;
                            index = 35;
                            break;
                        case 34:
                            strArr[index] = intern;
                            str = ("");
                            state = 35;
                            index = 36;
                            break;
                        case 35:
                            strArr[index] = intern;
                            str = ("");
                            state = 36;
                            index = 37;
                            break;
                        case 36:
                            strArr[index] = intern;
                            str = ("");
                            state = 37;
                            index = 38;
                            break;
                        case 37:
                            strArr[index] = intern;
                            str = ("");
                            state = 38;
                            index = 39;
                            break;
                        case 38:
                            strArr[index] = intern;
                            str = ("");
                            state = 39;
                            index = 40;
                            break;
                        case 39:
                            strArr[index] = intern;
                            str = ("");
                            state = 40;
                            index = 41;
                            break;
                        case 40:
                            strArr[index] = intern;
                            str = ("");
                            state = 41;
                            index = 42;
                            break;
                        case 41:
                            strArr[index] = intern;
                            str = ("");
                            state = 42;
                            index = 43;
                            break;
                        case 42:
                            strArr[index] = intern;
                            str = ("");
                            state = 43;
                            index = 44;
                            break;
                        case 43:
                            strArr[index] = intern;
                            str = ("");
                            state = 44;
                            index = 45;
                            break;
                        case 44:
                            strArr[index] = intern;
                            str = ("");
                            state = 45;
                            index = 46;
                            break;
                        case 45:
                            strArr[index] = intern;
                            str = ("");
                            state = 46;
                            index = 47;
                            break;
                        case 46:
                            strArr[index] = intern;
                            str = ("");
                            state = 47;
                            index = 48;
                            break;
                        case 47:
                            strArr[index] = intern;
                            str = ("");
                            state = 48;
                            index = 49;
                            break;
                        case 48:
                            strArr[index] = intern;
                            str = ("");
                            state = 49;
                            index = 50;
                            break;
                        case 49:
                            strArr[index] = intern;
                            str = ("");
                            state = 50;
                            index = 51;
                            break;
                        case 50:
                            strArr[index] = intern;
                            str = ("");
                            state = 51;
                            index = 52;
                            break;
                        case 51:
                            strArr[index] = intern;
                            str = ("");
                            state = 52;
                            index = 53;
                            break;
                        case 52:
                            strArr[index] = intern;
                            str = ("");
                            state = 53;
                            index = 54;
                            break;
                        case 53:
                            strArr[index] = intern;
                            str = ("");
                            state = 54;
                            index = 55;
                            break;
                        case 54:
                            strArr[index] = intern;
                            str = ("");
                            state = 55;
                            index = 56;
                            break;
                        case 55:
                            // The last state stores index 56 and leaves the outer loop, so all 57
                            // slots of the array are filled.
                            strArr[index] = intern;
                            break outer;
                        default:
                            strArr[index] = intern;
                            str = ("");
                            state = 0;
                            index = 1;
                            break;
                    }
                    continue outer;
                }
            }
        }
        // The finished array is published to z only after every entry is set.
        z = strArr;
    }

}
