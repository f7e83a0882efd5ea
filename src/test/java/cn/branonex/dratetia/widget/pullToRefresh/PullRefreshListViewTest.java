/*
 * Drives the pull-to-refresh list with touch events against a measured and laid-out list, and
 * checks both outcomes of a pull. A pull longer than the header's content height calls the update
 * task once and leaves the header open at exactly that height until onRefreshComplete closes it. A
 * pull of half that height closes the header without calling the task. setUp builds a fresh list
 * before each test, and pull feeds it one whole gesture.
 */
package cn.branonex.dratetia.widget.pullToRefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The app's pull-to-refresh list: a pull past the header's content refreshes, a shorter one does not. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {

    private PullRefreshListView list;
    /**
     * Counts calls of the update task; JUnit makes a new instance for each test, so it starts at
     * zero every time.
     */
    private int updates;

    @Before
    public void setUp() {
        list = new PullRefreshListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.setOnUpdateTask(() -> updates++);
        // Gives the list a 480 by 800 size before any touch, so the header heights the tests
        // compare come from a real layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void pull(int distance) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves go in 10-pixel steps from 110 up to 100 + distance, so a distance of 30 sends
        // moves at 110, 120 and 130, and a distance under 10 sends no move.
        for (int y = 110; y <= 100 + distance; y += 10) {
            list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up event lands at the full distance even when the steps fell short: for a distance
        // of 35 the last move is at 130 and the up is at 135.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }

    @Test
    public void aPullPastTheHeaderRefreshesUntilTheScreenSaysItIsDone() {
        int content = list.getListHeaderView().getContentHeight();
        assertTrue(content > 0);

        // Twice the content height plus 40 puts the pull clearly past the content height.
        pull(content * 2 + 40);

        assertEquals(1, updates);
        assertTrue(list.isRefreshing());
        assertEquals(content, list.getListHeaderView().getHeaderHeight());

        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getListHeaderView().getHeaderHeight());
    }

    @Test
    public void aShortPullClosesTheHeaderWithoutRefreshing() {
        pull(list.getListHeaderView().getContentHeight() / 2);

        assertEquals(0, updates);
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getListHeaderView().getHeaderHeight());
    }
}
