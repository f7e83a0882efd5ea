// Universal Image Loader 1.9.5's DisplayImageOptions under its second obfuscated name (hl.c_2):
// the same as com.e.a.b.c_2.
package hl;

import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 extends com.e.a.b.c_2 {
    protected c_2(DisplayImageOptions options) {
        super(options);
    }

    public static class a_2 extends com.e.a.b.c_2.a_2 {
        @Override
        public a_2 a(int loadingRes) {
            super.a(loadingRes);
            return this;
        }

        @Override
        public a_2 b(int emptyUriRes) {
            super.b(emptyUriRes);
            return this;
        }

        @Override
        public a_2 c(int failRes) {
            super.c(failRes);
            return this;
        }

        @Override
        public a_2 a(Drawable loading) {
            super.a(loading);
            return this;
        }

        @Override
        public a_2 b(Drawable emptyUri) {
            super.b(emptyUri);
            return this;
        }

        @Override
        public a_2 c(Drawable fail) {
            super.c(fail);
            return this;
        }

        @Override
        public a_2 b(boolean cacheInMemory) {
            super.b(cacheInMemory);
            return this;
        }

        @Override
        public a_2 c(boolean cacheInMemory) {
            super.c(cacheInMemory);
            return this;
        }

        @Override
        public a_2 d(boolean cacheOnDisk) {
            super.d(cacheOnDisk);
            return this;
        }

        @Override
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
