/*
 * Declares the contract for a frame-by-frame GIF decoder over a ByteBuffer. It reports size, frame
 * count, status and current frame index, steps frames with advance, produces frames with
 * getNextFrame, and resets or clears its state. BitmapProvider supplies bitmaps and int and byte
 * arrays in obtain/release pairs so that they can be pooled.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface GifDecoder {
    /**
     * Interface for sharing/pooling objects needed to decode GIFs.
     */
    interface BitmapProvider {
        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);

        @NonNull
        int[] obtainIntArray(int size);

        @NonNull
        byte[] obtainByteArray(int size);

        void releaseBitmap(@NonNull Bitmap bitmap);

        void releaseIntArray(@NonNull int[] bytesBuffer);

        void releaseByteArray(@NonNull byte[] bytesBuffer);

    }

    void advance();

    int getHeight();

    int getWidth();

    @NonNull
    ByteBuffer getData();

    int getStatus();

    int getFrameCount();

    int getCurrentFrameIndex();

    void resetFrameIndex();

    void clear();

    @Nullable
    Bitmap getNextFrame();

    void setPreferredConfig(@NonNull Bitmap.Config format);
}
