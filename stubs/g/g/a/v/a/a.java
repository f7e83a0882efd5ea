package g.g.a.v.a;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.qrcode.QRCodeReader;

import g.g.a.c;
import g.g.a.d_2;
import g.g.a.f_2;
import g.g.a.i;
import g.g.a.n;

/**
 * The obfuscated name of ZXing's QRCodeReader, handing on to the real one.
 */
public class a extends g.g.a.y.a {

    private final QRCodeReader reader = new QRCodeReader();

    @Override
    public n a(c image) throws i, d_2, f_2 {
        try {
            return new n(reader.decode(image.toBitmap()));
        } catch (NotFoundException e) {
            throw new i(e);
        } catch (ChecksumException e) {
            throw new d_2(e);
        } catch (FormatException e) {
            throw new f_2(e);
        }
    }
}
