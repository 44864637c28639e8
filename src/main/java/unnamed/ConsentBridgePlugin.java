/*
 * Answers bridge queries with device and settings values, and relays settings changes as events.
 * The activity callbacks are empty or return false, except onActivityAttach, which stores the
 * application context. readString, readFlag and doAction pass that context to
 * SettingsManager.getInstance, so they expect attach to have run first. Verbs are matched
 * case-insensitively against keys decoded when the plugin is built, and an unmatched verb gets
 * null. doAction adds or removes one shared settings listener, which posts a log event on each
 * settings change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunflower.im.frame.FrameStringDecoder;

import org.json.JSONObject;

public class ConsentBridgePlugin implements BridgeHandler, ActivityCallbacks {

    /**
     * The application context outlives the activity, so storing it keeps no reference to the
     * activity itself.
     */
    private Context appContext;

    /**
     * Verb keys are decoded once per instance; the read and action methods compare incoming verbs
     * against them with equalsIgnoreCase.
     */
    String consentKey = FrameStringDecoder.get("");
    String sdkVersionKey = FrameStringDecoder.get("");
    String deviceIdKey = FrameStringDecoder.get("");
    String osVersionKey = FrameStringDecoder.get("");
    String appVersionKey = FrameStringDecoder.get("");
    String countryKey = FrameStringDecoder.get("");
    String languageKey = FrameStringDecoder.get("");
    String subscribeKey = FrameStringDecoder.get("");
    String unsubscribeKey = FrameStringDecoder.get("");
    /**
     * Event name that the settings listener posts on every change.
     */
    String logKey = FrameStringDecoder.get("");

    @Override
    public void onLowMemory(@NonNull Activity activity) {

    }

    @Override
    public void onActivityAttach(@NonNull Activity activity) {
        // Must run before any read or action call, because each of them resolves SettingsManager
        // with this context.
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void onDetachedFromWindow(@NonNull Activity activity) {

    }

    @Override
    public void onNewIntent(@NonNull Activity activity, @Nullable Intent intent) {

    }

    @Override
    public void onActivityDestroy(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStart(@NonNull Activity activity) {

    }

    @Override
    public void onTrimMemory(@NonNull Activity activity, int level) {

    }

    @Override
    public void onRestoreInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Activity activity, @NonNull Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(@NonNull Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityRestart(@NonNull Activity activity) {

    }

    @Override
    public void onAttachedToWindow(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStop(@NonNull Activity activity) {

    }

    /**
     * Like the other input hooks, this returns false and takes no other action.
     */
    @Override
    public boolean onKeyDown(@NonNull Activity activity, int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(@NonNull Activity activity, int keyCode, @Nullable KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull Activity activity, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(@NonNull Activity activity, int keyCode, @NonNull KeyEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(@NonNull Activity activity, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull Activity activity, @NonNull MotionEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public boolean onMenuItemSelected(@NonNull Activity activity, int featureId, @NonNull MenuItem item) {
        return false;
    }

    @Override
    public void onPause(@NonNull Activity activity) {

    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }

    @Nullable
    @Override
    public String readString(@NonNull String verb, int id, @Nullable String params) {
        // Checks run in order and the first matching verb wins; the SDK version verb always gets
        // an empty string rather than null.
        if (verb.equalsIgnoreCase(sdkVersionKey)) {
            return "";
        }
        if (verb.equalsIgnoreCase(deviceIdKey)) {
            return SettingsManager.getInstance(appContext).getDeviceId();
        }
        if (verb.equalsIgnoreCase(osVersionKey)) {
            return SettingsManager.getInstance(appContext).getOsVersion();
        }
        if (verb.equalsIgnoreCase(appVersionKey)) {
            return SettingsManager.getInstance(appContext).getAppVersion();
        }
        if (verb.equalsIgnoreCase(countryKey)) {
            return SettingsManager.getInstance(appContext).getCountry();
        }
        if (verb.equalsIgnoreCase(languageKey)) {
            return SettingsManager.getInstance(appContext).getLanguage();
        }
        // This key is decoded on each call instead of being held in a field; a match returns the
        // extra info from settings.
        if (verb.equalsIgnoreCase(FrameStringDecoder.get(""))) {
            return SettingsManager.getInstance(appContext).getExtraInfo();
        }
        // Same pattern as the previous check, returning the base info from settings.
        if (verb.equalsIgnoreCase(FrameStringDecoder.get(""))) {
            return SettingsManager.getInstance(appContext).getBaseInfo();
        }
        // Any verb not matched above gets null.
        return null;
    }

    @Nullable
    @Override
    public Long readLong(@NonNull String verb, int id, @Nullable String params) {
        // The numeric and object readers return null for every verb.
        return null;
    }

    @Nullable
    @Override
    public Double readDouble(@NonNull String verb, int id, @Nullable String params) {
        return null;
    }

    @Nullable
    @Override
    public Integer readInt(@NonNull String verb, int id, @Nullable String params) {
        return null;
    }

    @Nullable
    @Override
    public Float readFloat(@NonNull String verb, int id, @Nullable String params) {
        return null;
    }

    @Nullable
    @Override
    public Object readObject(@NonNull String verb, int id, @Nullable String params) {
        return null;
    }

    @Nullable
    @Override
    public Boolean readFlag(@NonNull String verb, int id, @Nullable String params) {
        // Only the consent verb is answered, with the consent state from SettingsManager; every
        // other verb gets null.
        if (verb.equalsIgnoreCase(consentKey)) {
            return SettingsManager.getInstance(appContext).isConsentGranted();
        }
        return null;
    }

    @Nullable
    @Override
    public Boolean jumpTo(@NonNull String verb, @Nullable String params, int id) {
        // No navigation is handled; every verb gets null.
        return null;
    }

    @Override
    public void sendEvent(@NonNull String eventName, int eventId, @Nullable String eventValue) {

    }

    @Override
    public void setValue(@NonNull String verb, int id, boolean hasParams, @NonNull String params, @Nullable Object value) {

    }

    @Override
    public void doAction(@NonNull String action, int id, boolean hasParams, @Nullable String params) {
        // Subscribe registers the shared listener, passing true as the second argument, and
        // unsubscribe removes that same instance; any other action is ignored.
        if (action.equalsIgnoreCase(subscribeKey)) {
            SettingsManager.getInstance(appContext).addListener(settingsListener, true);
        } else if (action.equalsIgnoreCase(unsubscribeKey)) {
            SettingsManager.getInstance(appContext).removeListener(settingsListener);
        }
    }

    @Override
    public void describe(@NonNull JSONObject jsonObject) {

    }

    /**
     * One listener per plugin instance, so repeated subscribe and unsubscribe actions always refer
     * to the same object.
     */
    private SettingsManager.SettingsListener settingsListener = new SettingsManager.SettingsListener() {
        @Override
        public void onSettingsChanged(SettingsManager manager) {
            // Posts the log key with the value 1 and an empty payload; the manager argument is not
            // read.
            EventCenter.EventTracker.getInstance().post(logKey, 1, "");
        }
    };
}
