/*
 * Holds one static helper that opens a content uri through the resolver and decodes the whole
 * image at full size with BitmapFactory.
 */
package com.garrovio.cutpastephoto.facecutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Reads the image at the uri through the content resolver and decodes it; null when it is no
     * image.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closing in finally releases the stream even when decoding throws.
            in.close();
        }
    }
}
