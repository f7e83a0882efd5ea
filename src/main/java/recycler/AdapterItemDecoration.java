/*
 * Draws sticky group headers for a RecyclerView. getItemOffsets makes room above each group's
 * first row. onDrawOver paints the headers into that room and pins the header of the topmost
 * visible row at the list's top. Header views are created, bound and measured anew on each call.
 */
package recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import stickyheader.StickyHeaderAdapter;

/**
 * Draws a StickyHeaderAdapter's headers: each group's first row gets room above it for its header,
 * and the header of the group at the top of the list stays pinned there.
 */
public class AdapterItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;

    public AdapterItemDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * With header ids [5, 5, 8], position 0 starts a group, 1 does not because its id equals 0's,
     * and 2 does.
     */
    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    /**
     * The adapter field is raw, so binding the holder is unchecked. The view takes the list's
     * width minus its side padding and its own height, then is laid out at the origin so it can be
     * drawn by hand.
     */
    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        View view = holder.itemView;
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width),
                ViewGroup.getChildMeasureSpec(height, 0,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows that have no adapter position yet get no room.
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = header(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first visible child always gets a header, even in mid-group; that is the pinned
            // one. Other children get one only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = header(parent, position);
            // The header is placed just above its row. The clamp at 0 keeps it at the top once the
            // row scrolls up past the header's height.
            int top = Math.max(0, child.getTop() - header.getHeight());
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
