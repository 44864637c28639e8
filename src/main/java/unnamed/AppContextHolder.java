package unnamed;

import android.content.Context;

/** Keeps the application context, which MainApp hands over when it is created. */
public class AppContextHolder {

    private static final AppContextHolder instance = new AppContextHolder();

    private Context context;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
