package g.g.a;

/**
 * The obfuscated name of ZXing's FormatException.
 */
public class f_2 extends Exception {

    public f_2(Throwable cause) {
        super(cause);
    }
}
