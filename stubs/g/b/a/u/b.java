// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.u.b): ContentLengthInputStream, a(stream, length) being obtain.
package g.b.a.u;

import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.InputStream;

public final class b {
    private b() {
    }

    public static InputStream a(InputStream other, long contentLength) {
        return ContentLengthInputStream.obtain(other, contentLength);
    }
}
