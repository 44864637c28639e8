package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base module whose configuration hook does nothing by default.
 */
public abstract class AbstractGlideModule extends BaseGlideModule {
    /**
     * @return always {@code true}.
     */
    public boolean isEnabled() {
        return true;
    }

    public void configure(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder builder) { }
}
