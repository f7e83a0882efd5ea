// Stand-in for the "Inkwell" photo filter of an outside filter set that no registry serves
// (f.a.c.b). Here GPUImage's grayscale filter.
package f.a.c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

public class b extends GPUImageGrayscaleFilter {
    public b(Context context) {
        super();
    }
}
