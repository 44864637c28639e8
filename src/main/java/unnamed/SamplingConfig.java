/*
 * Keeps integers in the provider's SharedPreferences, each mirrored in a field where -1 means not
 * yet loaded. getSampleRate picks a random bucket from 1 to 100 on first use and persists it, so
 * later calls and later runs reuse it. setStoredValue writes through and notifies the provider's
 * listener only when the value differs from getCachedValue's previous result.
 */
package unnamed;

import com.sunflower.im.analytic.AnalyticStrings;

import java.util.Random;

public class SamplingConfig implements SamplingSettings {


    int bucket = -1;
    int cachedValue = -1;
    int cachedInt = -1;
    AppProvider appProvider;

    public SamplingConfig(AppProvider provider) {
        this.appProvider = provider;

    }

    @Override
    public int getSampleRate() {
        // A cached bucket in 1..100 is returned without reading preferences.
        if (bucket <= 100 && bucket > 0) {
            return bucket;
        }
        int cb = appProvider.getSharedPreferences().getInt(AnalyticStrings.decode(""), -1);
        bucket = cb;
        int bk = cb;
        if (bk <= 100 && bk > 0) {
            return bk;
        } else {
            Random random = new Random();
            // nextInt(100) gives 0..99, so adding 1 yields 1..100: 0 becomes 1 and 99 becomes 100.
            // commit below writes synchronously before returning.
            bk = random.nextInt(100) + 1;
            bucket = bk;
            appProvider.getSharedPreferences().edit().putInt(AnalyticStrings.decode(""), bk).commit();
            return bk;
        }
    }

    @Override
    public int getStoredValue() {
        // Only a positive cache short-circuits, so a stored 0 or a missing value is read again on
        // every call.
        if (cachedInt > 0) {
            return cachedInt;
        }
        int cs = appProvider
                .getSharedPreferences()
                .getInt(
                        AnalyticStrings.decode(""),
                        cachedInt);
        cachedInt = cs;
        return appProvider.getSharedPreferences()
                .getInt(
                        AnalyticStrings.decode(""),
                        -1);
    }

    @Override
    public void setStoredValue(int sample) {
        // The old value is read before the write so the listener fires only on a real change.
        // apply writes asynchronously, while cachedValue is updated at once.
        int csc = getCachedValue();
        appProvider.getSharedPreferences()
                .edit()
                .putInt(
                        AnalyticStrings.decode(""),
                        sample
                )
                .apply();
        cachedValue = sample;
        // A null listener just skips the notification.
        SettingsListener listener = appProvider.getListener();
        if (csc != sample && listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public int getCachedValue() {
        if (cachedValue > 0) {
            return cachedValue;
        }
        int cs = appProvider
                .getSharedPreferences()
                .getInt(
                        AnalyticStrings.decode(""),
                        cachedValue
                );
        cachedValue = cs;
        return appProvider.getSharedPreferences()
                .getInt(
                        AnalyticStrings.decode(""),
                        -1);
    }


}
