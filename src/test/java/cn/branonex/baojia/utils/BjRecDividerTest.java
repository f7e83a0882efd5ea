/*
 * Checks, inside an activity built by Robolectric, that BjRecDivider(20) on a two-column grid
 * gives each cell 20 above it and 20 on its outer edge. On the inner side of each cell it gives
 * half of that, 10, so the two cells of a row end up 20 apart.
 */
package cn.branonex.baojia.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two columns get the spacing on top, on the outer edges, and split between them. */
@RunWith(RobolectricTestRunner.class)
public class BjRecDividerTest {

    @Test
    public void twoColumnsAreSpacedApart() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        GridLayoutManager grid = new GridLayoutManager(host, 2);
        list.setLayoutManager(grid);
        // 20 is the spacing under test: each expected inset below is either this value or its
        // half.
        list.addItemDecoration(new BjRecDivider(20));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // -1 is MATCH_PARENT, so each cell fills the width of its column, and the fixed
                // height of 50 makes the cells real, measurable views.
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        host.setContentView(list);
        // Runs the layout that setContentView queued, so the children exist and their decoration
        // insets are measured before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Children 0 and 1 form the first row: position 0 is in the left column and position 1 in
        // the right.
        View left = list.getChildAt(0);
        View right = list.getChildAt(1);
        assertEquals(20, grid.getTopDecorationHeight(left));
        assertEquals(20, grid.getLeftDecorationWidth(left));
        assertEquals(10, grid.getRightDecorationWidth(left));
        assertEquals(10, grid.getLeftDecorationWidth(right));
        assertEquals(20, grid.getRightDecorationWidth(right));
    }
}
