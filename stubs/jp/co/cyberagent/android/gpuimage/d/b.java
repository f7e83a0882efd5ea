// GPUImage 2.1.0 under the obfuscated name the code uses (jp.co.cyberagent.android.gpuimage.d.b):
// GPUImageFilter, the plain filter that leaves the image as it is. The named filters below extend it
// and hand the work on to the real GPUImage filter that getFilter() gives; a() is destroy().
package jp.co.cyberagent.android.gpuimage.d;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class b {
    private final GPUImageFilter filter;

    public b() {
        this(new GPUImageFilter());
    }

    protected b(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void a() {
        filter.destroy();
    }
}
