package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.db.NavigationHistoryDao;

/**
 * The recent-navigation screen lists the places kept on the phone, the latest first, and a row opens
 * the route to its place.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryJobTest {

    @Test
    public void listsTheStoredPlacesLatestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        new NavigationHistoryDao(context).queryAll();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("navigation_history.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        for (String title : new String[]{"南门停车场", "中石化加油站"}) {
            ContentValues values = new ContentValues();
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
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_history_title);
        assertEquals("中石化加油站", first.getText().toString());

        list.getAdapter().getView(0, null, list).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        RouteActivity routeScreen = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
        assertEquals("中石化加油站", ((TextView) routeScreen.findViewById(R.id.title)).getText().toString());
    }
}
