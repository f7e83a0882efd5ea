// Stand-in for the "Hudson" photo filter of an outside filter set that no registry serves
// (f.a.c.a). Here a GPUImage colour matrix that cools and brightens the image.
package f.a.c;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

public class a extends GPUImageColorMatrixFilter {
    public a(Context context) {
        super(1.0f, new float[]{
                1.0f, 0f, 0f, 0f,
                0f, 1.05f, 0f, 0f,
                0f, 0f, 1.2f, 0f,
                0f, 0f, 0f, 1.0f});
    }
}
