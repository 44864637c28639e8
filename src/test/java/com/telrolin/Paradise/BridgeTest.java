/*
 * Checks the singleton bridge's key-based calls under Robolectric: dp-to-pixel conversion, the
 * intercept decision from country code, proxy and a switch file, native ad layout by size, its
 * JSON self-description and game handler handover, answers for empty keys, and the logging of
 * calls and events. Every test resets the shared static state first and clears the proxy
 * properties afterwards. Every test also starts MainActivity, which sets the bridge's current
 * activity and registers the app's handlers.
 */
package com.telrolin.Paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.merge.cat.paradise.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBridge;
import unnamed.BridgeHandler;

/**
 * The hdpi qualifier gives a density of 1.5, and the dp conversions below depend on it: 3 dp is
 * 4.5 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class BridgeTest {

    /**
     * The bridge is a process-wide singleton, so whatever a test registers on it stays there until
     * the next reset.
     */
    private final ActivityBridge bridge = ActivityBridge.INSTANCE;

    /** A handler that records what it is asked and answers 7, "seven" and true to everything. */
    static class Recorder implements BridgeHandler {
        /**
         * Each entry is the call kind and its key, plus the string for actions and the value for
         * events, so tests can look for an exact text.
         */
        final List<String> calls = new ArrayList<>();

        @Override public Integer readInt(String key, int index, String subKey) { calls.add("int " + key); return 7; }
        @Override public Boolean readFlag(String key, int index, String subKey) { calls.add("flag " + key); return true; }
        @Override public Object readObject(String key, int index, String subKey) { calls.add("object " + key); return "seven"; }
        @Override public String readString(String key, int index, String subKey) { calls.add("string " + key); return "seven"; }
        @Override public void doAction(String key, int index, boolean flag, String str) { calls.add("do " + key + " " + str); }
        @Override public void sendEvent(String key, int index, String value) { calls.add("on " + key + " " + value); }
        @Override public void setValue(String key, int index, boolean flag, String str, Object obj) { calls.add("set " + key); }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @After
    public void tearDown() {
        // The intercept test sets these, and any later test would otherwise still see a proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void start() {
        // setup() runs create, start, post-create, resume and visible, which leaves the activity
        // current and its handlers registered with the bridge.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void dpToPxRoundsTheIntButNotTheFloat() throws Exception {
        bridge.registerListener(new ParadiseConfig());
        // Before any activity has started, the int conversion answers -1 even with ParadiseConfig
        // registered.
        assertEquals(-1, bridge.getInt("dp_to_px", 3, ""));
        // The reset drops that listener again, so start() registers the app's handlers on an empty
        // bridge.
        AppState.reset();
        start();
        // Keys match in any case. At density 1.5, 3 dp is 4.5 px: the int answer is 5 while the
        // float keeps 4.5, and 10 dp gives 15.0.
        assertEquals(5, bridge.getInt("DP_To_Px", 3, ""));
        assertEquals(4.5f, bridge.getFloat("dp_to_px", 3, ""), 0f);
        assertEquals(15.0f, bridge.getFloat("dp_to_px", 10, ""), 0f);
    }

    @Test
    public void interceptsByCountryCodeProxyAndTheIgnoreFlag() throws Exception {
        start();
        // With no country code in the qualifiers, the check already answers true.
        assertTrue(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));
        // Codes 454, 460 and 466 each turn interception on, and 310 turns it off.
        for (int mcc : new int[] {454, 460, 466}) {
            RuntimeEnvironment.setQualifiers("mcc" + mcc);
            assertTrue(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));
        }
        RuntimeEnvironment.setQualifiers("mcc310");
        assertFalse(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));
        // A proxy host alone changes nothing. Once a port is set as well, interception is on even
        // under code 310.
        System.setProperty("http.proxyHost", "localhost");
        assertFalse(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));
        System.setProperty("http.proxyPort", "8080");
        assertTrue(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));

        RuntimeEnvironment.setQualifiers("mcc460");
        // An h5ignore file in the app's external switches folder turns interception off, even
        // under code 460.
        File flag = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("switches"), "h5ignore");
        assertTrue(flag.createNewFile());
        assertFalse(bridge.getFlag("is_need_intercept_mcc_vpn", 0, ""));
    }

    @Test
    public void nativeLayoutIdBySize() {
        start();
        // Size 5 maps to the small native layout and size 6 to the regular one. Any other size,
        // such as 4, gets -1, and the key matches in any case.
        assertEquals(R.layout.native_paradise_ad_layout_small, bridge.getInt("ad_nativeLayoutId", 5, ""));
        assertEquals(R.layout.native_paradise_ad_layout, bridge.getInt("AD_NATIVELAYOUTID", 6, ""));
        assertEquals(-1, bridge.getInt("ad_nativeLayoutId", 4, ""));
    }

    @Test
    public void describesItselfUntilTheGameHandlerIsSet() throws Exception {
        start();
        Recorder other = new Recorder();
        bridge.registerListener(other);
        // While no game handler is set, toString yields JSON that names the handler interface
        // under ILane. Under bridge it names the bridge class, its instance field and the method
        // behind each short verb.
        JSONObject description = new JSONObject(bridge.toString());
        assertEquals("unnamed.BridgeHandler", description.getJSONObject("ILane").getString("clazz"));
        JSONObject self = description.getJSONObject("bridge");
        assertEquals("unnamed.ActivityBridge", self.getString("clazz"));
        assertEquals("INSTANCE", self.getString("instance"));
        assertEquals("getInt", self.getString("getInt"));
        assertEquals("jumpTo", self.getString("jump"));
        assertEquals("getFlag", self.getString("is"));
        assertEquals("dispatchOn", self.getString("on"));
        assertEquals("doAction", self.getString("do"));
        assertEquals("setValue", self.getString("set"));

        // A value under the key game that is not a handler is passed on to the registered handlers
        // like any other key.
        bridge.setValue("game", 0, false, "", "not a handler");
        assertTrue(other.calls.contains("set game"));
        Recorder game = new Recorder();
        other.calls.clear();
        // A handler under game, in any case, becomes the game handler instead. It is not passed
        // on, and the new handler itself receives no call.
        bridge.setValue("GAME", 0, false, "", game);
        assertSame(game, bridge.getGameHandler());
        assertFalse(other.calls.contains("set GAME"));
        assertTrue(game.calls.isEmpty());
        // Once a game handler is set, toString falls back to the default class@hash form.
        assertTrue(bridge.toString().startsWith("unnamed.ActivityBridge@"));
        // Other keys still reach every handler, even with a null value.
        bridge.setValue("volume", 0, false, "", null);
        assertTrue(other.calls.contains("set volume"));
    }

    @Test
    public void emptyKeysGetTheDefaultButGetObjectAsks() {
        start();
        Recorder recorder = new Recorder();
        bridge.registerListener(recorder);
        // An empty key gets each getter's default (false, -1, an empty string, -1 for the numeric
        // types), and jumpTo returns false, without any handler being asked.
        assertFalse(bridge.getFlag("", 0, ""));
        assertEquals(-1, bridge.getInt("", 0, ""));
        assertEquals("", bridge.getString("", 0, ""));
        assertEquals(-1L, bridge.getLong("", 0, ""));
        assertEquals(-1f, bridge.getFloat("", 0, ""), 0f);
        assertEquals(-1.0, bridge.getDouble("", 0, ""), 0);
        assertFalse(bridge.jumpTo("", "", 0));
        assertTrue(recorder.calls.isEmpty());
        // getObject is the exception: it still asks the handlers with the empty key and returns
        // the recorder's answer.
        assertEquals("seven", bridge.getObject("", 0, ""));
        assertEquals("object ", recorder.calls.get(0));
    }

    @Test
    public void logsEachCallToEveryHandlerAndTheAppLog() {
        start();
        Recorder recorder = new Recorder();
        bridge.registerListener(recorder);
        ShadowLog.clear();
        // The line is [method]:key--index--subKey=>result, with the null sub-key written as
        // nothing. It goes to each handler as a blog action and to the app log under [bridge].
        assertEquals("seven", bridge.getString("name", 2, null));
        assertTrue(recorder.calls.contains("do blog [getString]:name--2--=>seven"));
        assertEquals("[getString]:name--2--=>seven", ShadowLog.getLogsForTag("[bridge]").get(0).msg);
    }

    @Test
    public void dispatchReachesEveryHandlerAndIsLogged() {
        start();
        Recorder recorder = new Recorder();
        bridge.registerListener(recorder);
        ShadowLog.clear();
        // The null value reaches handlers as an empty string, and the event is logged as
        // key--index--value under [event].
        bridge.dispatchOn("level_up", 3, null);
        assertTrue(recorder.calls.contains("on level_up "));
        assertEquals("level_up--3--", ShadowLog.getLogsForTag("[event]").get(0).msg);
        // Dispatching an event does not set a game handler.
        assertNull(bridge.getGameHandler());
    }
}
