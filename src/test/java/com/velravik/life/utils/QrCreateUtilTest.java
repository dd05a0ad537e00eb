/*
 * Round-trips QrCreateUtil output through ZXing. Each generated image is read back into ARGB
 * pixels and decoded with QRCodeReader, so a test passes only if the encoded text survives,
 * non-ASCII characters included. Empty and null text must yield no bitmap at all.
 */
package com.velravik.life.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCreateUtilTest {

    /**
     * Copies the bitmap into an int array with a stride equal to its width, then lets
     * HybridBinarizer threshold the luminance before decoding. QRCodeReader throws if it finds no
     * code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void qrImageDecodesBackToItsText() throws Exception {
        // As UserInfoActivity and QrDialog draw them: 256 x 256, account names in UTF-8.
        Bitmap account = QrCreateUtil.CreateQRImage("user@mail.example.com", 256, 256);
        assertEquals(256, account.getWidth());
        assertEquals("user@mail.example.com", decode(account));
        // Chinese characters followed by a space and digits check that multi-byte text comes back
        // unchanged.
        assertEquals("家庭 4711", decode(QrCreateUtil.CreateQRImage("家庭 4711", 256, 256)));
    }

    @Test
    public void emptyTextGivesNoImage() {
        assertNull(QrCreateUtil.CreateQRImage("", 256, 256));
        assertNull(QrCreateUtil.CreateQRImage(null, 256, 256));
    }
}
