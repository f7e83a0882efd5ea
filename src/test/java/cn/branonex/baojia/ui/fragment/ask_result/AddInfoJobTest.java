/*
 * Runs the add-info flow end to end: the name page's button sends the typed name with a sex value
 * and finishes after starting the tag page, which loads its questions from the server and sends
 * the tapped answer's value under that question's field. Each page is built from the intent the
 * one before it started, so the steps must run in this order.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The add-info step after a quote: the name page sends the name and sex to the quote server and
 * then opens the tag page, which shows the server's questions and sends the picked answers under
 * their fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AddInfoJobTest {

    /**
     * Host under which this test's quote answers are registered.
     */
    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theNameThenTheAnswersGoToTheServer() {
        // All three answers are registered before any page exists, so each request finds its
        // answer whenever a page makes it.
        standIn.put(QUOTE, "/submit-supplementname.html", "{\"code\":1}");
        standIn.put(QUOTE, "/submit-questionconfig.html", "{\"code\":1,\"data\":{\"question_list\":[{"
                + "\"question_name\":\"购车时间\",\"question_field\":\"buy_time\",\"question_value\":["
                + "{\"name\":\"一个月内\",\"value\":\"1\"},{\"name\":\"三个月内\",\"value\":\"3\"}]}]}}");
        standIn.put(QUOTE, "/submit-tinyquestion.html", "{\"code\":1}");
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        // launchName only starts an intent from the plain host; the page itself is then built from
        // that intent.
        AddinfoContainerActivity.launchName(result);
        AddinfoContainerActivity name = Robolectric.buildActivity(AddinfoContainerActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();

        UsableViews.shot(name, "add-info-name");
        UsableViews.assertUsable(name.findViewById(R.id.uname));
        ((EditText) name.findViewById(R.id.uname)).setText("张先生");
        UsableViews.tap(name.findViewById(R.id.tv_button));
        assertEquals("张先生", standIn.await("/submit-supplementname.html").queryParameter("name"));
        // The test never picks a sex, yet the same request carries sex as "1"; lastRequest reads
        // the request that await already returned.
        assertEquals("1", standIn.server.lastRequest("/submit-supplementname.html").queryParameter("sex"));
        // The name page must finish before the tag page's intent is read from it, because
        // finishing comes after the submit answer.
        StandInRule.until(name::isFinishing);

        AddinfoContainerActivity tags = Robolectric.buildActivity(AddinfoContainerActivity.class,
                shadowOf(name).getNextStartedActivity()).setup().get();
        StandInRule.until(() -> ScreenTexts.of(tags).contains("三个月内"));
        assertTrue(ScreenTexts.of(tags).contains("购车时间"));
        UsableViews.shot(tags, "add-info-tags");
        // Tapping the "三个月内" answer picks value "3" from question_value; that value then goes out
        // under the question_field "buy_time".
        UsableViews.tapText(ScreenTexts.find(tags, "三个月内"));
        UsableViews.tap(tags.findViewById(R.id.tv_button));
        assertEquals("3", standIn.await("/submit-tinyquestion.html").queryParameter("buy_time"));
        StandInRule.until(tags::isFinishing);
        assertTrue(tags.isFinishing());
    }
}
