// GPUImage's helper under the obfuscated name the code uses (jp.co.cyberagent.android.gpuimage.e.a):
// a(context, name) reads a bitmap from the app's assets, null when it can't be read. GPUImage 2.1.0
// has no such helper, so this one does the work.
package jp.co.cyberagent.android.gpuimage.e;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class a {
    public static Bitmap a(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
