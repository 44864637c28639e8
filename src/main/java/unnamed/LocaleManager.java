/*
 * Persists a chosen AppLanguage in private SharedPreferences and applies its Locale to Context
 * resources. init, or getInstance on first use, creates the shared instance and runs setup. setup
 * opens the prefs, marks the manager initialized and reconciles languages: a saved language other
 * than the system default wins, and otherwise the requested one is saved, with null treated as the
 * system default. wrapContext then applies a saved language other than the system default to a
 * context and to its application context. Before setup, getSavedLanguage returns SYSTEM_DEFAULT
 * and wrapContext returns its argument unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Saves the selected application language and applies it to contexts.
 */
public class LocaleManager {

    /**
     * Each init call overwrites this field, so a reference obtained earlier keeps pointing at the
     * replaced object.
     */
    public static LocaleManager instance;

    public final static String logTag = StringLookup.decode("");

    public final static String prefsName = StringLookup.decode("");
    /**
     * A missing entry under this key is read as the system default.
     */
    public final static String languageKey = StringLookup.decode("");

    /**
     * Set only by setup. Until then prefs is null, and the methods that check this flag fall back
     * instead of reading prefs.
     */
    public boolean initialized;
    public SharedPreferences prefs;

    /**
     * Get instance of LocaleManager class, creating and initializing it with the SDK context
     * on first use.
     *
     * @return LocaleManager instance
     */
    public static LocaleManager getInstance() {
        // The bare instance assigned first is immediately replaced by init through initFromParams.
        // The InitParams built here has no language, so setup receives null and keeps the saved
        // language or falls back to the system default.
        if (instance == null) {
            instance = new LocaleManager();
            initFromParams(new LocaleManager.InitParams(com.dalnomex.android.SdkCore.getInstance().getContext()));
        }
        return instance;
    }

    /**
     * Initialize locale manager and set language configuration
     *
     * @param context Parent context
     */
    public static void init(Context context, AppLanguage newLocale) {
        // A fresh object always replaces instance, so a repeated init runs setup again instead of
        // being skipped by the initialized check.
        instance = new LocaleManager();
        instance.setup(context, newLocale);
    }

    /**
     * Initialize locale manager and set language configuration from init-params object
     *
     * @param params Parameters wrapped into InitParams instance
     */
    public static void initFromParams(InitParams params) {
        LocaleManager.init(InitParams.getContext(params), InitParams.getLanguage(params));
    }

    /**
     * Get saved language configuration.
     *
     * @return Saved language configuration
     */
    public AppLanguage getSavedLanguage() {
        if (!initialized) {
            log(StringLookup.decode(""));
            return AppLanguage.SYSTEM_DEFAULT;
        }

        // A missing key yields null, and TextUtils.isEmpty then keeps SYSTEM_DEFAULT.
        String storedLang = prefs.getString(languageKey, null);
        AppLanguage savedLang = AppLanguage.SYSTEM_DEFAULT;

        if (!TextUtils.isEmpty(storedLang)) {
            savedLang = new AppLanguage(storedLang);
        }

        if (savedLang == null) savedLang = AppLanguage.SYSTEM_DEFAULT;

        log(StringLookup.decode("") + storedLang + StringLookup.decode("")
                + (savedLang == null ? StringLookup.decode("") : savedLang.getCode()));
        return savedLang;
    }

    public Context wrapContext(Context baseContext) {

        if (!initialized) {
            log(StringLookup.decode(""));
            return baseContext;
        }

        AppLanguage savedLanguage = getSavedLanguage();
        // For the system default, the base context is returned untouched, so the device locale
        // stays in effect.
        if (!savedLanguage.isSystemDefault()) {
            log(StringLookup.decode("")
                    + (savedLanguage == null ? StringLookup.decode("") : savedLanguage.getCode()));

            // On API 24 and above, the returned context is a new configuration context. For the
            // application context, only the resource update inside applyLocale matters, because
            // its return value is dropped.
            Context persistedContext = applyLocale(baseContext, savedLanguage.toLocale());
            if (baseContext.getApplicationContext() != null) {
                log(StringLookup.decode("")
                        + (savedLanguage == null ? StringLookup.decode("") : savedLanguage.getCode()));
                applyLocale(baseContext.getApplicationContext(), savedLanguage.toLocale());
            }
            return persistedContext;
        }

        return baseContext;
    }

