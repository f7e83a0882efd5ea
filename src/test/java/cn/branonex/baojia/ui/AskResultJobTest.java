/*
 * Opens the quote result screen through the container's start method and checks what it shows. The
 * message and title come from the start arguments, and the series link text comes from the
 * server's submit-success answer. The test runs its own StandInServer from a temporary folder
 * instead of the rule, and closes it after each test. It polls the main looper until the link text
 * turns up, then checks that tapping the link starts another screen.
 */
package cn.branonex.baojia.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.dratetia.ui.UsableViews;

/**
 * The quote result as a submitted ask-price form opens it through the quote container: the
 * message and intro of the submit answer, and the series link the quote server offers.
 */
@RunWith(RobolectricTestRunner.class)
public class AskResultJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server lives in a fresh temporary folder and is installed before any screen starts;
        // tearDown closes it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // The environment is chosen before the container starts, since the screen's requests are
        // issued during setup.
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // The answer's name becomes the link text the test waits for.
        server.put(QUOTE, "/v2-car-sumitSuccess.html",
                "{\"code\":1,\"data\":{\"name\":\"看看奥迪A4L的车友口碑\",\"url\":\"https://quote.example/s/18\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Polls for up to five seconds, idling the main looper between checks so posted callbacks and
     * delivered answers run. It returns quietly on timeout, leaving the assertions that follow to
     * report the failure. The last idle runs whatever was posted after the final check.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first and collects text only from visible TextViews, so a match
     * means a user could see it. A visible child inside a hidden parent is still collected.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theResultShowsTheAnswerAndTheServersSeriesLink() throws Exception {
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // "经销商会尽快与您联系" and "您已成功询价" are passed here, so the checks on them do not depend on the
        // server.
        BaojiaContainerActivity.start(form, 1, "1234", "28.5", "201", "北京", "张", "13800000000", "0", null,
                null, "0", null, null, "经销商会尽快与您联系", "0", "2024款 35 TFSI", null, "您已成功询价");
        Intent started = shadowOf(form).getNextStartedActivity();
        BaojiaContainerActivity result = Robolectric.buildActivity(BaojiaContainerActivity.class, started).setup().get();

        List<String> shown = new ArrayList<>();
        await(() -> {
            // Cleared on every pass, so after the wait the list holds only the last walk.
            shown.clear();
            texts(result.getWindow().getDecorView(), shown);
            return shown.contains("看看奥迪A4L的车友口碑");
        });
        assertTrue(shown.toString(), shown.contains("经销商会尽快与您联系"));
        assertTrue(shown.toString(), shown.contains("您已成功询价"));
        assertTrue(shown.toString(), shown.contains("看看奥迪A4L的车友口碑"));
        // the series link is seen and opens the quote server's page
        UsableViews.shot(result, "ask-result");
        UsableViews.tapText(ScreenTexts.find(result, "看看奥迪A4L的车友口碑"));
        // The check only requires that some screen was started by the tap, not which one.
        assertTrue(shadowOf(result).getNextStartedActivity() != null);
    }
}
