// Universal Image Loader 1.9.5's DisplayImageOptions under the obfuscated name the code uses
// (com.e.a.b.c_2), built with c_2.a_2 (its Builder): a/b/c(int or Drawable) the image while
// loading, for an empty uri and on failure; b/c(true) cache in memory, d(true) cache on disk;
// a() builds. It hands on to the real options.
package com.e.a.b;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions options;

    protected c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public DisplayImageOptions options() {
        return options;
    }

    public static class a_2 {
        protected final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(int loadingRes) {
            builder.showImageOnLoading(loadingRes);
            return this;
        }

        public a_2 b(int emptyUriRes) {
            builder.showImageForEmptyUri(emptyUriRes);
            return this;
        }

        public a_2 c(int failRes) {
            builder.showImageOnFail(failRes);
            return this;
        }

        public a_2 a(Drawable loading) {
            builder.showImageOnLoading(loading);
            return this;
        }

        public a_2 b(Drawable emptyUri) {
            builder.showImageForEmptyUri(emptyUri);
            return this;
        }

        public a_2 c(Drawable fail) {
            builder.showImageOnFail(fail);
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 c(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 d(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
