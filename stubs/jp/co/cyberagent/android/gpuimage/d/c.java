// GPUImage 2.1.0 under the obfuscated name the code uses (jp.co.cyberagent.android.gpuimage.d.c):
// GPUImageLookupFilter; a(bitmap) sets its colour table (setBitmap).
package jp.co.cyberagent.android.gpuimage.d;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class c extends b {
    public c() {
        super(new GPUImageLookupFilter());
    }

    public void a(Bitmap table) {
        ((GPUImageLookupFilter) getFilter()).setBitmap(table);
    }
}