    public final Context applyLocale(Context context, Locale newLocale) {
        // A null locale leaves the context and its resources unchanged.
        if (newLocale == null) return context;

        Context result = context;

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        // From API 24 a separate configuration context is created and returned. Below that, result
        // stays the passed context, using setLocale from API 17 and the public locale field before
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(newLocale);
            result = context.createConfigurationContext(configuration);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                configuration.setLocale(newLocale);
            else configuration.locale = newLocale;
        }
        // This runs on every API level, so the passed context's existing Resources switch language
        // as well, not only the returned context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return result;
    }

    /**
     * Null writes nothing and only logs. A language other than the system default stores its code,
     * and the system default removes the key. For example, saving some code and then
     * SYSTEM_DEFAULT leaves no key, so getSavedLanguage returns SYSTEM_DEFAULT. apply() writes to
     * disk asynchronously.
     */
    public final void saveLanguage(AppLanguage newLocale) {

        String newLang;
        if (newLocale == null) {
            newLang = StringLookup.decode("");
        }
        else if (!newLocale.isSystemDefault()) {
            if (!newLocale.isSystemDefault()) {
                prefs.edit().putString(languageKey, newLocale.getCode()).apply();
                newLang = StringLookup.decode("")
                        + (newLocale == null ? StringLookup.decode("") : newLocale.getCode())
                        + StringLookup.decode("");
            } else {
                newLang = StringLookup.decode("")
                        + (newLocale == null ? StringLookup.decode("") : newLocale.getCode())
                        + StringLookup.decode("");
            }
        } else {
            prefs.edit().remove(languageKey).apply();
            newLang = StringLookup.decode("");
        }

        log(StringLookup.decode("") + newLang);
    }

    public final void setup(Context pContext, AppLanguage newLocale) {
        // A second setup on the same instance is ignored, including its newLocale argument.
        if (initialized) return;

        prefs = pContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The flag must be set before getSavedLanguage; otherwise that call would return
        // SYSTEM_DEFAULT without reading prefs.
        initialized = true;

        AppLanguage savedLocale = getSavedLanguage();
        log(StringLookup.decode("")
                + (savedLocale == null ? StringLookup.decode("") : savedLocale.getCode())
                + StringLookup.decode("")
                + (newLocale == null ? StringLookup.decode("")
                : newLocale.getCode()));

        // For example, a saved default with a null request stores SYSTEM_DEFAULT, which removes
        // the key. A saved non-default code is stored again, and the requested language is
        // ignored.
        if (savedLocale == null || savedLocale.isSystemDefault()) {

            log(StringLookup.decode(""));

            if (newLocale == null) {
                newLocale = AppLanguage.SYSTEM_DEFAULT;

                log(StringLookup.decode(""));
            }

            saveLanguage(newLocale);
        } else{
            log(StringLookup.decode("")
                    + (savedLocale == null ? StringLookup.decode("") : savedLocale.getCode()));

            saveLanguage(savedLocale);
        }
        // The wrapped context returned here is discarded; what remains is the locale pushed into
        // the Resources of pContext and of its application context.
        wrapContext(pContext);
    }

    public final void log(String message) {
        // Messages are dropped unless DebugLog is enabled.
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag, message);
        }
    }

    /**
     * LocaleManager class configuration object
     */
    public static class InitParams {
        public AppLanguage language;
        public Context context;

        public InitParams(Context context) {
            // Only the application context is kept. language stays null unless a caller assigns
            // the public field before initFromParams.
            this.context = context.getApplicationContext();
        }

        public static Context getContext(InitParams params) {
            return params.context;
        }

        public static AppLanguage getLanguage(InitParams params) {
            return params.language;
        }

    }
}
