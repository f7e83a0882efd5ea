// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.a): DecodeFormat.
package g.b.a.p;

import com.bumptech.glide.load.DecodeFormat;

public enum a {
    PREFER_ARGB_8888(DecodeFormat.PREFER_ARGB_8888),
    PREFER_RGB_565(DecodeFormat.PREFER_RGB_565);

    final DecodeFormat format;

    a(DecodeFormat format) {
        this.format = format;
    }

    public DecodeFormat glide() {
        return format;
    }
}
