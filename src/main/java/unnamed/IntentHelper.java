/*
 * Static helpers that start Android activities through intents: they open links, hand a feedback
 * message or plain text to another app, launch installed apps by package name, and read settings,
 * locale and app-label values. Several entry points take an optional argument and fall back to a
 * configuration string when it is empty; lookupConfigString resolves that string from three
 * configuration sources in a fixed order. Every activity launch goes through startActivityChecked
 * with FLAG_ACTIVITY_NEW_TASK added, so the methods can be called with a non-Activity context.
 * Most methods report success as a Boolean and turn exceptions into FALSE or an empty string
 * instead of throwing.
 */
package unnamed;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.safedk.android.utils.Logger;

import com.sunflower.im.frame.FrameStringDecoder;

import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意图助手
 * 提供链接打开、应用启动、配置读取等功能
 */
public class IntentHelper {

    // 配置中的键名
    private static String primaryKey = FrameStringDecoder.decode("");

    /**
     * Config key read by openFallbackUri when its override argument is empty.
     */
    private static String fallbackKey = FrameStringDecoder.decode("");

    /**
     * Config key read by openSecondaryUri when its override argument is empty.
     */
    private static String secondaryKey = FrameStringDecoder.decode("");

    /**
     * Config key read by getSettingsValue.
     */
    private static String settingsKey = FrameStringDecoder.decode("");

    /**
     * Config key read by getFallbackValue.
     */
    private static String labelKey = FrameStringDecoder.decode("");

    /**
     * 待检测是否安装的包名
     */
    private static String targetPackage = FrameStringDecoder.decode("");

    /**
     * 目标应用无法启动时打开的链接
     */
    private static String fallbackUrl = FrameStringDecoder.decode("");

