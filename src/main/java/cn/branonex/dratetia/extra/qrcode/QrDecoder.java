package cn.branonex.dratetia.extra.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import g.g.a.c;
import g.g.a.d_2;
import g.g.a.f_2;
import g.g.a.i;
import g.g.a.k;
import g.g.a.s.j;

/**
 * 二维码识别
 */

public class QrDecoder {
    public static String decodeQrCode(String pathStr) {
        // Returns null when the file cannot be decoded into a bitmap.
        Bitmap mBitmap = BitmapFactory.decodeFile(pathStr);
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Holds one int per pixel, so a 1000x1000 image needs 4,000,000 bytes.
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The bitmap is recycled right after its pixels are copied, so only the array is used from
        // here on.
        mBitmap.recycle();
        k mRGBLuminanceSource = new k(width, height, pixels);
        c mBinaryBitmap = new c(new j(mRGBLuminanceSource));
        g.g.a.y.a qrCodeReader = new g.g.a.v.a.a();
        try {
            return qrCodeReader.a(mBinaryBitmap).e();
        } catch (i e) {
            // Every decode failure is printed and then falls through to return null.
            e.printStackTrace();
        } catch (d_2 e) {
            e.printStackTrace();
        } catch (f_2 e) {
            e.printStackTrace();
        }
        return null;
    }
}
