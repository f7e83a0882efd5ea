package g.g.a;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * The obfuscated name of ZXing's RGBLuminanceSource, handing on to the real one.
 */
public class k extends LuminanceSource {

    private final RGBLuminanceSource source;

    public k(int width, int height, int[] pixels) {
        super(width, height);
        this.source = new RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
