// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.c): the request for a drawable (DrawableTypeRequest).
package g.b.a;

import com.bumptech.glide.DrawableTypeRequest;

@SuppressWarnings("rawtypes")
public class c extends d_2 {
    c(DrawableTypeRequest request) {
        super(request);
    }
}
