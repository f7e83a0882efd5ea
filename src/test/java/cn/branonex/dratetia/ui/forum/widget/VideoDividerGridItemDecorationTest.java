/*
 * Lays out a three-column RecyclerView of six fixed-height cells with
 * VideoDividerGridItemDecoration in an activity and draws it once. It then reads the insets the
 * decoration gave through the layout manager. Six cells in three columns make two rows, so child 0
 * stands for the first row and child 4 for the second.
 */
package cn.branonex.dratetia.ui.forum.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A grid gets the theme's divider around its cells: the first row on top as well, the later rows below only. */
@RunWith(RobolectricTestRunner.class)
public class VideoDividerGridItemDecorationTest {

    @Test
    public void gridCellsAreDividedAndDrawn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        GridLayoutManager grid = new GridLayoutManager(host, 3);
        list.setLayoutManager(grid);
        list.addItemDecoration(new VideoDividerGridItemDecoration(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Each cell is as wide as its column (-1 is MATCH_PARENT) and 50 px high.
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        host.setContentView(list);
        // Idling the main looper runs the pending layout. Without it the list has zero size, and
        // createBitmap below would throw on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        // Drawing onto a bitmap the list's size makes the decoration's drawing run, not only its
        // offsets.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));

        assertEquals(6, list.getChildCount());
        assertTrue(grid.getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertTrue(grid.getBottomDecorationHeight(list.getChildAt(4)) > 0);
        // The second row gets no top inset, because only the first row is divided above.
        assertEquals(0, grid.getTopDecorationHeight(list.getChildAt(4)));
    }
}
