// Universal Image Loader 1.9.5's ImageDownloader under the obfuscated name the code uses
// (com.e.a.b.d.b_2): only its uri schemes (a_2), handing on to the real ones.
package com.e.a.b.d;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

public interface b_2 {

    enum a_2 {
        HTTP(ImageDownloader.Scheme.HTTP), HTTPS(ImageDownloader.Scheme.HTTPS), FILE(ImageDownloader.Scheme.FILE),
        CONTENT(ImageDownloader.Scheme.CONTENT), ASSETS(ImageDownloader.Scheme.ASSETS),
        DRAWABLE(ImageDownloader.Scheme.DRAWABLE), UNKNOWN(ImageDownloader.Scheme.UNKNOWN);

        private final ImageDownloader.Scheme scheme;

        a_2(ImageDownloader.Scheme scheme) {
            this.scheme = scheme;
        }

        /** The scheme of the uri ("file:///sdcard/a.gif" is FILE). */
        public static a_2 a(String uri) {
            return valueOf(ImageDownloader.Scheme.ofUri(uri).name());
        }

        /** The uri without its scheme ("file:///sdcard/a.gif" gives "/sdcard/a.gif"). */
        public String c(String uri) {
            return scheme.crop(uri);
        }
    }
}
