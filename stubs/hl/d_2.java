// Universal Image Loader 1.9.5's ImageLoader under its second obfuscated name (hl.d_2): the same
// as com.e.a.b.d_2.
package hl;

public class d_2 extends com.e.a.b.d_2 {
    private static final d_2 INSTANCE = new d_2();

    protected d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }
}
