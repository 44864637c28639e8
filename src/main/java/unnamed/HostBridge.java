/*
 * Answers keyed requests from a bridge by comparing the incoming key, ignoring case, against
 * decoded strings, then handing off to helpers for permissions, network state, package and version
 * data, A/B-test config, headers, intents and the clipboard. Each read method walks an if-chain
 * where the first matching key wins, and an unmatched key returns null, so a caller can tell an
 * unhandled key from a real value. Many branches fetch the current activity from ActivityBridge
 * and pass it on as the context. The activity lifecycle callbacks have empty bodies, and each
 * input callback returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.im.pro.ab.AbTestManager;
import com.dalnomex.android.SdkConstants;
import com.dalnomex.android.SdkManager;
import com.sunflower.im.frame.FrameStrings;
import com.telrolin.Paradise.NetworkUtils;

import defpackage.HeaderFactory;

import org.json.JSONObject;

/**
 * Implements both the bridge's value-reading contract and the activity callback contract; its only
 * per-instance state is the key strings decoded when an instance is built.
 */
public class HostBridge implements BridgeHandler, ActivityCallbacks {

    /* Android activity methods */
    @Override public void onLowMemory(@NonNull Activity activity) {}
    @Override public void onActivityDestroy(@NonNull Activity activity) {}
    @Override public void onActivityStart(@NonNull Activity activity) {}
    @Override public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {}
    @Override public void onPause(@NonNull Activity activity) {}
    @Override public void onResume(@NonNull Activity activity) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
    @Override public void onActivityStop(@NonNull Activity activity) {}
    @Override public void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {}
    @Override public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}
    @Override public void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {}
    @Override public void onActivityAttach(@NonNull Activity activity) {}
    @Override public void onConfigurationChanged(@NonNull Activity activity, @NonNull Configuration newConfig) {}
    @Override public void onRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {}
    @Override public void onDetachedFromWindow(@NonNull Activity activity) {}
    @Override public void onAttachedToWindow(@NonNull Activity activity) {}
    @Override public void onTrimMemory(@NonNull Activity activity, int level) {}

    /**
     * Returning false from this and the other input callbacks below reports the event as not
     * handled by this class.
     */
    @Override
    public boolean onKeyDown(@NonNull Activity activity, int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull Activity activity, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(@NonNull Activity activity, int keyCode, @Nullable KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull Activity activity, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(@NonNull Activity activity, int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(@NonNull Activity activity, int featureId, @NonNull MenuItem item) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull Activity activity, @NonNull MotionEvent event) {
        return false;
    }

    /* types of keys */
    String permissionKey = FrameStrings.decode("");
    /**
     * Each key field is decoded once per instance at field initialization; readFlag, readInt,
     * readString, doAction and setValue compare incoming keys against these fields.
     */
    String networkAvailableKey = FrameStrings.decode("");
    String vpnKey = FrameStrings.decode("");
    String networkTypeKey = FrameStrings.decode("");

    /* types of keys */
    String configJsonKey = FrameStrings.decode("");
    String signedHeaderKey = FrameStrings.decode("");
    String headerKey = FrameStrings.decode("");
    String configKey = FrameStrings.decode("");
    String uuidKey = FrameStrings.decode("");
    String deviceInfoKey = FrameStrings.decode("");

    /* types of keys */
    String settingsKey = FrameStrings.decode("");
    /**
     * nullKeyA and nullKeyB make readFlag return null before any other check, which is the same
     * result an unknown key gets.
     */
    String nullKeyA = FrameStrings.decode("");
    String nullKeyB = FrameStrings.decode("");
    String shareTextKey = FrameStrings.decode("");
    String timestampKey = FrameStrings.decode("");

    public HostBridge() {
        // key strings that are decoded but not kept
        FrameStrings.decode("");
        FrameStrings.decode("");
        FrameStrings.decode("");
        FrameStrings.decode("");
        FrameStrings.decode("");
        FrameStrings.decode("");
    }

    /**
     * Reads boolean values
     *
     * @param key string key
     * @param arg the actual args
     * @return Java wrapped boolean, or null
     */
    @Override
    @Nullable
    public Boolean readFlag(@NonNull String key, int index, @Nullable String arg) {
        // Fetched once, before any key test. Only the permission, network, install, update and
        // Wi-Fi branches use it.
        Activity activity = ActivityBridge.INSTANCE.getCurrentActivity();

        if (key.equalsIgnoreCase(nullKeyA)) {
            return null;
        }

        if (key.equalsIgnoreCase(nullKeyB)) {
            return null;
        }

        if (key.equalsIgnoreCase(permissionKey)) {
            // Only PERMISSION_GRANTED maps to true; any other result from checkSelfPermission
            // gives false.
            if (ContextCompat.checkSelfPermission(activity, FrameStrings.decode("")) != PackageManager.PERMISSION_GRANTED)
                return false;
            return true;
        }

        if (key.equalsIgnoreCase(networkAvailableKey)) {
            return NetworkUtils.isNetworkAvailable(activity);
        }
        if (key.equalsIgnoreCase(vpnKey)) {
            return NetworkUtils.isVpnConnected();
        }

        // Keys decoded inline are tested in chain order, so if two decoded keys were equal, only
        // the earlier branch would ever run.
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return SdkManager.isReady();
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.isTargetInstalled(activity);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // arg is passed through as the package whose install state is checked.
            return IntentHelper.isPackageInstalled(activity, arg);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return PackageUtil.isUpdatedApp(activity);

        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return NetworkUtils.isWifiConnected(activity);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return UpdateChecker.getInstance().isUpdateAvailable();
        }

        // --- Feature flags ---
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // false is the default and is returned whenever anything in the try throws, such as a
            // null arg or an arg with no separator (parts then has one element and parts[1]
            // throws). split treats the decoded separator as a regular expression. Example: arg
            // goal<sep>flag reads getConfig(goal).optBoolean(flag), which is also false when flag
            // is absent.
            boolean val = false;
            try {
                String[] parts = arg.split(FrameStrings.decode(""));
                String goalKey = parts[0];
                String valueKey = parts[1];
                JSONObject json = AbTestManager.getInstance().getConfig(goalKey);
                val = json.optBoolean(valueKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return val;
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Reports whether the A/B-test time client has synced; readLong reads its time from
            // this same client when the stored override is off.
            return AbTestManager.getInstance().getTimeClient().isSynced();
        }
        return null;
    }

    /**
     * Reads int values
     *
     * @param key string key
     * @param arg the actual args
     * @return Java wrapped int, or null
     */
    @Override
    @Nullable
    public Integer readInt(@NonNull String key, int index, @Nullable String arg) {
        // Unlike readFlag, nothing is fetched up front; each branch that needs an activity asks
        // ActivityBridge itself.
        if (key.equalsIgnoreCase(configKey)) {
            return ConfigManager.getInstance().getConfig().getSettings().getValue();
        }

        if (key.equalsIgnoreCase(uuidKey)) {
            // uuidKey always reads as -1, with no lookup.
            return -1;
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return NotchHelper.getNotchHeight(ActivityBridge.INSTANCE.getCurrentActivity());
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // The activity supplies both the context and its own package name, so the result is
            // the version code of the running app.
            Activity activity = ActivityBridge.INSTANCE.getCurrentActivity();
            return PackageUtil.getVersionCode(activity, activity.getPackageName());
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return ConfigLoader.getConfigVersion(ActivityBridge.INSTANCE.getCurrentActivity());
        }

        if (key.equalsIgnoreCase(timestampKey)) {
            // Passes the wall-clock time at the moment of the call, so the day index is for now.
            return TimestampHelper.getDayIndex(ActivityBridge.INSTANCE.getCurrentActivity(), System.currentTimeMillis());
        }

        // --- Feature flags ---
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Uses the same goal/value parsing as the boolean feature flag, but with optInt and a
            // fallback of -1. A missing value key and any exception both give -1.
            int value = -1;
            try {
                String[] parts = arg.split(FrameStrings.decode(""));
                String goalKey = parts[0];
                String valueKey = parts[1];
                JSONObject json = AbTestManager.getInstance().getConfig(goalKey);
                value = json.optInt(valueKey, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        return null;
    }

    /**
     * Reads float values
     *
     * @param key string key
     * @param arg the actual args
     * @return Java wrapped float, or null
     */
    @Override
    @Nullable
    public Float readFloat(@NonNull String key, int index, @Nullable String arg) {
        // The only key readFloat handles. optDouble returns a double, or -1 when the key is
        // absent, and the value is narrowed to float, so large or very precise values lose
        // precision.
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            float val = -1;
            try {
                String[] parts = arg.split(FrameStrings.decode(""));
                String goalKey = parts[0];
                String valueKey = parts[1];
                JSONObject json = AbTestManager.getInstance().getConfig(goalKey);
                val = (float) json.optDouble(valueKey, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return val;
        }
        return null;
    }

    /**
     * Reads double values
     *
     * @param key string key
     * @param arg the actual args
     * @return always null
     */
    @Override
    @Nullable
    public Double readDouble(@NonNull String key, int index, @Nullable String arg) {
        return null;
    }

    /**
     * Reads long values
     *
     * @param key string key
     * @param arg the actual args
     * @return Java wrapped long, or null
     */
    @Override
    @Nullable
    public Long readLong(@NonNull String key, int index, @Nullable String arg) {

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            long timestamp;
            // A stored true selects the device clock; otherwise the A/B-test time client supplies
            // the time. Each path logs its own trace before reading.
            if (ConfigStore.getBoolean(FrameStrings.decode(""))) {
                DebugLog.trace(FrameStrings.decode(""), FrameStrings.decode(""));
                timestamp = System.currentTimeMillis();
            } else {
                DebugLog.trace(FrameStrings.decode(""), FrameStrings.decode(""));
                timestamp = AbTestManager.getInstance().getTimeClient().getTime();
            }
            return timestamp;
        }
        return null;
    }

    /**
     * Reads string values
     *
     * @param key string key
     * @param arg the actual args
     * @return Java string, or null
     */

    @Override
    @Nullable
    public String readString(@NonNull String key, int index, @Nullable String arg) {
        // The current activity, held as a Context because no branch here needs more than that.
        Context context = ActivityBridge.INSTANCE.getCurrentActivity();


        if (key.equalsIgnoreCase(networkTypeKey)) {
            // String.valueOf turns whatever getNetworkType returns into text.
            return String.valueOf(NetworkUtils.getNetworkType(context));
        }


        if (key.equalsIgnoreCase(deviceInfoKey)) {
            return DeviceInfo.getDeviceDescription(context);
        }

        if (key.equalsIgnoreCase(configJsonKey)) {
            return ConfigLoader.getConfig(context).toString();
        }


        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Builds a header from the context alone. A later key in this chain makes the same
            // call, so both keys give the same text.
            return HeaderFactory.create(context).toString();
        }

        if (key.equalsIgnoreCase(headerKey)) {
            // headerKey builds from arg; signedHeaderKey goes through createWithFlag with true.
            // Both return the result's toString().
            return HeaderFactory.createFromString(arg).toString();
        }


        if (key.equalsIgnoreCase(signedHeaderKey)) {
            return HeaderFactory.createWithFlag(arg, true).toString();
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getSettingsJson();
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getSettingsValue(context);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getDeviceId();
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getCountryCode(context);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getAppLabel(context);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getPrimaryValue(context);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.getFallbackValue(context);
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return HeaderFactory.create(context).toString();
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return DeviceInfo.getHardwareInfo(context);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Text form of the same config version that readInt returns for its config-version
            // key.
            return String.valueOf(ConfigLoader.getConfigVersion(context));
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Version name of the running app, looked up by the context's own package name.
            return PackageUtil.getVersionName(context, context.getPackageName());
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // The empty string is returned both when parsing or lookup throws and when optString
            // finds no value for the key, so callers see the two cases the same way.
            String val = "";
            try {
                String[] parts = arg.split(FrameStrings.decode(""));
                String goalKey = parts[0];
                String valueKey = parts[1];
                JSONObject json = AbTestManager.getInstance().getConfig(goalKey);
                val = json.optString(valueKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return val;
        }

        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return BuildInfo.getVersion();
        }
        return null;
    }

    /**
     * Read object values
     *
     * @param key string key
     * @param arg the actual args
     * @return always null
     */
    @Override
    @Nullable
    public Object readObject(@NonNull String key, int index, @Nullable String arg) {
        return null;
    }

    /**
     * Runs an activity-bound action for the given key.
     *
     * @param key string key
     * @param arg the actual args
     * @return the action's result, or null for unknown keys
     */
    @Override
    @Nullable
    public Boolean jumpTo(@NonNull String key, @Nullable String arg, int types) {
        // Each branch returns the helper's Boolean as is; an unknown key yields null rather than
        // false.
        Activity activity = ActivityBridge.INSTANCE.getCurrentActivity();
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.openUri(activity, arg);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.openSecondaryUri(activity, arg);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.openFallbackUri(activity, arg);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.sendText(activity, arg);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // This action and openTargetApp below take only the activity; arg is not passed.
            return IntentHelper.openPackageUri(activity);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.sendReport(activity, arg);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.openTargetApp(activity);
        }
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            return IntentHelper.launchPackage(activity, arg);
        }
        return null;
    }

    @Override
    public void describe(@NonNull JSONObject response) {

    }


    @Override
    public void doAction(@NonNull String key, int index, boolean flag, @Nullable String arg) {
        // Only shareTextKey is handled, and other keys do nothing. Text is sent only when
        // JsonUtils.isEmpty reports arg as non-empty.
        if (key.equalsIgnoreCase(shareTextKey)) {
            Activity activity = ActivityBridge.INSTANCE.getCurrentActivity();
            if (!JsonUtils.isEmpty(arg)) {
                IntentHelper.sendText(activity, arg);
            }
        }
    }

    /**
     * Handles 'Send Event' on the Android Bridge.
     *
     * @param key event key
     * @param index an int value
     * @param arg an optional string, if any.
     */
    @Override
    public void sendEvent(@NonNull String key, int index, @Nullable String arg) {
        if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Starts the SDK; this branch sends no result back.
            SdkManager.start();
        } else if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Starts two separate async requests, the config fetch and the time request. Neither
            // is awaited here; their results reach the game side only through the callbacks, each
            // of which sends an event with index 0.
            AbTestManager.getInstance().fetchConfig(SdkConstants.CONFIG_KEY, new FetchListener() {
                @Override
                public void onSuccess(int count, boolean updated) {
                        // Sent on a successful fetch with an empty payload; count and updated are
                        // not forwarded.
                        ActivityBridge.INSTANCE.getGameHandler().sendEvent(FrameStrings.decode(""), 0, "");
                }
            }, true);
            AbTestManager.getInstance().getTimeClient().requestTime(new NtpTimeListener() {
                @Override
                public void onNtpTimeGet(long time) {
                    // The fetched time is sent as its decimal string; for example, 1234 becomes
                    // "1234".
                    ActivityBridge.INSTANCE.getGameHandler().sendEvent(FrameStrings.decode(""), 0, String.valueOf(time));
                }
            });
        }
    }
    /**
     * Handles 'Set Value' on the Android Bridge.
     *
     * @param key value key
     * @param flag a boolean flag
     * @param strValue a string argument
     * @param objValue an optional object.
     */
    @Override
    public void setValue(@NonNull String key, int index, boolean flag, @NonNull String strValue, @Nullable Object objValue) {
        // these keys are accepted but do nothing
        if (key.equalsIgnoreCase(configKey)) {
        } else if (key.equalsIgnoreCase(uuidKey)) {
        } else if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
        } else if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            // Turns debug logging on or off from flag; no other branch reads flag.
            DebugLog.setEnabled(flag);
        } else if (key.equalsIgnoreCase(FrameStrings.decode(""))) {
            Context context = ActivityBridge.INSTANCE.getCurrentActivity();
            // With no current activity, the clipboard copy uses the application context held by
            // AppContextHolder.
            if (context == null) {
                context = AppContextHolder.getInstance().getContext();
            }
            IntentHelper.copyToClipboard(context, strValue);
        } else if (key.equalsIgnoreCase(settingsKey)) {

        }
    }
}
