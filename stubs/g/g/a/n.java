package g.g.a;

import com.google.zxing.Result;

/**
 * The obfuscated name of ZXing's Result; e() is getText().
 */
public class n {

    private final Result result;

    public n(Result result) {
        this.result = result;
    }

    public String e() {
        return result.getText();
    }

    public a d() {
        return a.of(result.getBarcodeFormat());
    }
}
