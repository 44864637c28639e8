/*
 * Opens a content URI as a read-only parcel file descriptor. It supplies the open, data-type and
 * release hooks that the generic URI fetcher base class declares.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetDescriptorFetcher extends UriResourceFetcher<ParcelFileDescriptor> {
  public AssetDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
    super(contentResolver, uri);
  }

  /**
   * Opens the URI in read mode through an asset descriptor and unwraps it. A null result from the
   * resolver becomes FileNotFoundException, so callers get an error instead of null.
   */
  @Override
  protected ParcelFileDescriptor loadResource(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException {
    AssetFileDescriptor assetFd = contentResolver.openAssetFileDescriptor(uri, "r");

    if (assetFd != null) {
      return assetFd.getParcelFileDescriptor();
    } else {
      throw new FileNotFoundException("FileDescriptor is null for: " + uri);
    }
  }

  @NonNull
  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  /**
   * Closing the parcel descriptor releases the underlying file handle.
   */
  @Override
  protected void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }
}
