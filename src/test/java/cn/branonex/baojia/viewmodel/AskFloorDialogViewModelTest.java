package cn.branonex.baojia.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.model.AskFloorPriceSubmitModel;
import cn.branonex.baojia.viewModel.AskFloorDialogViewModel;

/**
 * The ask-price dialog's order: the session opened first, the form then sent to the quote server,
 * and the answer handed to the dialog; a failed session start lets the form go out at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AskFloorDialogViewModelTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private final List<AskFloorPriceSubmitModel> answers = new ArrayList<>();
    private final Observer<AskFloorPriceSubmitModel> observer = answers::add;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(tmp.newFolder("backend")).install();
        CLData.setEnvironment(CLData.ENV_RELEASE);
        server.put(QUOTE, "/submit-lowprice.html",
                "{\"code\":1,\"msg\":\"ok\",\"data\":{\"content\":\"经销商将尽快联系您\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int requestsTo(String path) {
        int n = 0;
        for (StandInServer.RecordedRequest request : server.requests()) {
            if (request.path.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, String> form() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        params.put("name", "王先生");
        params.put("carid", "101");
        return params;
    }

    /**
     * The dialog as it opens: it watches the dealers and the submit answer and asks for the car's
     * dealers in the city, which opens the session; then the session's answer is taken in.
     */
    private AskFloorDialogViewModel openDialog() throws InterruptedException {
        AskFloorDialogViewModel model = new AskFloorDialogViewModel(app);
        model.getCityDealers().observeForever(dealers -> { });
        model.getSubmitResult().observeForever(observer);
        model.loadDealersForCity("101", "1");
        await(() -> requestsTo("v1-session-start.html") == 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return model;
    }

    @Test
    public void theFormGoesOutOnceTheSessionIsOpenAndItsAnswerReachesTheDialog() throws Exception {
        server.put(QUOTE, "/v1-session-start.html", "{\"code\":1,\"msg\":\"\"}");
        AskFloorDialogViewModel model = openDialog();

        model.submitOrder(form());
        await(() -> !answers.isEmpty());

        assertEquals(1, answers.size());
        assertEquals("经销商将尽快联系您", answers.get(0).data.content);
        StandInServer.RecordedRequest sent = server.lastRequest("submit-lowprice.html");
        assertEquals("13800000000", sent.queryParameter("mobile"));
        assertEquals("101", sent.queryParameter("carid"));
        assertEquals(1, requestsTo("v1-session-start.html"));
    }

    @Test
    public void afterAFailedSessionStartTheFormIsSentWithoutWaiting() throws Exception {
        server.put(QUOTE, "/v1-session-start.html", "{\"code\":0,\"msg\":\"busy\"}");
        AskFloorDialogViewModel model = openDialog();

        model.submitOrder(form());
        await(() -> !answers.isEmpty());

        // the session is asked for again, and the form goes out beside it
        assertEquals(2, requestsTo("v1-session-start.html"));
        assertNotNull(server.lastRequest("submit-lowprice.html"));
        assertEquals(1, answers.get(0).getCode());
    }

    @Test
    public void aSubmitBeforeAnySessionOnlyAsksForOne() throws Exception {
        server.put(QUOTE, "/v1-session-start.html", "{\"code\":1,\"msg\":\"\"}");
        AskFloorDialogViewModel model = new AskFloorDialogViewModel(app);
        model.getSubmitResult().observeForever(observer);
        // the first thing the dialog does is submit: the session is opened then, twice over, and the
        // form waits for the next submit
        model.submitOrder(form());
        await(() -> requestsTo("v1-session-start.html") == 2);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(server.lastRequest("submit-lowprice.html"));
        assertEquals(0, answers.size());
    }
}
