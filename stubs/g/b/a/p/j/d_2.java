// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.j.d_2): GlideUrl; a() is its cache key, c() its url as a string.
package g.b.a.p.j;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;

import java.net.URL;

public class d_2 extends GlideUrl {
    public d_2(String url) {
        super(url);
    }

    public d_2(URL url) {
        super(url);
    }

    public d_2(String url, Headers headers) {
        super(url, headers);
    }

    public String a() {
        return getCacheKey();
    }

    public String c() {
        return toStringUrl();
    }
}
