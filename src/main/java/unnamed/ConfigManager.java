/*
 * Wraps the JSONObject that ConfigLoader keeps in small views. Each getConfig call builds a new
 * Config over that same object, and each getSettings call a new Settings, so values are read at
 * the time they are asked for.
 */
package unnamed;

import org.json.JSONObject;

/** The app's settings as objects, read from ConfigLoader's config. */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    public Config getConfig() {
        // If the config is not yet loaded and AppContextHolder has no context, this call fails.
        return new Config(ConfigLoader.getConfig(AppContextHolder.getInstance().getContext()));
    }

    public static class Config {
        private final JSONObject json;

        Config(JSONObject json) {
            this.json = json;
        }

        public Settings getSettings() {
            JSONObject settings = json.optJSONObject("settings");
            return new Settings(settings != null ? settings : new JSONObject());
        }
    }

    /** The "settings" object: its "value", -1 when it has none. */
    public static class Settings {
        private final JSONObject json;

        Settings(JSONObject json) {
            this.json = json;
        }

        public Integer getValue() {
            // optInt also converts numeric text, so "5" gives 5; non-numeric text gives -1.
            return json.optInt("value", -1);
        }
    }
}
