package unnamed;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Inserts the header bytes and the given orientation after the first two bytes of the stream. */
public final class ExifOrientationStream extends FilterInputStream {
  private static final byte[] exifHeader = {};

  private static final int exifHeaderLength = exifHeader.length;

  // Position at which the orientation byte is emitted.
  private static final int orientationOffset = 2 /* JPEG Start */ + exifHeaderLength;

  private final byte orientation;
  private int bytesRead;

  /**
   * @param in The InputStream to read image data from.  Must be positioned such that pos 0 is the
   *           beginning of the image.
   * @param orientation The EXIF Orientation value to copy into the stream.
   */
  public ExifOrientationStream(InputStream in, int orientation) {
    super(in);
    if (orientation < -1 || orientation > 8) {
      throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
    }
    this.orientation = (byte) orientation;
  }

  @Override public boolean markSupported() {
    return false;
  }

  @Override public void mark(int readlimit) {
    throw new UnsupportedOperationException();
  }

  @Override public void reset() throws IOException {
    throw new UnsupportedOperationException();
  }

  @Override public long skip(long byteCount) throws IOException {
    long skipped = super.skip(byteCount);
    if (skipped > 0) {
      bytesRead += skipped;
    }
    return skipped;
  }

  @Override public int read() throws IOException {
    final int result;
    if (bytesRead < 2 || bytesRead > orientationOffset) {
      result = super.read();
    } else if (bytesRead == orientationOffset) {
      result = orientation;
    } else {
      result = exifHeader[bytesRead - 2] & 0xFF;
    }

    if (result != -1) {
      ++bytesRead;
    }

    return result;
  }

  @Override public int read(@NonNull byte[] buffer,
                                                   int byteOffset, int byteCount) throws IOException {
    final int read;
    if (bytesRead > orientationOffset) {
      read = super.read(buffer, byteOffset, byteCount);
    } else if (bytesRead == orientationOffset) {
      buffer[byteOffset] = orientation;
      read = 1;
    } else if (bytesRead < 2) {
      read = super.read(buffer, byteOffset, Math.min(2 - bytesRead, byteCount));
    } else {
      read = Math.min(orientationOffset - bytesRead, byteCount);
      System.arraycopy(exifHeader, bytesRead - 2, buffer, byteOffset, read);
    }
    if (read > 0) {
      bytesRead += read;
    }

    return read;
  }
}
