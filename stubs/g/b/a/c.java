// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.c): the request for a drawable (DrawableTypeRequest); h() turns it into a bitmap
// request, b(target) downloads the source file only.
package g.b.a;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.target.Target;

import java.io.File;

@SuppressWarnings({"rawtypes", "unchecked"})
public class c extends d_2 {
    private final DrawableTypeRequest request;

    c(DrawableTypeRequest request) {
        super(request);
        this.request = request;
    }

    public b h() {
        return new b(request.asBitmap());
    }

    public <Y extends Target<File>> Y b(Y target) {
        return (Y) request.downloadOnly(target);
    }
}
