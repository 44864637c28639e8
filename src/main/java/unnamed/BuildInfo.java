package unnamed;

import android.os.Build;

public class BuildInfo {

    /** The Android release the app runs on, such as "15". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
