// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.p.i.b): DiskCacheStrategy.
package g.b.a.p.i;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b {
    ALL(DiskCacheStrategy.ALL),
    NONE(DiskCacheStrategy.NONE),
    SOURCE(DiskCacheStrategy.SOURCE),
    RESULT(DiskCacheStrategy.RESULT);

    final DiskCacheStrategy strategy;

    b(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    public DiskCacheStrategy glide() {
        return strategy;
    }
}
