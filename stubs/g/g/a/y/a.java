package g.g.a.y;

import g.g.a.c;
import g.g.a.d_2;
import g.g.a.f_2;
import g.g.a.i;
import g.g.a.n;

/**
 * The obfuscated name of ZXing's Reader: a(image) decodes.
 */
public abstract class a {

    public abstract n a(c image) throws i, d_2, f_2;
}
