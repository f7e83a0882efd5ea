// Stand-in for the skeleton-screen library (com.ethanhua:skeleton, not served on Maven Central)
// under the obfuscated names the code uses: a is RecyclerViewSkeletonScreen (a() hide, b() show)
// and a.b its Builder. A small working replacement: the list shows placeholder rows of the given
// layout while the skeleton is up (no shimmer animation).
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class a {
    private final RecyclerView recyclerView;
    private final SkeletonAdapter skeletonAdapter;
    private final boolean frozen;
    private RecyclerView.Adapter<?> actualAdapter;

    a(b builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.layoutRes, builder.count);
        frozen = builder.frozen;
    }

    /** show(): the list shows the placeholder rows instead of its adapter. */
    public void b() {
        RecyclerView.Adapter<?> current = recyclerView.getAdapter();
        if (current != null && current != skeletonAdapter) {
            actualAdapter = current;
        }
        recyclerView.setAdapter(skeletonAdapter);
        if (!recyclerView.isComputingLayout() && frozen) {
            recyclerView.setLayoutFrozen(true);
        }
    }

    /** hide(): the list gets its own adapter back. */
    public void a() {
        recyclerView.setLayoutFrozen(false);
        if (recyclerView.getAdapter() == skeletonAdapter) {
            recyclerView.setAdapter(actualAdapter);
        }
    }

    public boolean isShowing() {
        return recyclerView.getAdapter() == skeletonAdapter;
    }

    /** The Builder (Skeleton.bind(recyclerView)). */
    public static class b {
        final RecyclerView recyclerView;
        RecyclerView.Adapter<?> actualAdapter;
        int count = 10;
        int layoutRes;
        boolean shimmer = true;
        boolean frozen = true;
        int angle = 20;
        int duration = 1000;

        b(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** adapter(): the list's own adapter. */
        public b a(RecyclerView.Adapter<?> adapter) {
            actualAdapter = adapter;
            return this;
        }

        /** shimmer() */
        public b b(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** angle() */
        public b a(int angle) {
            this.angle = angle;
            return this;
        }

        /** frozen() */
        public b a(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        /** duration() */
        public b c(int duration) {
            this.duration = duration;
            return this;
        }

        /** count(): how many placeholder rows. */
        public b b(int count) {
            this.count = count;
            return this;
        }

        /** load(): the layout of a placeholder row. */
        public b d(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** show(): makes the skeleton screen and shows it. */
        public a a() {
            a screen = new a(this);
            screen.b();
            return screen;
        }
    }

    static final class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutRes;
        private final int count;

        SkeletonAdapter(int layoutRes, int count) {
            this.layoutRes = layoutRes;
            this.count = count;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutRes != 0
                    ? LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false)
                    : new View(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
