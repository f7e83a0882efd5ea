// GPUImage 2.1.0 under the obfuscated name the code uses (jp.co.cyberagent.android.gpuimage.d.d_2):
// GPUImageSaturationFilter.
package jp.co.cyberagent.android.gpuimage.d;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class d_2 extends b {
    public d_2(float saturation) {
        super(new GPUImageSaturationFilter(saturation));
    }
}
