/*
 * Glide hands each decoded bitmap to transform, which builds a new GPUImage on the application
 * context and returns a filtered copy. getId gives Glide a cache key per filter instance, so
 * results made with one filter aren't reused for another.
 */
package com.branonex.libries.topic.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Glide transformation that draws the loaded picture through the chosen GPU filter; without a
 * filter the picture stays as it is.
 */
public class GpuFilterTransform extends BitmapTransformation {

    private final Context context;
    private final GPUImageFilter filter;

    public GpuFilterTransform(Context context, GPUImageFilter filter) {
        super(context);
        this.context = context.getApplicationContext();
        this.filter = filter;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (filter == null) {
            return toTransform;
        }
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setFilter(filter);
        return gpuImage.getBitmapWithFilterApplied(toTransform);
    }

    @Override
    public String getId() {
        // identityHashCode ties the key to the filter object, so two filters of one class with
        // different settings get different keys. Without a filter the key is
        // GpuFilterTransform.none.
        return "GpuFilterTransform." + (filter == null ? "none" : filter.getClass().getName() + "@" + System.identityHashCode(filter));
    }
}
