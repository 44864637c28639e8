/*
 * Advertises a DNS-SD service on the local network for Facebook smart login and renders QR code
 * bitmaps. registerIfEnabled checks app settings through isNsdEnabled, and then registerService
 * publishes a TCP service and records its listener in a static map keyed by suffix. unregister
 * looks that listener up again to withdraw the service and drop the entry. Each method first
 * returns a neutral value when ErrorHandler reports the class as disabled, and it passes any
 * Throwable to ErrorHandler instead of throwing it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.SmartLoginOption;
import com.facebook.internal.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers discovery services on the local network and creates QR code bitmaps.
 */
public class ServiceDiscoveryUtil {
    private static final String logTag = "";
    /**
     * Maps each URL scheme suffix to the listener given to NsdManager. The same listener object is
     * needed to unregister, and a present key means a registration is active or pending.
     */
    private static HashMap<String, NsdManager.RegistrationListener> registrations = new HashMap<>();
    /**
     * Registers a discovery service unless one is already registered for the suffix.
     *
     * @param urlSchemeSuffix the suffix used in the NSD service name
     * @return whether a service is registered for the suffix
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static boolean registerService(final String urlSchemeSuffix) {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return false;
        }
        try {
            // A suffix already in the map counts as registered, so a duplicate call does not
            // publish a second service.
            if (registrations.containsKey(urlSchemeSuffix)) {
                return true;
            }

            // The SDK version has its dots replaced by vertical bars, so 4.5.1 becomes 4|5|1,
            // before it is combined with the suffix into the service name.
            String serviceName = String.format("", "", String.format("", "android", FacebookSdk.getSdkVersion().replace('.', '|')), urlSchemeSuffix);
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceType("_fb._tcp.");
            serviceInfo.setServiceName(serviceName);
            serviceInfo.setPort(80);
            NsdManager manager = (NsdManager) FacebookSdk.getApplicationContext().getSystemService(Context.NSD_SERVICE);
            NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
                @Override
                public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    ServiceDiscoveryUtil.unregister(urlSchemeSuffix);
                }

                @Override
                public void onServiceRegistered(NsdServiceInfo nsdServiceInfo) {
                    // NsdManager may rename a service to resolve a name conflict; if the
                    // registered name differs from the one requested, the registration is
                    // withdrawn.
                    if (!serviceName.equals(nsdServiceInfo.getServiceName())) {
                        ServiceDiscoveryUtil.unregister(urlSchemeSuffix);
                    }
                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                }

                @Override
                public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                }
            };
            // The listener is stored before registerService is called, so callbacks that fire
            // during or right after registration find the entry they remove.
            registrations.put(urlSchemeSuffix, registrationListener);
            manager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
            return true;
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void unregisterService(String urlSchemeSuffix) {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return;
        }
        try {
            NsdManager.RegistrationListener listener = registrations.get(urlSchemeSuffix);
            if (listener != null) {
                NsdManager manager = (NsdManager) FacebookSdk.getApplicationContext().getSystemService(Context.NSD_SERVICE);
                // unregisterService throws IllegalArgumentException for a listener it does not
                // know; that case is only logged, and the map entry is still removed.
                try {
                    manager.unregisterService(listener);
                } catch (IllegalArgumentException e) {
                    Utility.logd(logTag, e);
                }
                registrations.remove(urlSchemeSuffix);
            }
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
        }
    }

    public static boolean isNsdEnabled() {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return false;
        }
        try {
            // True only on API 16 or later, when settings exist for the app id and their smart
            // login options include Enabled; missing settings give false.
            FetchedAppSettings settings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(FacebookSdk.getApplicationId());
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    settings != null &&
                    settings.getSmartLoginOptions().contains(SmartLoginOption.Enabled);
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
            return false;
        }
    }

    public static String getDeviceInfo() {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return null;
        }
        try {
            // Builds a JSON string with device and model fields from Build; a JSONException keeps
            // whatever was already added, possibly an empty object.
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("device", Build.DEVICE);
                deviceInfo.put("model", Build.MODEL);
            } catch (JSONException e) {
                // Swallow and return partial/empty result
            }
            return deviceInfo.toString();
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
            return null;
        }
    }


    /**
     * Withdraws the service for a suffix and is also called from the registration callbacks; a
     * suffix that is not in the map does nothing.
     */
    public static void unregister(String serviceType) {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return;
        }
        try {
            unregisterService(serviceType);
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
        }
    }

    /**
     * Creates a QR code bitmap
     * @param urlSchemeSuffix the content to encode
     * @return a QR code compatible bitmap
     */
    public static Bitmap createQrCode(String urlSchemeSuffix) {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return null;
        }
        try {
            // Requests a margin of 2 modules and encodes the content at 200 by 200 pixels.
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 2);
            try {
                com.google.zxing.common.BitMatrix matrix = new MultiFormatWriter().encode(urlSchemeSuffix, BarcodeFormat.QR_CODE, 200, 200, hints);
                int height = matrix.getHeight();
                int width = matrix.getWidth();
                // Pixels are stored row by row at index y*width+x, so at width 200 the pixel at
                // x=5, y=3 is index 605.
                int[] pixels = new int[height * width];

                for (int y = 0; y < height; y++) {
                    int offset = y * width;
                    for (int x = 0; x < width; x++) {
                        pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                return null;
            }
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
            return null;
        }
    }

    /**
     * Registers a discovery service if NSD is enabled
     *
     * @param urlSchemeSuffix the suffix used in the NSD service name
     * @return whether a service is registered for the suffix
     */
    public static boolean registerIfEnabled(String urlSchemeSuffix) {
        if (ErrorHandler.isDisabled(ServiceDiscoveryUtil.class)) {
            return false;
        }
        try {
            // Registration is attempted only when NSD is enabled; otherwise false is returned and
            // the map is left untouched.
            if (isNsdEnabled()) {
                return registerService(urlSchemeSuffix);
            }
            return false;
        } catch (Throwable e){
            ErrorHandler.handle(e, ServiceDiscoveryUtil.class);
            return false;
        }
    }
}
