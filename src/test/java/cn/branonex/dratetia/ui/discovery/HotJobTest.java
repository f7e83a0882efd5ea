package cn.branonex.dratetia.ui.discovery;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.p7.StandInRule;

/** The hot activities (named in the manifest): the first page lists the server's entries. */
@RunWith(RobolectricTestRunner.class)
public class HotJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void listsTheHotActivities() {
        standIn.put("forum.api.example", "/discovery/list", "{\"code\":1,\"pos\":\"p2\",\"data\":["
                + "{\"key\":\"a1\",\"title\":\"周末自驾游\",\"link\":\"https://m.example/a1\"},"
                + "{\"key\":\"a2\",\"title\":\"洗车节\",\"link\":\"https://m.example/a2\"}]}");
        HotActivity screen = Robolectric.buildActivity(HotActivity.class).setup().get();

        assertEquals("20", standIn.await("/discovery/list").queryParameter("limit"));
        StandInRule.until(() -> screen.adapter.getCount() == 2);
        ListView list = screen.findViewById(R.id.list_view);
        TextView first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.discovery_item_title);
        assertEquals("周末自驾游", first.getText().toString());
        assertEquals("p2", screen.cursor);
    }
}
