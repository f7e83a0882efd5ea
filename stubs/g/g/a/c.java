package g.g.a;

import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;

/**
 * The obfuscated name of ZXing's BinaryBitmap, holding the real one.
 */
public final class c {

    private final BinaryBitmap bitmap;

    public c(Binarizer binarizer) {
        this.bitmap = new BinaryBitmap(binarizer);
    }

    public BinaryBitmap toBitmap() {
        return bitmap;
    }
}
