package cn.jpush.android.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.a.TagAliasRequest;
import cn.jpush.android.SdkSetup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Robolectric gives each test a fresh application, so the broadcast list starts empty; only the
 * static rate-limit queue has to be cleared by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AckSenderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The rate limit is static: it would count the other tests' requests too.
        Field times = AckSender.class.getDeclaredField("recentRequestTimes");
        times.setAccessible(true);
        ((Queue<?>) times.get(null)).clear();
        SdkSetup.setUp(app);
    }

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    // The string table is empty: every extra goes under "", and the request id, put last, stays.
    private static long requestId(Intent broadcast) {
        return broadcast.getLongExtra("", -1);
    }

    /**
     * Requests are answered through the main looper: idling it runs what was posted there, and
     * that is where the tests see the server's answers.
     */
    private static void serverAnswers() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setTagsReachesProcessBundleAndABuiltTagMessageComesBackAsAResult() {
        // All three error broadcasts carry request 0, so this id is what tells the built message's
        // result apart from them.
        long rid = JCoreInterface.getNextRid() + 1;
        AckSender.setTags(app, 7, new HashSet<>(Arrays.asList("news", "sport")), 0, 2);
        // setTags only queues the work; nothing is broadcast before the looper runs.
        assertTrue(broadcasts().isEmpty());
        serverAnswers();
        // processBundle reads type, op, tags and id under hidden keys: it finds none of them, so
        // two "unknown error" broadcasts and one "nothing to set", all for request 0.
        assertEquals(3, broadcasts().size());
        for (Intent error : broadcasts()) {
            assertEquals(0, requestId(error));
            assertEquals(app.getPackageName(), error.getPackage());
        }

        TagAliasRequest message = AckSender.buildTagMessage(app, Arrays.asList("news", "sport"), rid, 2, -1);
        assertEquals(28, message.command);
        AckSender.dispatchMessage(app, message);
        // Dispatching alone broadcasts nothing: the result comes with the answer.
        assertEquals(3, broadcasts().size());
        serverAnswers();
        assertEquals(4, broadcasts().size());
        Intent result = broadcasts().get(3);
        assertEquals(rid, requestId(result));
        // Errors are addressed by package; the result is addressed by a category named after the
        // package.
        assertTrue(result.hasCategory(app.getPackageName()));
    }

    @Test
    public void eleventhRequestWithinTenSecondsIsRefused() {
        Bundle alias = new Bundle();
        alias.putString("", "2"); // read under every hidden key: type 2, op 2, alias "2"
        for (int n = 0; n < 10; n++) {
            AckSender.processBundle(app, alias);
            assertEquals(n, broadcasts().size()); // sent: its result comes with the server's answer
            serverAnswers();
            assertEquals(n + 1, broadcasts().size());
        }
        AckSender.processBundle(app, alias);
        assertEquals(11, broadcasts().size()); // refused at once
        serverAnswers();
        assertEquals(11, broadcasts().size()); // and nothing was sent
    }

    @Test
    public void emptyAliasAndOverLongTagPayloadAreRefused() {
        // A refused message is null and broadcasts one error carrying its request id.
        assertNull(AckSender.buildAliasMessage(app, "", 41, 2));
        List<String> tags = new ArrayList<>();
        for (int n = 0; n < 200; n++) {
            tags.add(String.format("tag_%026d", n)); // 30 bytes each, 6000 in all
        }
        // 200 tags is under the 1000 cap, so only the 6000-byte payload length can be the reason
        // for refusal.
        assertNull(AckSender.buildTagMessage(app, tags, 42, 2, -1));
        // One broadcast per refusal, in call order.
        assertEquals(2, broadcasts().size());
        assertEquals(41, requestId(broadcasts().get(0)));
        assertEquals(42, requestId(broadcasts().get(1)));
    }

    @Test
    public void filterValidTagsDropsInvalidOnesAndStopsAt1000WhileJoinTagsJoinsTheValidOnes() {
        // A LinkedHashSet keeps insertion order, so positions can be asserted; "not ok" and "" are
        // invalid, "ok|2" is kept.
        Set<String> tags = new LinkedHashSet<>(Arrays.asList("ok_1", "not ok", "", "ok|2"));
        for (int n = 0; n < 1005; n++) {
            tags.add("t" + n);
        }
        List<String> valid = new ArrayList<>(AckSender.filterValidTags(tags));
        // 4 + 1005 = 1009 tags, 2 of them invalid, leaves 1007 valid ones capped at 1000: ok_1,
        // ok|2, then t0 to t997.
        assertEquals(1000, valid.size());
        assertEquals(Arrays.asList("ok_1", "ok|2", "t0"), valid.subList(0, 3));
        assertEquals("t997", valid.get(999));

        // The separator literal is blank, as the hidden strings are.
        assertEquals("ab", AckSender.joinTags(new LinkedHashSet<>(Arrays.asList("a", "bad tag", "b"))));
        // An empty set joins to "", but null stays null.
        assertEquals("", AckSender.joinTags(new HashSet<String>()));
        assertNull(AckSender.joinTags(null));
        // joinTags keeps the same cap: t998 is past it.
        assertFalse(AckSender.joinTags(tags).contains("t998"));
    }
}
