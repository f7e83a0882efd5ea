// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.k.e.b): GlideDrawable.
package g.b.a.p.k.e;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public abstract class b extends GlideDrawable {
}
