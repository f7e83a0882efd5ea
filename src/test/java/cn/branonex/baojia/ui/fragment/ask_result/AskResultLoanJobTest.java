/*
 * Opens the quote container with the arguments a submitted ask-price form passes, here order type
 * 2 for the loan answer. It then waits until the platform list fetched from the finance server is
 * on screen. The form's message must show above that list.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The loan answer of a submitted ask-price form (order type 2) through the quote container: the
 * answer's message over the loan platforms the finance server lists, each with its name and tip.
 */
@RunWith(RobolectricTestRunner.class)
public class AskResultLoanJobTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void theLoanAnswerListsThePlatforms() {
        // Only the finance host gets an answer here; each platform's name and tip are what the
        // screen must show.
        standIn.put("finance.example", "/LoansPlatform/getList", "{\"code\":1,\"data\":{\"title\":\"贷款方案\","
                + "\"desc\":\"为您推荐\",\"platforms\":[{\"name\":\"平安普惠\",\"tip\":\"低息\",\"link\":\"https://finance.example/1\"}]}}");
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // The 2 picks the loan answer, and the last argument is the message that must appear over
        // the platforms.
        BaojiaContainerActivity.start(form, 2, "1234", "28.5", "201", "北京", "张", "13800000000", "0", null,
                null, "0", null, null, "经销商会尽快与您联系", "0", "2024款 35 TFSI", null, "您已成功询价");
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        // The platforms arrive after setup, so the screen is read only once a platform name has
        // shown.
        StandInRule.until(() -> ScreenTexts.of(result).contains("平安普惠"));
        List<String> shown = ScreenTexts.of(result);
        assertTrue(shown.toString(), shown.contains("平安普惠"));
        assertTrue(shown.toString(), shown.contains("低息"));
        assertTrue(shown.toString(), shown.contains("您已成功询价"));
        UsableViews.shot(result, "ask-result-loan");
        UsableViews.assertUsable(ScreenTexts.find(result, "平安普惠"));
    }
}
