package unnamed;

import android.content.res.Resources;

public class DensityUtils {

    /** Converts with the display density, rounded to the nearest pixel. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