    /**
     * 以本应用包名拼出链接并打开，先试第一种链接，不可用时再试第二种
     */
    public static Boolean openPackageUri(Context context) {
        // One intent is reused for both attempts, and setData on the second attempt replaces the
        // first URI; resolveActivity is checked before starting, so nothing is launched and FALSE
        // is returned when neither URI has a handler.
        Intent intent = new Intent(FrameStringDecoder.decode(""));
        intent.setData(Uri.parse(FrameStringDecoder.decode("") + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityChecked(context, intent);
            return Boolean.TRUE;
        }

        intent.setData(Uri.parse(FrameStringDecoder.decode("") + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityChecked(context, intent);
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    /**
     * 发送包含应用版本、时间、设备型号和系统版本的信息
     * - 接收方为空时从配置读取
     */
    public static Boolean sendReport(Context context, String to) {
        String packageName = context.getPackageName();
        // 主题，包含版本名
        String subject;
        // 正文，包含应用与设备信息
        String content;

        String receiverLabelText = "";
        if (TextUtils.isEmpty(to)) {
            // An empty or null recipient falls back to the primary config value, which may itself
            // be empty if no config source defines it.
            receiverLabelText = IntentHelper.getPrimaryValue(context);
        } else {
            receiverLabelText = to;
        }
        int versionCode = PackageUtil.getVersionCode(context, packageName);
        String versionName = PackageUtil.getVersionName(context, packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is not found; the
            // catch returns FALSE before any intent is built.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        String sdkVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        // The time placed in the body is the current epoch millisecond value passed through
        // TimestampHelper.adjustTime, not the raw clock.
        long timestamp = TimestampHelper.adjustTime(context, System.currentTimeMillis());
        subject = FrameStringDecoder.decode("") + FrameStringDecoder.decode("") + versionName + FrameStringDecoder.decode("");
        // The trim at the end applies only to the last decoded segment, because a method call
        // binds tighter than string concatenation; the assembled body as a whole is not trimmed.
        content = FrameStringDecoder.decode("") +
                FrameStringDecoder.decode("") +
                versionName +
                FrameStringDecoder.decode("") +
                versionCode +
                FrameStringDecoder.decode("") +
                timestamp +
                FrameStringDecoder.decode("") +
                deviceModel +
                FrameStringDecoder.decode("") +
                sdkVersion +
                FrameStringDecoder.decode("").trim();

        Intent intent = new Intent(FrameStringDecoder.decode(""));
        intent.setType(FrameStringDecoder.decode(""));
        intent.putExtra(FrameStringDecoder.decode(""), receiverLabelText);
        intent.putExtra(FrameStringDecoder.decode(""), subject);
        intent.putExtra(FrameStringDecoder.decode(""), content);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The catch covers any Throwable from the launch, such as no activity handling the
            // intent, and reports it as FALSE.
            startActivityChecked(context, intent);
            return Boolean.TRUE;
        } catch (Throwable e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    public static Boolean openFallbackUri(Context context, String override) {
        // An empty or null override reads the fallback key from config; if that is empty too,
        // openUri returns FALSE without starting anything.
        String target = override;
        if (TextUtils.isEmpty(target)) {
            target = lookupConfigString(context, fallbackKey);
        }

        return openUri(context, target);
    }

    /**
     * 读取主配置值
     */
    public static String getPrimaryValue(Context context) {
        // Returns the first non-empty value for the primary key across the three config sources,
        // or an empty string.
        return lookupConfigString(context, primaryKey);
    }

    /**
     * 获取国家信息
     */
    public static String getCountryCode(Context context) {
        String result = "";
        try {
            Resources resources = context.getResources();
            Locale currentLocale = Locale.getDefault();
            // From API 24 the first entry of the resource configuration's locale list wins over
            // Locale.getDefault; on older devices the default locale is used. The country may be
            // an empty string when the locale has no region, and it is also empty on any
            // exception.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList locales = resources.getConfiguration().getLocales();
                currentLocale = locales.get(0);
            }

            result = currentLocale.getCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制文本到剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        // The system service is cast directly, so a missing clipboard service would fail with an
        // exception here rather than returning quietly.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(FrameStringDecoder.decode(""));
        clipboard.setText(text);
    }

    /**
     * 打开链接
     */
    public static Boolean openUri(Context context, String url) {
        // Empty or null input is rejected before parsing; any exception while starting the view
        // intent is logged and turned into FALSE.
        if (TextUtils.isEmpty(url)) {
            return Boolean.FALSE;
        }
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(FrameStringDecoder.decode(""));
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityChecked(context, intent);
            return Boolean.TRUE;
        } catch (Exception e) {
            AdLogger.log(FrameStringDecoder.decode(""), FrameStringDecoder.decode(""));
            return Boolean.FALSE;
        }
    }

    /**
     * 打开链接，参数为空时从配置读取
     */
    public static Boolean openSecondaryUri(Context context, String override) {
        // Same flow as openFallbackUri but with the secondary key.
        String target = override;
        if (TextUtils.isEmpty(target)) {
            target = lookupConfigString(context, secondaryKey);
        }

        return openUri(context, target);
    }

    /**
     * Returns SdkCompat.getLanguageCode's result, or an empty string if that call throws anything.
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            deviceId = SdkCompat.getLanguageCode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 读取配置值
     */
    public static String getFallbackValue(Context context) {
        // Reads labelKey, not fallbackKey, through the three-source lookup.
        return lookupConfigString(context, labelKey);
    }

    /**
     * 判断是否安装应用
     */
    public static Boolean isPackageInstalled(Context context, String pkgName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed or
            // visible; any exception, including a null name, gives FALSE.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * 获取设置值(json格式)
     */
    public static String getSettingsJson() {
        // Values that ConfigStore.isTrue or isFalse recognise become JSON booleans, and every
        // other value is stored as its raw string. A JSONException stops the loop and the keys
        // added so far are still returned.
        JSONObject json = new JSONObject();
        try {
            ConfigStore.ConfigSnapshot switches = ConfigStore.getSnapshot();
            Set<String> allKeys = switches.getKeys();
            if (allKeys != null) {
                for (String key : allKeys) {
                    String state = switches.getValue(key);
                    if (ConfigStore.isTrue(state)) {
                        json.put(key, true);
                    } else if (ConfigStore.isFalse(state)) {
                        json.put(key, false);
                    } else {
                        json.put(key, state);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取设置值
     */
    public static String getSettingsValue(Context context) {
        return lookupConfigString(context, settingsKey);
    }

    /**
     * 是否安装了目标应用
     */
    public static Boolean isTargetInstalled(Context context) {
        // Checks the fixed targetPackage field; openTargetApp relies on this before launching.
        return isPackageInstalled(context, targetPackage);
    }

    /**
     * 通过包名启动应用程序
     */
    public static Boolean launchPackage(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity or
            // one that is not installed; the following addFlags then throws, and the catch logs it
            // and returns FALSE.
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityChecked(context, appIntent);
            return Boolean.TRUE;
        } catch (Exception e) {
            AdLogger.log(FrameStringDecoder.decode(""), FrameStringDecoder.decode(""));
            return Boolean.FALSE;
        }
    }

    /**
     * Shared launch point for every method in this class; a null intent is ignored without error,
     * while failures from startActivity reach the caller.
     */
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 获取应用名
     */
    public static String getAppLabel(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int stringId = applicationInfo.labelRes;
            // When labelRes is 0 the label is a plain string rather than a resource; if
            // nonLocalizedLabel is also null, the exception is caught and an empty string is
            // returned.
            if (stringId == 0) return applicationInfo.nonLocalizedLabel.toString();
            return context.getResources().getString(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 在配置中查找，依次尝试三份配置
     */
    private static String lookupConfigString(Context context, String key) {
        // optString with a default gives an empty string for missing keys, so a key absent from
        // the primary config but set to a value in the secondary returns the secondary value and
        // the tertiary is never read. A key set in none of the three returns an empty string.
        String value = ConfigLoader.getPrimaryConfig(context).optString(key, "");
        if (TextUtils.isEmpty(value)) {
            value = ConfigLoader.getSecondaryConfig(context).optString(key, "");
            if (TextUtils.isEmpty(value)) {
                value = ConfigLoader.getTertiaryConfig(context).optString(key, "");
            }
        }
        return value;
    }

    /**
     * A launch failure, such as a null launch intent, is logged and does not return; control falls
     * through to open fallbackUrl, the same path taken when the target is not installed.
     */
    public static Boolean openTargetApp(Context context) {
        // 已安装目标应用时启动它，否则或启动失败时打开备用链接
        if (isTargetInstalled(context)) {
            try {
                Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityChecked(context, appIntent);
                return Boolean.TRUE;
            } catch (Exception e) {
                AdLogger.log(FrameStringDecoder.decode(""), FrameStringDecoder.decode(""));
            }
        }
        return openUri(context, fallbackUrl);
    }

    /**
     * 以 Intent 发送文本，文本为空时从配置读取
     */
    public static Boolean sendText(Context context, String text) {
        String shareText;
        if (TextUtils.isEmpty(text)) {
            // Empty or null text falls back to the primary config value, the same source
            // sendReport uses for its recipient.
            shareText = IntentHelper.getPrimaryValue(context);
        } else {
            shareText = text;
        }
        String appLabelStr = "";
        String logoUri = "";
        Intent intent = new Intent(FrameStringDecoder.decode(""));
        intent.setType(FrameStringDecoder.decode(""));
        intent.putExtra(FrameStringDecoder.decode(""), shareText);
        // These two extras are fixed local values and are never filled from the context or config.
        intent.putExtra(FrameStringDecoder.decode(""), appLabelStr);
        intent.putExtra(FrameStringDecoder.decode(""), logoUri);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityChecked(context, intent);
            return Boolean.TRUE;
        } catch (Throwable e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }
}
