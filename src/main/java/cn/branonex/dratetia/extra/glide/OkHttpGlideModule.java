/*
 * Sets up Glide at startup: view targets get a resource id as their tag key, and GlideUrl models
 * are loaded as InputStreams through OkHttp.
 */
package cn.branonex.dratetia.extra.glide;

import android.content.Context;

import cn.branonex.dratetia.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.InputStream;

public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide stores each view's request under this id instead of the plain view tag, so the
        // app's own setTag calls on image views are left free.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Registers OkHttpUrlLoader.Factory so GlideUrl models load as an InputStream through OkHttp.
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
