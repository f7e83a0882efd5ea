/*
 * The side bar is set beside a 100-row list at fixed sizes, so touch positions map to known
 * letters. A down touch at y 45 is dispatched, and the main looper is run so the hint and the
 * scroll can apply. The test then checks the hint and that row 60 has been laid out. Row 60 is out
 * of view at the start, so its holder existing proves the list moved.
 */
package cn.branonex.dratetia.module.cartype.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Touching a letter on the side bar shows it and scrolls the list to that letter's first row. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewSideBarTest {

    /**
     * Adapter and section indexer in one. Only 'B' maps to a position (60); every other letter
     * gets -1. Each letter the side bar asks for is recorded in asked.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements RecyclerViewSideBar.SectionIndexer {
        final List<Character> asked = new ArrayList<>();

        @Override
        public int positionForSection(char section) {
            asked.add(section);
            return section == 'B' ? 60 : -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Rows are 50 px high, so the 540 px list shows rows 0 to 10 at first (540 / 50 =
            // 10.8).
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            // With 100 rows, position 60 lies well below the first screen.
            return 100;
        }
    }

    @Test
    public void touchingALetterScrollsTheListToIt() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        Rows rows = new Rows();
        list.setAdapter(rows);
        RecyclerViewSideBar sideBar = new RecyclerViewSideBar(host);
        TextView hint = new TextView(host);
        LinearLayout screen = new LinearLayout(host);
        // The fixed 540 px height is what the 20 px slot arithmetic below relies on.
        screen.addView(list, new LinearLayout.LayoutParams(300, 540));
        screen.addView(sideBar, new LinearLayout.LayoutParams(40, 540));
        screen.addView(hint);
        host.setContentView(screen);
        // The list and hint are handed to the side bar only after the layout is in place.
        sideBar.setListView(list);
        sideBar.setTextView(hint);
        // Runs pending layout passes so the side bar has its size before it is drawn and touched.
        shadowOf(Looper.getMainLooper()).idle();
        sideBar.draw(new Canvas(Bitmap.createBitmap(40, 540, Bitmap.Config.ARGB_8888)));

        long now = SystemClock.uptimeMillis();
        // 540px over '#' and A-Z gives 20px slots, so y 45 is the third slot, 'B'.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 45, 0));
        // Lets the scroll and any posted hint update run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("B", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // A holder for position 60 exists only if the list was scrolled to it.
        assertNotNull(list.findViewHolderForAdapterPosition(60));
    }
}
