/*
 * Checks the app's helpers under Robolectric: opening URIs and launching packages, the three-step
 * config lookup and its default version, the active-network checks, the notch height, package
 * version and label reads, and the switch files in external storage that yield flags and a
 * settings JSON. Each test starts from reset static state and the test application, and only the
 * notch test builds an activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.telrolin.Paradise.AppState;
import com.telrolin.Paradise.MainActivity;
import com.telrolin.Paradise.NetworkUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void intentHelperOpensUrisAndLaunchesOnlyInstalledPackages() {
        // An empty URI opens nothing and returns false. A web URI is started with that data and
        // the new-task flag, which a start from an application context needs.
        assertFalse(IntentHelper.openUri(app, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(IntentHelper.openUri(app, "https://example.org/page"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.org/page"), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Only the test app's own package counts as installed, and launching an absent package
        // returns false and starts nothing.
        assertFalse(IntentHelper.isPackageInstalled(app, "org.example.absent"));
        assertTrue(IntentHelper.isPackageInstalled(app, app.getPackageName()));
        assertFalse(IntentHelper.launchPackage(app, "org.example.absent"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void intentHelperLooksUpTheThreeConfigsInTurn() throws Exception {
        // The config keys are hidden strings, which stay empty here: each config holds its value under "".
        Field cache = ConfigLoader.class.getDeclaredField("config");
        cache.setAccessible(true);
        // Setting the cached config directly means no file is read.
        JSONObject config = new JSONObject("{\"primary\":{\"\":\"\"},\"secondary\":{},\"tertiary\":{\"\":\"https://example.org/c\"}}");
        cache.set(null, config);
        // With primary's value empty and no value in secondary, getPrimaryValue falls through to
        // tertiary's, and openFallbackUri opens that same value when passed null.
        assertEquals("https://example.org/c", IntentHelper.getPrimaryValue(app));
        assertTrue(IntentHelper.openFallbackUri(app, null));
        assertEquals(Uri.parse("https://example.org/c"), shadowOf(app).getNextStartedActivity().getData());
        // Once secondary and then primary hold values, getFallbackValue gives the secondary's and
        // getSettingsValue the primary's.
        config.getJSONObject("secondary").put("", "b");
        assertEquals("b", IntentHelper.getFallbackValue(app));
        config.getJSONObject("primary").put("", "a");
        assertEquals("a", IntentHelper.getSettingsValue(app));
        // With the cache cleared, the config version reads 1 and the lookup yields an empty
        // string.
        cache.set(null, null);
        assertEquals(1, ConfigLoader.getConfigVersion(app));
        assertEquals("", IntentHelper.getPrimaryValue(app));
    }

    @Test
    public void networkChecksReadTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the helpers report it unavailable and not wifi, and the type is
        // -1.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isWifiConnected(app));
        assertEquals(-1, NetworkUtils.getNetworkType(app));
        // A connected mobile network is available but not wifi, and reports TYPE_MOBILE.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isWifiConnected(app));
        assertEquals(ConnectivityManager.TYPE_MOBILE, NetworkUtils.getNetworkType(app));
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtils.isWifiConnected(app));
        // A disconnected wifi network counts as neither available nor wifi, so the helpers look at
        // the connection state, not only the type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkAvailable(app));
        assertFalse(NetworkUtils.isWifiConnected(app));
    }

    @Test
    public void notchHeightIsZeroWithoutFullScreen() {
        // The started activity reports a notch height of 0 here.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, NotchHelper.getNotchHeight(activity));
    }

    @Test
    public void packageUtilReadsVersionsLabelAndUpdates() {
        String own = app.getPackageName();
        // The test app reports version code 1 and name 1.0. An absent package gives -1, a null
        // context an empty name, and a null package a null label.
        assertEquals(1, PackageUtil.getVersionCode(app, own));
        assertEquals("1.0", PackageUtil.getVersionName(app, own));
        assertEquals(-1, PackageUtil.getVersionCode(app, "org.example.absent"));
        assertEquals("", PackageUtil.getVersionName(null, own));
        assertEquals("Paradise", PackageUtil.getAppLabel(app, own));
        assertNull(PackageUtil.getAppLabel(app, null));
        // Equal install and update times mean not updated, and a later update time means updated.
        PackageInfo info = new PackageInfo();
        info.firstInstallTime = 1000;
        info.lastUpdateTime = 1000;
        assertFalse(PackageUtil.isUpdatedApp(app, info));
        info.lastUpdateTime = 2000;
        assertTrue(PackageUtil.isUpdatedApp(app, info));
    }

    @Test
    public void switchesGiveFlagsAndTheSettingsJson() throws Exception {
        // With no switch files, the settings JSON is an empty object.
        assertEquals("{}", IntentHelper.getSettingsJson());
        File folder = app.getExternalFilesDir("switches");
        // Each file in the switches folder becomes a key. Text reading true or false, in any case
        // and with a trailing newline, becomes a boolean, an empty file becomes an empty string,
        // and any other text is kept as it is.
        Files.write(new File(folder, "music").toPath(), "TRUE\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "ads").toPath(), "false".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "h5ignore").toPath(), new byte[0]);
        Files.write(new File(folder, "server").toPath(), "test".getBytes(StandardCharsets.UTF_8));
        JSONObject json = new JSONObject(IntentHelper.getSettingsJson());
        assertEquals(true, json.get("music"));
        assertEquals(false, json.get("ads"));
        assertEquals("", json.get("h5ignore"));
        assertEquals("test", json.get("server"));
        // hasFlag only needs the file to exist. getBoolean is true only for text reading true, so
        // server's text gives false.
        assertTrue(ConfigStore.hasFlag("h5ignore"));
        assertFalse(ConfigStore.hasFlag("absent"));
        assertTrue(ConfigStore.getBoolean("music"));
        assertFalse(ConfigStore.getBoolean("server"));
    }
}
