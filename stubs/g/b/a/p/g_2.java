// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.g_2): Transformation, a(resource, w, h) being transform.
package g.b.a.p;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import g.b.a.p.i.l;

public interface g_2<T> extends Transformation<T> {

    l<T> a(l<T> resource, int outWidth, int outHeight);

    @Override
    default Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return a(l.of(resource), outWidth, outHeight);
    }
}
