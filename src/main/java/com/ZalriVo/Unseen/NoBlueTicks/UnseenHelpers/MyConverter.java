package com.ZalriVo.Unseen.NoBlueTicks.UnseenHelpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Profile pictures are stored as Base64 text of PNG bytes; these convert between the forms.
 */
public class MyConverter {

    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap byteToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // null when the text is not Base64 or its bytes are no image.
    public static Bitmap StrToBitMap(String base64) {
        try {
            return byteToBitmap(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
