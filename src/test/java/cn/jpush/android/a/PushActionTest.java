/*
 * Feeds the push action under test binary messages, timeouts and intents, then checks the
 * broadcasts it sends and the lines it logs under the PushState tag. dispatch builds messages in
 * the server's layout. The main looper is idled to let queued server answers arrive. Request ids
 * are predicted from JCoreInterface.getNextRid() before the request that takes them is sent.
 */
package cn.jpush.android.a;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.SdkSetup;
import cn.jpush.android.action.AckSender;
import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushActionTest {
    /**
     * JUnit builds a new test object per test, so each test gets a fresh action instance.
     */
    private final b action = new b();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Prepares SDK state for the app before any dispatch; every test depends on it.
        SdkSetup.setUp(app);
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    /** A message as the server writes it: numbers as shorts, strings as UTF-8 length and bytes. */
    private long dispatch(int command, long rid, Object... fields) {
        // The header is 12 bytes: a 4-byte command, then an 8-byte request id.
        ByteBuffer head = ByteBuffer.allocate(12).putInt(command).putLong(rid);
        // The body holds 256 bytes; writing more field data than that throws
        // BufferOverflowException.
        ByteBuffer body = ByteBuffer.allocate(256);
        for (Object field : fields) {
            if (field instanceof Integer) {
                // Integers keep only their low 16 bits, so values above 32767 would wrap.
                body.putShort(((Integer) field).shortValue());
            } else {
                byte[] bytes = ((String) field).getBytes(UTF_8);
                // Each string is a 2-byte length prefix followed by its UTF-8 bytes, so "hello" is
                // written as length 5 and then 5 bytes.
                body.putShort((short) bytes.length).put(bytes);
            }
        }
        // Flips both buffers so the reader sees from position 0 up to what was written.
        head.flip();
        body.flip();
        // The tests compare this result with the rid: command 3 sent with rid 5 returns 5.
        return action.dispatchMessage(app, 0, command, head, body);
    }

    private static List<String> pushStateLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushState")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void dispatchMessageRoutesEachCommandToItsHandler() {
        // Commands 3, 10, 27, 28 and 29 are supported, and 4 is not.
        for (int command : new int[]{3, 10, 27, 28, 29}) {
            assertTrue(action.isSupportedCMD(command));
        }
        assertFalse(action.isSupportedCMD(4));

        // Command 3 takes two numbers, 0 and 1, then content, message id, title and extras JSON.
        // It becomes one MESSAGE broadcast flagged as not coming from an intent.
        assertEquals(5, dispatch(3, 5, 0, 1, "hello", "m-5", "Title", "{}"));
        Intent message = broadcasts().get(0);
        assertEquals(app.getPackageName() + ".push.MESSAGE", message.getAction());
        assertEquals("hello", message.getStringExtra("content"));
        assertEquals("m-5", message.getStringExtra("message_id"));
        assertFalse(message.getBooleanExtra("by_intent", true));

        // Commands 28 and 29 each add a broadcast carrying their rid, which makes three broadcasts
        // in all.
        assertEquals(6, dispatch(28, 6, 0, "{}"));
        assertEquals(7, dispatch(29, 7, 0, "{}"));
        assertEquals(3, broadcasts().size());
        assertEquals(6, broadcasts().get(1).getLongExtra("", -1));
        assertEquals(7, broadcasts().get(2).getLongExtra("", -1));

        // The report about to be sent takes the next rid, so its id is predicted before the call.
        long rid = JCoreInterface.getNextRid() + 1;
        cn.jpush.android.c.PushStateReporter.get().report(app); // push-state report rid
        // A command-27 answer with code 5 refuses the first report. The second report gets rid + 1
        // and is answered by the server when the looper idles.
        dispatch(27, rid, 5);
        cn.jpush.android.c.PushStateReporter.get().report(app); // report rid + 1
        shadowOf(Looper.getMainLooper()).idle(); // the server answers both; rid waits no more
        assertEquals(Arrays.asList("push-state report " + rid + " refused: 5",
                "server holds push running (rid " + (rid + 1) + ")"), pushStateLog());
    }

    @Test
    public void dispatchTimeOutMessageEndsTheUnansweredRequest() {
        // Collects the code, alias and tags handed to the tag/alias callback.
        final List<Object> heard = new ArrayList<>();
        long rid = JCoreInterface.getNextRid() + 1;
        AckSender.setTagsAndAlias(app, "bob", Collections.singleton("news"),
                (code, alias, tags) -> heard.addAll(Arrays.asList(code, alias, tags)), 0, 0);
        // Timing out the rid of the pending alias-and-tags request, command 10, ends it with
        // TIMEOUT plus the alias and tags it was sent with.
        action.dispatchTimeOutMessage(app, 0, rid, 10);
        assertEquals(Arrays.asList(JPushInterface.ErrorCode.TIMEOUT, "bob", Collections.singleton("news")), heard);

        AckSender.setTags(app, 1, Collections.singleton("news"), 0, 2);
        // A timed-out command-28 request yields one broadcast carrying its rid.
        action.dispatchTimeOutMessage(app, 0, rid + 1, 28);
        assertEquals(1, broadcasts().size());
        assertEquals(rid + 1, broadcasts().get(0).getLongExtra("", -1));

        cn.jpush.android.c.PushStateReporter.get().report(app);
        // A timed-out command-27 report is logged as timed out, and an answer that arrives later
        // is not taken.
        action.dispatchTimeOutMessage(app, 0, rid + 2, 27);
        shadowOf(Looper.getMainLooper()).idle(); // its late answer is not taken
        assertEquals(Collections.singletonList("push-state report " + (rid + 2) + " timed out"), pushStateLog());
    }

    @Test
    public void handleMessageTakesAConnectivityIntentForAPushMessageIntent() {
        // A connected Wi-Fi network info to carry in a connectivity-change intent.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        // Every action starts with the (hidden, empty) prefix of push-message intents: this one
        // has no content, so it is dropped.
        action.handleMessage(app, 0, change);
        assertTrue(broadcasts().isEmpty());

        // With content added, the same intent yields a message broadcast flagged as coming from an
        // intent.
        action.handleMessage(app, 0, change.putExtra("", "hello"));
        Intent message = broadcasts().get(0);
        assertEquals("hello", message.getStringExtra("content"));
        assertTrue(message.getBooleanExtra("by_intent", false));
    }
}
