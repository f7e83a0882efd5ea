// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.i.l): Resource, a loaded resource with its size.
package g.b.a.p.i;

import com.bumptech.glide.load.engine.Resource;

public interface l<Z> extends Resource<Z> {

    /** The resource under this name. */
    static <Z> l<Z> of(final Resource<Z> resource) {
        if (resource == null || resource instanceof l) {
            return (l<Z>) resource;
        }
        return new l<Z>() {
            @Override
            public Z get() {
                return resource.get();
            }

            @Override
            public int getSize() {
                return resource.getSize();
            }

            @Override
            public void recycle() {
                resource.recycle();
            }
        };
    }
}
