package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The app's switches, for tests on a device: each is a file in the folder "switches" of the app's
 * external files (its own files where there is no external storage). The file's name is the
 * switch, its text the state ("true", "false" or any other value); a present file is a set flag.
 */
public class ConfigStore {

    static File getFolder() {
        Context context = AppContextHolder.getInstance().getContext();
        File folder = context.getExternalFilesDir("switches");
        return folder != null ? folder : new File(context.getFilesDir(), "switches");
    }

    public static boolean hasFlag(String name) {
        return new File(getFolder(), name).isFile();
    }

    public static boolean getBoolean(String name) {
        return isTrue(getSnapshot().getValue(name));
    }

    public static boolean isTrue(String state) {
        return "true".equalsIgnoreCase(state);
    }

    public static boolean isFalse(String state) {
        return "false".equalsIgnoreCase(state);
    }

    public static ConfigSnapshot getSnapshot() {
        Map<String, String> values = new TreeMap<>();
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) continue;
                try {
                    values.put(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new ConfigSnapshot(values);
    }

    /** The switches and their states as they were read. */
    public static class ConfigSnapshot {
        private final Map<String, String> values;

        ConfigSnapshot(Map<String, String> values) {
            this.values = values;
        }

        public Set<String> getKeys() {
            return values.keySet();
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }
}
