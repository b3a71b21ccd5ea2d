/*
 * Decodes an entire byte array of image data into a Bitmap with BitmapFactory.
 */
package com.quasator.finq.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Utils {
    public static Bitmap getBitmapFromBytes(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
