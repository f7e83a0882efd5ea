// Stand-in for the "Lomo" photo filter of an outside filter set that no registry serves
// (f.a.c.c). Here GPUImage's vignette filter, which darkens the corners.
package f.a.c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class c extends GPUImageVignetteFilter {
    public c(Context context) {
        super();
    }
}
