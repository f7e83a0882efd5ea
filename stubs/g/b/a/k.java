// Glide 3.7.0 under the obfuscated name the code uses (g.b.a.k): Priority.
package g.b.a;

import com.bumptech.glide.Priority;

public enum k {
    IMMEDIATE(Priority.IMMEDIATE),
    HIGH(Priority.HIGH),
    NORMAL(Priority.NORMAL),
    LOW(Priority.LOW);

    final Priority priority;

    k(Priority priority) {
        this.priority = priority;
    }

    public Priority glide() {
        return priority;
    }

}
