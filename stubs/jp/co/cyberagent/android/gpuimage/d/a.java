// GPUImage 2.1.0 under the obfuscated name the code uses (jp.co.cyberagent.android.gpuimage.d.a):
// GPUImageBrightnessFilter.
package jp.co.cyberagent.android.gpuimage.d;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class a extends b {
    public a(float brightness) {
        super(new GPUImageBrightnessFilter(brightness));
    }
}
