/*
 * Robolectric tests of the no-network screen. They check that show opens NoNetworkActivity once
 * and that later calls update the open screen. They check that the close icon ends it, while
 * closeIfType ends it only for the shown type. They also check that SdkManager.start opens or
 * closes the screen as connectivity changes. Each test starts from AppState.reset and a freshly
 * set-up MainActivity as the parent.
 */
package com.dalnomex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolin.Paradise.AppState;
import com.telrolin.Paradise.MainActivity;
import com.telrolin.Paradise.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoNetworkActivityTest {

    private Activity parent;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        parent = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen that the last show() asked for, as the framework would. */
    private NoNetworkActivity opened() {
        // getNextStartedActivity removes the intent it returns, and gives null when nothing was
        // started.
        Intent intent = shadowOf(parent).getNextStartedActivity();
        assertEquals(NoNetworkActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the screen is built from the recorded
        // intent.
        return Robolectric.buildActivity(NoNetworkActivity.class, intent).setup().visible().get();
    }

    private static void assertShows(NoNetworkActivity screen, int text, int image) {
        assertEquals(screen.getString(text), ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        // getCreatedFromResId returns the resource the shown drawable was loaded from.
        assertEquals(image, shadowOf(((ImageView) screen.findViewById(R.id.iv_content)).getDrawable()).getCreatedFromResId());
    }

    private static void network(boolean up) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case.
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void showsEachTypeRefreshesAndCloses() throws Exception {
        NoNetworkActivity.show(parent, 1);
        NoNetworkActivity screen = opened();
        assertShows(screen, R.string.po_content_nonet, R.drawable.po_nonet);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(1, ErrorStateManager.getInstance().getShownType());
        StartApp.screenshot(screen.getWindow().getDecorView(), "nonetwork-1.png");

        // A repeat show of the same type starts nothing. Type 2 starts nothing either and changes
        // the open screen's text and image in place.
        NoNetworkActivity.show(parent, 1);
        assertNull(shadowOf(parent).getNextStartedActivity());
        NoNetworkActivity.show(parent, 2);
        assertNull(shadowOf(parent).getNextStartedActivity());
        assertShows(screen, R.string.po_content_serm, R.drawable.po_serm);
        StartApp.screenshot(screen.getWindow().getDecorView(), "nonetwork-2.png");

        // Neither a back press nor closeIfType for a type other than the shown one finishes the
        // screen.
        screen.onBackPressed();
        NoNetworkActivity.closeIfType(1);
        assertFalse(screen.isFinishing());
        // A NoNetworkActivity built without show's intent finishes itself at once.
        assertTrue(Robolectric.buildActivity(NoNetworkActivity.class).setup().get().isFinishing());
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        // Closing through the icon resets the shown type to 0.
        assertEquals(0, ErrorStateManager.getInstance().getShownType());
    }

    @Test
    public void closeIfTypeClosesTheShownType() {
        NoNetworkActivity.show(parent, 2);
        NoNetworkActivity screen = opened();
        assertShows(screen, R.string.po_content_serm, R.drawable.po_serm);
        NoNetworkActivity.closeIfType(2);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sdkStartShowsTheScreenWithoutNetworkAndClosesItWithOne() {
        // Offline, start opens the type 1 screen and leaves the SDK not ready.
        network(false);
        SdkManager.start();
        assertFalse(SdkManager.isReady());
        NoNetworkActivity screen = opened();
        assertShows(screen, R.string.po_content_nonet, R.drawable.po_nonet);

        // Back online, the same start call marks the SDK ready and finishes the open type 1
        // screen.
        network(true);
        SdkManager.start();
        assertTrue(SdkManager.isReady());
        assertTrue(screen.isFinishing());
    }
}
