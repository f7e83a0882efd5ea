package g.g.a;

/**
 * The obfuscated name of ZXing's ChecksumException.
 */
public class d_2 extends Exception {

    public d_2(Throwable cause) {
        super(cause);
    }
}
