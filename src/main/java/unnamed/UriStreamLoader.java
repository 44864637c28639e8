/*
 * A model loader that turns video Uris into InputStreams through a thumbnail fetcher. The Factory
 * builds loaders from a stored Context. handles accepts only video Uris. buildLoadData yields a
 * fetcher only for thumbnail-size requests whose TARGET_FRAME option is -1, and otherwise returns
 * null.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/**
 * A {@link ModelLoader} for translating {@link Uri Uris} into {@link InputStream InputStreams}.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
  private final Context appContext;

  /**
   * The default factory for {@link UriStreamLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    private final Context context;

    public Factory(Context context) {
      this.context = context;
    }

    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(LoaderRegistry registry) {
      return new UriStreamLoader(context);
    }
  }

  public UriStreamLoader(Context context) {
    // The application context is kept so that the loader does not hold a shorter-lived context.
    appContext = context.getApplicationContext();
  }

  @Nullable
  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height,
      @NonNull com.bumptech.glide.load.Options options) {
    // For example, a thumbnail-size request with TARGET_FRAME -1 is loaded, while an absent
    // TARGET_FRAME or a value such as 1000 returns null.
    if (!MediaStoreUtil.isThumbnailSize(width, height) || !isLengthUnknown(options)) {
      return null;
    }
    // The key is built from the Uri alone, so every accepted request for the same Uri maps to one
    // cache key.
    return new ModelLoader.LoadData<>(new ObjectKey(model), ThumbFetcher.buildVideoFetcher(appContext, model));
  }

  private boolean isLengthUnknown(com.bumptech.glide.load.Options options) {
    Long length = options.get(com.bumptech.glide.load.resource.bitmap.VideoDecoder.TARGET_FRAME);
    // The null check comes first because an absent option returns null and unboxing it would
    // throw.
    return length != null && length == -1L;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return MediaStoreUtil.isVideoUri(model);
  }
}
