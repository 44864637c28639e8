package unnamed;

/**
 * Stand-in for the ad service's placement settings: no placement is configured, so every
 * position is of no ad type.
 */
public class AdConfigProvider {
    private static final AdConfigProvider INSTANCE = new AdConfigProvider();

    public static AdConfigProvider getInstance() {
        return INSTANCE;
    }

    public AdConfig getConfig(int position) {
        return new AdConfig();
    }

    public static class AdConfig {
        public boolean isBanner() { return false; }
        public boolean isNative() { return false; }
        public boolean isSplash() { return false; }
        public boolean isRewarded() { return false; }
        public boolean isInterstitial() { return false; }
    }
}
