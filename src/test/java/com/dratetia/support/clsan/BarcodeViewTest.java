/*
 * Checks BarcodeView.decode on camera frames built with ZXing's QRCodeWriter. A frame holding a QR
 * code decodes to its text and format, while a format filter without QR and a blank frame both
 * give null.
 */
package com.dratetia.support.clsan;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeViewTest {

    /** A camera frame (NV21; only the luminance plane matters) showing the QR code of text. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luminance plane followed by a half-size chroma plane, size*size*3/2
        // bytes in all (86400 for 240). The chroma part stays zero.
        byte[] yuv = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255, cast to byte.
                yuv[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }

    @Test
    public void aFrameWithAQrCodeDecodesToItsTextAndAnEmptyFrameToNothing() throws Exception {
        BarcodeView view = new BarcodeView(RuntimeEnvironment.getApplication());
        BarcodeResult result = new BarcodeResult(view.decode(frame("https://m.example/park?id=7", 240), 240, 240));
        assertEquals("https://m.example/park?id=7", result.toString());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());

        view.setFormats(EnumSet.of(BarcodeFormat.EAN_13));
        assertNull(view.decode(frame("https://m.example/park?id=7", 240), 240, 240));
        // An all-zero frame holds no code and decodes to null.
        assertNull(view.decode(new byte[240 * 240 * 3 / 2], 240, 240));
    }
}
