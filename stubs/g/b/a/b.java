// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.b): the request for a bitmap (BitmapTypeRequest).
package g.b.a;

import com.bumptech.glide.BitmapRequestBuilder;

@SuppressWarnings("rawtypes")
public class b extends d_2 {
    b(BitmapRequestBuilder request) {
        super(request);
    }
}
