package unnamed;

import android.content.Context;

import java.util.TimeZone;

public class TimestampHelper {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /** A time in milliseconds since the epoch, moved into the device's time zone. */
    public static long adjustTime(Context context, long time) {
        return time + TimeZone.getDefault().getOffset(time);
    }

    /** The local day of the given time counted from the day the app was first installed, that day being 0. */
    public static int getDayIndex(Context context, long time) {
        long installed = time;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) (Math.floorDiv(adjustTime(context, time), DAY) - Math.floorDiv(adjustTime(context, installed), DAY));
    }
}
