package unnamed;

import java.util.Locale;

public class SdkCompat {

    /** The language of the default locale, such as "en". */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
