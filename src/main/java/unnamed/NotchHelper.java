/*
 * Decides whether the device has a display notch and turns that into a pixel height.
 * getNotchHeight calls hasNotch, which answers false unless the window has FLAG_FULLSCREEN.
 * Otherwise it picks one check by the uppercased Build.BRAND. A brand matching none of the decoded
 * names falls through to a system integer, then each check in turn, and finally the platform
 * DisplayCutout. The checks use reflection, package-manager features or a dimension resource, and
 * each yields false or 0 when its lookup fails.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.sunflower.im.frame.StringFog;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 刘海屏工具类
 */

public class NotchHelper {

    private static String logTag = StringFog.decode("");
    /**
     * Compared once, at class load, with Build.MANUFACTURER; it gates hasCutoutResource and
     * getSystemInt.
     */
    private static boolean manufacturerMatches = StringFog.decode("").equals(Build.MANUFACTURER);

    /**
     * 设备是否具有刘海屏
     */
    private static Boolean hasNotch(Activity activity) {
        // Windows without the fullscreen flag count as having no notch before any brand check
        // runs, so getNotchHeight gives 0 for them.
        if (!isFullScreenFlag(activity)) {
            DebugLog.d(logTag, StringFog.decode(""));
            return false;
        }
        DebugLog.d(logTag, StringFog.decode(""));
        String brand = getBrand();
        if (!JsonUtils.isEmpty(brand)) {
            // Locale.ROOT keeps the uppercase comparison independent of the device language, so a
            // Turkish locale cannot change how an i is uppercased.
            String upperBrand = brand.toUpperCase(Locale.ROOT);
            if (upperBrand.equals(StringFog.decode(""))) {
                // A recognised brand returns its own check's result directly, even false, and
                // never reaches the fallback chain below.
                return hasReflectedNotch(activity);
            }
            if (upperBrand.equals(StringFog.decode(""))) {
                return hasNotchFeature(activity);
            }
            if (upperBrand.equals(StringFog.decode(""))) {
                return hasCutoutResource(activity);
            }
            if (upperBrand.equals(StringFog.decode(""))) {
                return hasDeclaredNotchMethod(activity);
            }
        }
        //暂时未明确兼容的厂商走以下兼容逻辑
        if ((getSystemInt(StringFog.decode(""), activity) == 1)
                || hasReflectedNotch(activity)
                || hasDeclaredNotchMethod(activity)
                || hasNotchFeature(activity)
                || hasCutoutResource(activity)) {
            DebugLog.d(logTag, StringFog.decode(""));
            return true;
        }
        // Reached only when every fallback check is false; below API P, or before the decor view
        // has insets, this gives null and so false.
        return getDisplayCutout(activity) != null;
    }

    /**
     * 判断是否为全屏模式
     */
    private static Boolean isFullScreenFlag(Activity activity) {
        // True only when the FLAG_FULLSCREEN bit is set in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * 通过系统特性判断刘海
     */
    private static Boolean hasNotchFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(StringFog.decode(""));
    }

    /**
     * 判断是否存在凹口
     */
    private static Boolean hasCutoutResource(Context context) {
        int notchSize = 0;
        if (manufacturerMatches && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getIdentifier gives 0 for an absent resource, so the test below leaves notchSize at
            // 0 and the result false.
            int resourceId = context.getResources().getIdentifier(StringFog.decode("")
                    , StringFog.decode("")
                    , StringFog.decode(""));
            if (resourceId > 0) {
                notchSize = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return notchSize > 0;
    }

    /**
     * 获取设备品牌
     */
    public static String getBrand() {
        DebugLog.d(logTag, StringFog.decode("") + Build.BRAND);
        return Build.BRAND;
    }

    /**
     * 通过反射读取系统整型配置，失败时返回0
     */
    private static int getSystemInt(String key, Activity activity) {
        int result = 0;
        // Any reflection failure, such as a missing class or method, is swallowed and leaves
        // result at 0; when manufacturerMatches is false no lookup happens.
        try {
            if (manufacturerMatches) {
                Class loadedClass = activity.getClassLoader().loadClass(StringFog.decode(""));
                // Called with the key and 0; the return value is cast to int, so a non-Integer
                // return throws and also ends in 0.
                result = (int) loadedClass.getMethod(StringFog.decode("")
                                , String.class, Integer.class).invoke(loadedClass, key, 0);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 通过反射调用的无参方法判断刘海
     */
    private static Boolean hasReflectedNotch(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class loadedClass = cl.loadClass(StringFog.decode(""));
            Method method = loadedClass.getMethod(StringFog.decode(""));
            // Failures are printed and leave result false; the cast requires a Boolean return.
            result = (boolean) method.invoke(loadedClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /***
     * Android P 及以上获取系统的 DisplayCutout
     */
    private static DisplayCutout getDisplayCutout(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getRootWindowInsets is used only from API P; it returns null while the decor view is
            // detached.
            WindowInsets insets = view.getRootWindowInsets();
            if (insets != null) {
                return insets.getDisplayCutout();
            }
        }
        return null;
    }

    /**
     * 通过反射查找声明的方法判断刘海
     */
    private static Boolean hasDeclaredNotchMethod(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class loadedClass = cl.loadClass(StringFog.decode(""));
            Method[] methods = loadedClass.getDeclaredMethods();
            // Only the first declared method whose name matches, ignoring case, is invoked, with
            // the argument 32; its result ends the scan.
            for (Method m : methods) {
                if (m != null && m.getName().equalsIgnoreCase(StringFog.decode(""))) {
                    result = (boolean) m.invoke(loadedClass, 32);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 获取notch高度
     */
    public static int getNotchHeight(Activity activity) {
        if (hasNotch(activity)) {
            // Any detected notch yields a fixed 35 dp converted to pixels, not the measured cutout
            // size.
            float cutoutSizeDp=35;
            return DensityUtils.dpToPx(cutoutSizeDp);
        }
        return 0;
    }
}
