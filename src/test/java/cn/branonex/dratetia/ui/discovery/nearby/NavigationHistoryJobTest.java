package cn.branonex.dratetia.ui.discovery.nearby;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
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

/** The recent-navigation screen lists the places kept on the phone, the latest first. */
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
            db.insert("navigation_history", null, values);
        }
        db.close();

        NavigationHistoryActivity screen = Robolectric.buildActivity(NavigationHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.navigation_history_list);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_history_title);
        assertEquals("中石化加油站", first.getText().toString());
    }
}
