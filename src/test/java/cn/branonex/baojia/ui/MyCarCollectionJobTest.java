/*
 * Seeds the collection store with one car, then opens the follows screen from a bare host through
 * its start method. The test long-presses the car's row by calling the list's listener and
 * confirms the dialog. It then checks, in order, the removal request's parameters, the rows still
 * shown and both store tables. The tables are checked by polling, because the store changes only
 * after the server's reply.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.db.CollectionDao;
import cn.branonex.baojia.model.CollectCarModel;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * "My follows" as its starter opens it: a collected car held long and removed is taken off the
 * list at once, the quote server is asked to drop it by city and car, and once it agrees the car
 * leaves the local collections and is kept among the removed ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarCollectionJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aCollectedCarHeldLongAndRemovedLeavesTheListAndTheStore() {
        // The removal path is answered before the screen starts, so the delete request has a reply
        // whenever it goes out.
        standIn.put("quote.example", "/v1-Collect-del.html", "{\"code\":1,\"msg\":\"ok\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollectionDao store = new CollectionDao(host);
        // Both tables are emptied first, so rows left by other tests can't affect the null and
        // index-0 checks at the end.
        store.clearCollections();
        store.clearDeletedCollections();
        CollectCarModel collected = new CollectCarModel();
        collected.setCarID("1234");
        collected.setCityID("201");
        collected.setCityName("北京");
        collected.setSerialID("18");
        collected.setSerialName("奥迪A4L");
        collected.setCarName("2024款 35 TFSI");
        store.saveCollection(collected);

        MyCarCollectionActivity.start(host, false);
        // The screen is built from the intent that start fired on the host, so it reads exactly
        // the extras start put in.
        MyCarCollectionActivity screen = Robolectric.buildActivity(MyCarCollectionActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(ScreenTexts.of(screen).toString(), ScreenTexts.of(screen).contains("2024款 35 TFSI"));

        // the row is held where a user sees it
        UsableViews.shot(screen, "my-car-collection");
        View row = ScreenTexts.find(screen, "2024款 35 TFSI");
        UsableViews.assertUsable(row);
        ListView list = screen.findViewById(R.id.car_listView);
        // The found text view may sit deep inside the row. Climbing to the list's direct child
        // gives the view that a real long press would hand to the listener, and the position that
        // view maps to.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // The listener is called directly, with no touch simulated.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The id sent is the city and the car joined by a dash: city 201 and car 1234 give
        // 201-1234.
        assertEquals("201-1234", standIn.await("/v1-Collect-del.html").queryParameter("ids[0]"));
        List<String> shown = ScreenTexts.of(screen);
        assertFalse(shown.toString(), shown.contains("2024款 35 TFSI"));
        // An emptied store reports null rather than an empty list, and the change lands only after
        // the reply, so the check polls first.
        StandInRule.until(() -> store.getCollections() == null);
        assertNull(store.getCollections());
        assertEquals("1234", store.getDeletedCollections().get(0).getCarID());
    }
}
