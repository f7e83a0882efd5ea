// Stand-in for the skeleton-screen library (com.ethanhua:skeleton, not served on Maven Central):
// b is Skeleton, whose a(RecyclerView) is bind(RecyclerView). See a.java.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class b {
    private b() {
    }

    public static a.b a(RecyclerView recyclerView) {
        return new a.b(recyclerView);
    }
}
