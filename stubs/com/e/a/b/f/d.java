// Universal Image Loader 1.9.5's SimpleImageLoadingListener under the obfuscated name the code
// uses (com.e.a.b.f.d): a(uri, view) started, a(uri, view, bitmap) complete, a(uri, view, reason)
// failed, b(uri, view) cancelled; each does nothing unless overridden.
package com.e.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.e.a.b.a.b_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d implements ImageLoadingListener {

    public void a(String imageUri, View view) {
    }

    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    public void a(String imageUri, View view, b_2 failReason) {
    }

    public void b(String imageUri, View view) {
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        a(imageUri, view);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        a(imageUri, view, new b_2(failReason));
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        b(imageUri, view);
    }
}
