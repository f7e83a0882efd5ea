/*
 * Covers the recent-navigation screen and the route screen it opens. The first test has
 * NavigationHistoryDao create navigation_history.db, then writes two rows straight into it with
 * SQLite. It expects the list to show the later insert first, and a tapped row to start
 * RouteActivity showing that place's title. The second test builds RouteActivity from a history
 * place and feeds a hand-made drive result into onDriveRouteSearched, as the route search's
 * callback would.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.db.NavigationHistoryDao;
import cn.branonex.dratetia.model.discovery.BisNavigationHistoryModel;

/**
 * The recent-navigation screen lists the places kept on the phone, the latest first, and a row opens
 * the route to its place.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryJobTest {

    @Test
    public void listsTheStoredPlacesLatestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The result is unused; the call makes the DAO open the database, creating the file and
        // table. Without it, openDatabase with only OPEN_READWRITE would find no database file to
        // open.
        new NavigationHistoryDao(context).queryAll();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("navigation_history.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Inserted in this order, the petrol station is the later row, so a latest-first list puts
        // it at position 0 and the car park at 1.
        for (String title : new String[]{"南门停车场", "中石化加油站"}) {
            ContentValues values = new ContentValues();
            // Coordinates are written as strings, the same text form the models use for latitude
            // and longitude.
            values.put("type", 1);
            values.put("title", title);
            values.put("addr", "人民路1号");
            values.put("latitude", "30.5");
            values.put("longitude", "114.3");
            db.insert("navigation_history", null, values);
        }
        db.close();

        NavigationHistoryActivity screen = Robolectric.buildActivity(NavigationHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.navigation_history_list);
        // Both raw inserts must be read back, so the screen reads the same table the DAO created.
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_history_title);
        assertEquals("中石化加油站", first.getText().toString());

        // A fresh row view from the adapter is clicked; its click listener is what starts the
        // route screen.
        list.getAdapter().getView(0, null, list).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The started intent is used to build RouteActivity, so the route screen gets the history
        // row's extras and must show its title.
        RouteActivity routeScreen = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        assertEquals("中石化加油站", ((TextView) routeScreen.findViewById(R.id.title)).getText().toString());
    }

    /** AMap's search library (6.9.2) reports a found route with code 1000 (AMapException.CODE_AMAP_SUCCESS). */
    @Test
    public void aFoundDriveRouteIsShown() {
        // The place carries only title, address and coordinates; extra_type TYPE_HISTORY tells
        // RouteActivity to read extra_model as this history model.
        BisNavigationHistoryModel place = new BisNavigationHistoryModel();
        place.setTitle("中石化加油站");
        place.setAddr("人民路1号");
        place.setLatitude("30.5");
        place.setLongitude("114.3");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class);
        start.putExtra("extra_type", RouteActivity.TYPE_HISTORY);
        start.putExtra("extra_model", place);
        RouteActivity screen = Robolectric.buildActivity(RouteActivity.class, start).setup().get();

        // The result holds one path of 5200 m with a single 600-second left-turn step, plus start
        // and target points, which the screen reads to draw the route.
        DriveStep step = new DriveStep();
        step.setAction("左转");
        step.setDuration(600f);
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));
        path.setDistance(5200f);
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Collections.singletonList(path));
        result.setStartPos(new LatLonPoint(30.45, 114.25));
        result.setTargetPos(new LatLonPoint(30.5, 114.3));
        // The code passed is the success value, so the screen takes its found-route branch instead
        // of closing.
        screen.onDriveRouteSearched(result, 1000);
        // Idling the main looper for two seconds lets work the screen posted after the callback
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(screen.isFinishing());
        // The route list must hold three rows for this single-step path, and the screen must stay
        // open.
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
