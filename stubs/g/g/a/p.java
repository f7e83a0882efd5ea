package g.g.a;

import com.google.zxing.ResultPoint;

/**
 * The obfuscated name of ZXing's ResultPoint.
 */
public class p extends ResultPoint {

    public p(float x, float y) {
        super(x, y);
    }
}
