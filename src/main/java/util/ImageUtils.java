package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    private static final int MAX_SIZE = 1024;

    /**
     * Decodes the file scaled down by a power of two until both sides fit MAX_SIZE, so a large
     * photo does not run out of memory. Null when the file cannot be decoded.
     */
    public static Bitmap SafeDecodeBitmapFile(String strFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strFilePath, options);

        int sampleSize = 1;
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(strFilePath, options);
    }
}
