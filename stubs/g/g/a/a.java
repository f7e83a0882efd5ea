package g.g.a;

import com.google.zxing.BarcodeFormat;

/**
 * The obfuscated name of ZXing's BarcodeFormat (ZXing core from Maven Central does the work).
 */
public enum a {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    public BarcodeFormat toFormat() {
        return BarcodeFormat.valueOf(name());
    }

    public static a of(BarcodeFormat format) {
        return format == null ? null : valueOf(format.name());
    }
}
