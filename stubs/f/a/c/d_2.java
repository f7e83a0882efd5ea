// Stand-in for the "Sierra" photo filter of an outside filter set that no registry serves
// (f.a.c.d_2). Here GPUImage's sepia tone filter at half strength.
package f.a.c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class d_2 extends GPUImageSepiaToneFilter {
    public d_2(Context context) {
        super(0.5f);
    }
}
