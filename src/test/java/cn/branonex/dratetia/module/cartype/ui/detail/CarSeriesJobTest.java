package cn.branonex.dratetia.module.cartype.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.forum.ForumSendTopicActivity;
import cn.branonex.dratetia.ui.p7.StandInRule;

/**
 * The series screens of the car type module, each started by its manifest entry with the series'
 * id: the series' help-choose topics, paged by the last topic's car type id.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSeriesJobTest {

    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private static <T extends Activity> T open(Class<T> screen, String seriesId) {
        return Robolectric.buildActivity(screen, new Intent()
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen))
                .putExtra("series_id", seriesId).putExtra("series_name", "轩逸")).setup().get();
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().startsWith(title)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void theHelpChooseTopicsArePagedAndThePostButtonOpensTheComposer() {
        standIn.put("quote.example", "/cartype/help_choose", "{\"code\":1,\"data\":[{\"tid\":\"5\","
                + "\"title\":\"10万买什么车\",\"content\":\"预算有限，求推荐\",\"cartypeid\":\"88\"}]}");
        HelpChooseActivity help = open(HelpChooseActivity.class, "12");

        StandInRule.until(() -> ScreenTexts.of(help).contains("10万买什么车"));
        assertNull(standIn.server.lastRequest("/cartype/help_choose").queryParameter("cartypeid"));
        assertTrue(ScreenTexts.of(help).contains("预算有限，求推荐"));

        help.loadMoreItems();
        StandInRule.until(() -> "88".equals(standIn.server.lastRequest("/cartype/help_choose").queryParameter("cartypeid")));
        assertEquals("12", standIn.server.lastRequest("/cartype/help_choose").queryParameter("series_id"));

        Menu menu = help.getToolbar().getMenu();
        menu.performIdentifierAction(item(menu, "发帖").getItemId(), 0);
        assertEquals(ForumSendTopicActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
