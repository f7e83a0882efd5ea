package g.g.a;

/**
 * The obfuscated name of ZXing's NotFoundException.
 */
public class i extends Exception {

    public i(Throwable cause) {
        super(cause);
    }
}
