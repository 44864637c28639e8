/*
 * Checks MainActivity's start-up and its forwarding to the UnityPlayer view under Robolectric. The
 * first activity puts the engine view in as focused content and registers eight handlers in a
 * fixed order. A second instance opened while the first is live finishes at once without touching
 * the engine, and the activity comes back after being destroyed or recreated. Engine calls are
 * read back from the lines the view logs under the tag UnityPlayer.
 */
package com.telrolin.Paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBridge;
import unnamed.AppContextHolder;
import unnamed.BannerAdManager;
import unnamed.ConsentBridgePlugin;
import unnamed.HostBridge;
import unnamed.MessageListenerAdapter;
import unnamed.UnityPlayerHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Pass a Class to read a static field, or an object to read an instance field. The lookup
     * covers only fields the class itself declares, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * The first word of each logged line is the engine method's name. Clearing the log means each
     * check sees only the calls made since the previous one.
     */
    private static List<String> engineCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            calls.add(item.msg.split(" ")[0]);
        }
        ShadowLog.clear();
        return calls;
    }

    private static List<String> list(String... calls) {
        return java.util.Arrays.asList(calls);
    }

    @Test
    public void startsOnceWithEveryHandlerAndTheEngineAsContent() throws Exception {
        // The runner creates MainApp before the test body, so the context holder already holds it.
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.getInstance().getContext());
        // The second log line under that tag is written by the start hook and names the
        // application class.
        assertEquals("appClassOnCreateBefore " + MainApp.class.getName(), ShadowLog.getLogsForTag("SafeDK").get(1).msg);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());
        assertSame(activity, ActivityBridge.INSTANCE.getCurrentActivity());
        List<Class<?>> registered = new ArrayList<>();
        for (Object handler : (List<?>) field(ActivityBridge.class, "handlers")) {
            registered.add(handler.getClass());
            // The banner manager holds the activity, and the consent plugin holds the application.
            if (handler instanceof BannerAdManager) assertSame(activity, field(handler, "activity"));
            if (handler instanceof ConsentBridgePlugin) assertSame(app, field(handler, "appContext"));
        }
        // The handlers must match this exact order; the replace strips the "class " prefix that
        // Class.toString adds.
        assertEquals(list(BannerAdManager.class.getName(), MessageListenerAdapter.class.getName(),
                ConsentBridgePlugin.class.getName(), EventTracker.class.getName(), HostBridge.class.getName(),
                UnityPlayerHost.class.getName(), ParadiseConfig.class.getName(), AdLayoutConfig.class.getName()).toString(),
                registered.toString().replace("class ", ""));

        ShadowLog.clear();
        // A second instance opened while the first is live finishes itself and leaves the count at
        // eight. Its memory and touch calls reach no engine and the touch is not consumed, and the
        // bridge keeps the first activity.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(8, ((List<?>) field(ActivityBridge.class, "handlers")).size());
        second.onLowMemory();
        assertFalse(second.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(engineCalls().isEmpty());
        assertSame(activity, ActivityBridge.INSTANCE.getCurrentActivity());
    }

    @Test
    public void opensAgainAfterBackAndWhenRecreated() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // After the first activity is destroyed, a new one starts normally. recreate() then yields
        // another instance, and each pass checks it took over as current activity and as the
        // banner manager's activity, still with eight handlers.
        first.pause().stop().destroy();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int pass = 0; pass < 2; pass++) {
            MainActivity activity = (pass == 0 ? controller : controller.recreate()).get();
            assertFalse(activity.isFinishing());
            assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
            assertSame(activity, ActivityBridge.INSTANCE.getCurrentActivity());
            List<?> handlers = (List<?>) field(ActivityBridge.class, "handlers");
            assertEquals(8, handlers.size());
            assertSame(activity, field(handlers.get(0), "activity"));
        }
    }

    @Test
    public void forwardsLifecycleAndInputToTheEngine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Drains the start-up calls, so the checks below see only what they trigger.
        engineCalls();

        controller.pause().resume();
        assertEquals(list("pause", "resume"), engineCalls());
        activity.onWindowFocusChanged(true);
        assertEquals(list("windowFocusChanged"), engineCalls());
        // RUNNING_LOW reaches no engine call. RUNNING_CRITICAL does, as lowMemory, and so does
        // onLowMemory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(engineCalls().isEmpty());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(list("lowMemory", "lowMemory"), engineCalls());
        controller.newIntent(new Intent("next"));
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(list("newIntent", "configurationChanged"), engineCalls());

        long now = SystemClock.uptimeMillis();
        // This constructor builds a multiple-character event, which is passed to the engine and
        // consumed. A plain key-down on A is not passed on, while key-up and long-press on A, a
        // touch and a mouse scroll each become one injectEvent.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "x", 0, 0)));
        assertEquals(list("injectEvent"), engineCalls());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(engineCalls().isEmpty());
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        activity.onKeyLongPress(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        MotionEvent scroll = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        assertTrue(activity.onGenericMotionEvent(scroll));
        assertEquals(list("injectEvent", "injectEvent", "injectEvent", "injectEvent"), engineCalls());

        // Destroying the activity destroys the engine view.
        controller.pause().stop().destroy();
        assertTrue(engineCalls().contains("destroy"));
    }
}
