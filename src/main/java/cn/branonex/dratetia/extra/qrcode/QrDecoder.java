/*
 * Reads an image file and returns the text of a QR code in it, or null when the file cannot be
 * decoded as a bitmap or no QR code is found. Pixels are copied out of the Bitmap, which is then
 * recycled, and ZXing's QRCodeReader works on that copy through an RGB luminance source and a
 * HybridBinarizer.
 */
package cn.branonex.dratetia.extra.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码识别
 */

public class QrDecoder {
    public static String decodeQrCode(String pathStr) {
        Bitmap mBitmap = BitmapFactory.decodeFile(pathStr);
        if (mBitmap == null) {
            return null;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixel array already holds a copy, so the bitmap's memory is released before the
        // slower decode.
        mBitmap.recycle();
        RGBLuminanceSource mRGBLuminanceSource = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap mBinaryBitmap = new BinaryBitmap(new HybridBinarizer(mRGBLuminanceSource));
        Reader qrCodeReader = new QRCodeReader();
        try {
            return qrCodeReader.decode(mBinaryBitmap).getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }
}
