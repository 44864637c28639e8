package com.telrolin.Paradise;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Returns true only when a non-empty host and a port other than -1 are both present.
     */
    public static boolean isProxyEnabled(Context context) {
        String host = null;
        //1.首先判断系统属性http_proxy的值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 14(Ice Cream Sandwich)
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1 and counts as no proxy. A non-numeric port makes parseInt
            // throw NumberFormatException.
            int port = Integer.parseInt(portStr != null ? portStr : "-1");
            return !TextUtils.isEmpty(host) && port != -1;
        } else {
            // Before API 14 the android.net.Proxy values are read instead. A null host falls
            // through to false.
            host = android.net.Proxy.getHost(context);
            int port = android.net.Proxy.getPort(context);
            if (host != null) {
                return !TextUtils.isEmpty(host) && port != -1;
            }
        }
        return false;
    }

    public static int getMobileCountryCode(Context context) {
        // This is the configuration's mobile country code, 0 when none is known.
        return context.getResources().getConfiguration().mcc;
    }

    /**
     * An interface counts only when it is up, has at least one address, and is named tun0 or ppp0.
     * Any other name is not reported. Any exception is printed and the result is false.
     */
    public static boolean isVpnConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                if (enumeration != null) {
                    for (NetworkInterface intf : Collections.list(enumeration)) {
                        if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                            // 如果是vpn连接
                            if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The type of the connected network (ConnectivityManager.TYPE_*), -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
