/*
 * Exercises both ask-price activities against a server started fresh for each test in a temporary
 * folder. Each test opens a form the way its caller does, builds it from the started intent, then
 * polls with await or tapUntil while idling the main looper until a network answer shows on screen
 * or reaches the server. setUp registers the session and dealer-list answers, and a test re-puts a
 * path before opening a form to change that answer. Submits are tapped repeatedly because a tap
 * made before the session answer only restarts the session.
 */
package cn.branonex.baojia.ui.fragment.askprice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clui.text.CLSwitch;
import com.dratetia.support.cldata.CLData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.AskFloorPriceActivity;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.baojia.widget.dialog.DealerLoanDialog;
import cn.branonex.baojia.widget.dialog.NormalTipDialog;
import cn.branonex.baojia.widget.dialog.SmsCodeDialog;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The ask-price forms as their callers open them: the new form from a car type loads the
 * dealers of the car in the city and shows the series; both forms show their name and phone fields with labels,
 * their toolbar item refuses an empty phone with the phone warning and sends a typed one (each tapped where a user
 * sees it). One with the privacy box the dealers ask for unticked goes no further until it is ticked. The old form,
 * opened for a collected car, asks that car's dealers in its city. The dialogs on the way: the dealers' note on a real
 * enquiry (cancel sends nothing, confirm sends), the code the server asks for after a send (a wrong one is told,
 * the right one opens the result), the old form's loan offer, whose acceptance goes out with the form, and
 * the note on leaving the old form the first time, which offers "my follows".
 */
@RunWith(RobolectricTestRunner.class)
public class AskFloorPriceNewJobTest {

    /**
     * Host key for every quote answer and request lookup in this class.
     */
    private static final String QUOTE = "quote.example";

    /**
     * Each test gets a new folder for its server, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Created in setUp and closed in tearDown, so every put and lastRequest in a test goes to that
     * test's own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started and installed before any activity is built, so the forms' first requests already
        // reach it.
        server = StandInServer.start(tmp.newFolder("backend")).install();
        // The data layer's environment is set before any form makes a request.
        CLData.setEnvironment(CLData.ENV_RELEASE);
        // Every form starts a session, so its answer is registered for all tests.
        server.put(QUOTE, "/v1-session-start.html", "{\"code\":1,\"msg\":\"\"}");
        // The default dealer list is car 1234 of series id 18 with no dealers. Tests that need
        // dealers, a privacy box, a note or a loan row put this path again before opening the
        // form.
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\",\"dealer_price_min\":\"28.5\"},\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},"
                + "\"list\":[]}}");
    }

    @After
    public void tearDown() {
        // a submit tapped again while the first was on its way is answered here, not in the next test
        StandInRule.settle();
        // The server is closed only after settle has let in-flight answers land.
        server.close();
    }

    /**
     * Polls a condition for up to five seconds of wall time, running main-looper work each round
     * and sleeping 10 ms so background requests can finish. It does not fail on timeout; the
     * caller's asserts that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // With a 5000 ms deadline and 10 ms sleeps, a condition that never holds is polled at most
        // about 500 times.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs whatever the answer that met the condition posted, before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNewFormShowsTheCarAndLabelledFieldsRefusesAnEmptyPhoneAndSendsAFilledOne() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Car id 1234 is the carId the dealer-list request must carry.
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class, started)
                .setup().get();
        // Both the dealer list and the session must have been asked for before the car id is
        // checked.
        await(() -> server.lastRequest("/v2-dealer-alllist.html") != null
                && server.lastRequest("/v1-session-start.html") != null);
        assertEquals("1234", server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId"));

        // The car name view may not exist until the list lays out, so it is null-checked before
        // its text is read.
        await(() -> form.findViewById(R.id.car_name) != null
                && "奥迪A4L".contentEquals(((TextView) form.findViewById(R.id.car_name)).getText()));
        assertEquals("奥迪A4L", String.valueOf(((TextView) form.findViewById(R.id.car_name)).getText()));
        // The new form is submitted from its own submit button, not from the toolbar item.
        refusesAnEmptyPhoneAndSendsAFilledOne(form, form.findViewById(R.id.ask_price_submit_button), "ask-price-new");
    }

    /**
     * The name and phone fields are shown with their labels; with the phone emptied (it may come prefilled from
     * the signed-in user) the submit tapped shows the phone warning and sends nothing, and a typed phone is sent.
     */
    private void refusesAnEmptyPhoneAndSendsAFilledOne(Activity form, View submit, String shot) throws Exception {
        UsableViews.shot(form, shot);
        // Each field and label is scrolled to before the check, so it is judged where a user would
        // see it.
        for (int field : new int[]{R.id.tv_name, R.id.uname, R.id.tv_phone, R.id.uphone}) {
            UsableViews.assertUsable(UsableViews.scrolledTo(form.findViewById(field)));
        }
        assertEquals("姓名", String.valueOf(((TextView) form.findViewById(R.id.tv_name)).getText()));
        assertEquals("手机", String.valueOf(((TextView) form.findViewById(R.id.tv_phone)).getText()));
        TextView warning = form.findViewById(R.id.tv_warn_tip);
        // The warning stays hidden until a submit has been tried.
        assertEquals(View.GONE, warning.getVisibility());
        TextView phone = form.findViewById(R.id.uphone);
        phone.setText("");
        // the form checks its fields only once its session request has come back; a tap before that
        // starts the session again, so the user taps until the form answers
        await(() -> {
            // Each round taps again, so the loop ends on the first tap the form answers.
            UsableViews.tap(submit);
            return warning.getVisibility() == View.VISIBLE;
        });
        UsableViews.assertUsable(UsableViews.scrolledTo(warning));
        assertEquals("请输入手机号", String.valueOf(warning.getText()));
        // A refused phone must leave no submit request on the server.
        assertNull(server.lastRequest("/submit-lowprice.html"));

        phone.setText("13800000000");
        // Typing a phone hides the warning again before any tap.
        assertEquals(View.GONE, warning.getVisibility());
        // Taps stop as soon as the submit request is recorded, so the form is not sent twice.
        tapUntil(submit, () -> server.lastRequest("/submit-lowprice.html") != null);
        assertEquals("13800000000", server.lastRequest("/submit-lowprice.html").queryParameter("mobile"));
    }

    @Test
    public void anUntickedPrivacyBoxStopsTheFormUntilTicked() throws Exception {
        // is_selected "0" makes the privacy row show with its box unticked.
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[],"
                + "\"privacy_agreement\":{\"content\":\"同意《个人信息保护声明》\",\"is_selected\":\"0\"}}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The privacy row only appears once the dealer list has come back.
        await(() -> form.findViewById(R.id.ll_privacy) != null
                && form.findViewById(R.id.ll_privacy).getVisibility() == View.VISIBLE);
        CheckBox privacy = form.findViewById(R.id.car_evaluation_checkBox);
        assertEquals(false, privacy.isChecked());
        ((TextView) form.findViewById(R.id.uphone)).setText("");
        ((TextView) form.findViewById(R.id.uphone)).setText("13800000000");
        // Toolbar item 1's action view is the form's submit control.
        View submit = form.getClToolbar().getMenu().findItem(1).getActionView();
        // taps before the session has come back only start it; the form's answer is its toast
        await(() -> {
            UsableViews.tap(submit);
            // A toast is the only sign that the unticked form refused the tap.
            return ShadowToast.shownToastCount() > 0;
        });
        // While unticked, neither the privacy text nor the form is requested.
        assertNull(server.lastRequest("/v2-car-privacyagreementdoc.html"));
        assertNull(server.lastRequest("/submit-lowprice.html"));

        // ticked, the form asks for the privacy text (none to show here) and goes out agreed
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        // Once ticked, one tap is enough, because the session has already come back.
        privacy.setChecked(true);
        UsableViews.tap(submit);
        await(() -> server.lastRequest("/submit-lowprice.html") != null);
        assertNotNull(server.lastRequest("/v2-car-privacyagreementdoc.html"));
        assertEquals("13800000000", server.lastRequest("/submit-lowprice.html").queryParameter("mobile"));
        // is_agree "1" records the ticked box.
        assertEquals("1", server.lastRequest("/submit-lowprice.html").queryParameter("is_agree"));
    }

    @Test
    public void theOldFormAsksACollectedCarsDealersInItsCityRefusesAnEmptyPhoneAndSendsAFilledOne() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Car 1234 in city 201 is what the dealer list and the final submit must carry.
        AskFloorPriceActivity.startForCity(caller, "1234", "201", "北京", "FavSec", 0);
        Intent started = shadowOf(caller).getNextStartedActivity();
        AskFloorPriceActivity form = Robolectric.buildActivity(AskFloorPriceActivity.class, started).setup().get();
        await(() -> server.lastRequest("/v2-dealer-alllist.html") != null);
        assertEquals("1234", server.lastRequest("/v2-dealer-alllist.html").queryParameter("carId"));
        // The city passed to startForCity goes out as cityId.
        assertEquals("201", server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId"));
        // the series sits in the dealer list's header, in the window once the list has laid out
        await(() -> {
            // Advancing the looper clock 20 ms lets delayed layout work run, so the list header
            // holding the series can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView series = form.findViewById(R.id.car_name);
            return series != null && "奥迪A4L".contentEquals(series.getText());
        });
        assertEquals("奥迪A4L", String.valueOf(((TextView) form.findViewById(R.id.car_name)).getText()));

        // The old form's submit is its toolbar item.
        refusesAnEmptyPhoneAndSendsAFilledOne(form, form.getClToolbar().getMenu().findItem(1).getActionView(), "ask-price-old");
        StandInServer.RecordedRequest sent = server.lastRequest("/submit-lowprice.html");
        // carid and locationid come from the car and city given to startForCity.
        assertEquals("1234", sent.queryParameter("carid"));
        assertEquals("201", sent.queryParameter("locationid"));
    }

    /**
     * A phone kept from an earlier enquiry comes back masked; the user changing it empties the field, and either
     * form then asks for a phone instead of sending the masked one.
     */
    @Test
    public void aMaskedPhoneOnceEditedIsAskedForAgainNotSent() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The phone is cached before either form opens, so both forms read it and show it masked:
        // 13812345678 becomes "138****5678", with the first three and last four digits kept.
        LoginGuard.putCache(caller, "yiche_order_uphone", "13812345678");
        AskFloorPriceActivity.startForCity(caller, "1234", "201", "北京", "FavSec", 0);
        AskFloorPriceActivity old = Robolectric.buildActivity(AskFloorPriceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        editedMaskedPhoneIsAskedFor(old, old.getClToolbar().getMenu().findItem(1).getActionView());

        // The same caller starts the new form, and the cache still holds the phone.
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        editedMaskedPhoneIsAskedFor(form, form.getClToolbar().getMenu().findItem(1).getActionView());
    }

    private void editedMaskedPhoneIsAskedFor(Activity form, View submit) throws Exception {
        // The masked value is filled in after creation, so the test waits for it.
        await(() -> form.findViewById(R.id.uphone) != null
                && "138****5678".contentEquals(((EditText) form.findViewById(R.id.uphone)).getText()));
        EditText phone = form.findViewById(R.id.uphone);
        assertEquals("138****5678", phone.getText().toString());

        // Deleting only the last character of "138****5678" empties the whole field rather than
        // leaving "138****567".
        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("", phone.getText().toString());
        TextView warning = form.findViewById(R.id.tv_warn_tip);
        // The loop also ends if a submit goes out, so a sent masked phone fails the assert below
        // instead of timing out.
        tapUntil(submit, () -> warning.getVisibility() == View.VISIBLE
                || server.lastRequest("/submit-lowprice.html") != null);
        assertNull(server.lastRequest("/submit-lowprice.html"));
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    /** The old form lists the city's dealers, then the nearby ones under their own note. */
    @Test
    public void theOldFormNotesTheNearbyDealersAfterTheCitysOwn() throws Exception {
        // Two dealers come in list and one in nearbys; the nearby one is expected last, under its
        // own note.
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},"
                + "\"list\":[{\"DealerID\":7,\"DealerBizModeName\":\"4S店\",\"DealerName\":\"北京奥迪4S店\",\"CarVendorPrice\":28.5},"
                + "{\"DealerID\":8,\"DealerBizModeName\":\"4S店\",\"DealerName\":\"北京奥迪城市展厅\",\"CarVendorPrice\":28.9}],"
                + "\"nearbys\":[{\"DealerID\":9,\"DealerBizModeName\":\"4S店\",\"DealerName\":\"廊坊奥迪4S店\",\"CarVendorPrice\":28.2}]}}");
        AskFloorPriceActivity form = openOld();
        // The test waits for the nearby dealer's name because it is the last row to be laid out.
        await(() -> ScreenTexts.of(form).contains("廊坊奥迪4S店"));
        List<String> shown = ScreenTexts.of(form);
        assertTrue(shown.toString(), shown.contains("北京奥迪4S店"));
        assertTrue(shown.toString(), shown.contains("廊坊奥迪4S店"));
        // The note is matched only by its ending, whatever text comes before it.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.endsWith("货比三家, 才有好价")));
    }

    /**
     * Opens the new form, waits until the series name shows, then empties the phone field and
     * fills it with a valid number, so callers only need to tap submit.
     */
    private AskFloorPriceNewActivity openNew() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceNewActivity.start(caller, "1234", 1000, 1, null, 0, null);
        AskFloorPriceNewActivity form = Robolectric.buildActivity(AskFloorPriceNewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView series = form.findViewById(R.id.car_name);
            return series != null && "奥迪A4L".contentEquals(series.getText());
        });
        ((TextView) form.findViewById(R.id.uphone)).setText("");
        ((TextView) form.findViewById(R.id.uphone)).setText("13800000000");
        return form;
    }

    /**
     * Opens the old form for car 1234 in city 201 the same way, ending with the series shown and a
     * valid phone filled in.
     */
    private AskFloorPriceActivity openOld() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorPriceActivity.startForCity(caller, "1234", "201", "北京", "FavSec", 0);
        AskFloorPriceActivity form = Robolectric.buildActivity(AskFloorPriceActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView series = form.findViewById(R.id.car_name);
            return series != null && "奥迪A4L".contentEquals(series.getText());
        });
        ((TextView) form.findViewById(R.id.uphone)).setText("");
        ((TextView) form.findViewById(R.id.uphone)).setText("13800000000");
        return form;
    }

    /** Taps submit until the form answers (taps before its session has come back only start it). */
    private static void tapUntil(View submit, BooleanSupplier answered) throws Exception {
        await(() -> {
            // answered is checked before the tap, so no tap is made once the form has answered. It
            // is checked again after the tap so the loop can end in the same round.
            if (!answered.getAsBoolean()) {
                UsableViews.tap(submit);
            }
            return answered.getAsBoolean();
        });
    }

    @Test
    public void theDealersNoteOnARealEnquirySendsNothingOnCancelAndSendsOnConfirm() throws Exception {
        // An enquiry_msg in the dealer list makes the new form show a confirmation note before it
        // sends.
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[],"
                + "\"enquiry_msg\":\"您已询过此车，确定再次询价？\"}}");
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        AskFloorPriceNewActivity form = openNew();
        View submit = form.getClToolbar().getMenu().findItem(1).getActionView();
        tapUntil(submit, () -> ShadowDialog.getLatestDialog() instanceof NormalTipDialog);
        Dialog note = ShadowDialog.getLatestDialog();
        View shown = note.getWindow().getDecorView();
        assertTrue(ScreenTexts.of(shown).toString(), ScreenTexts.of(shown).contains("您已询过此车，确定再次询价？"));
        // Cancelling closes the note.
        ScreenTexts.click(shown, "取消");
        assertFalse(note.isShowing());
        // settle lets any request already on its way arrive before the test checks that none was
        // sent.
        StandInRule.settle();
        assertNull(server.lastRequest("/submit-lowprice.html"));

        // The session is already up, so one tap shows the note again, as a new dialog rather than
        // the closed one.
        UsableViews.tap(submit);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != note && again.isShowing());
        // Confirming sends the form.
        ScreenTexts.click(again.getWindow().getDecorView(), "确定");
        await(() -> server.lastRequest("/submit-lowprice.html") != null);
        assertEquals("13800000000", server.lastRequest("/submit-lowprice.html").queryParameter("mobile"));
    }

    @Test
    public void theCodeTheServerAsksTheNewFormForIsSentAndItsResultOpens() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        // A submit answer with code -10 makes the form ask for a code in an SmsCodeDialog.
        server.put(QUOTE, "/submit-lowprice.html", "{\"code\":-10,\"msg\":\"\"}");
        // A successful code answer makes the form open its result and finish.
        server.put(QUOTE, "/submit-modify.html", "{\"code\":1,\"data\":{\"from_tips\":\"询价成功\"}}");
        AskFloorPriceNewActivity form = openNew();
        // The privacy text request shows that the form got past its field checks, so tapping stops
        // there.
        tapUntil(form.getClToolbar().getMenu().findItem(1).getActionView(),
                () -> server.lastRequest("/v2-car-privacyagreementdoc.html") != null);
        await(() -> ShadowDialog.getLatestDialog() instanceof SmsCodeDialog);
        Dialog code = ShadowDialog.getLatestDialog();
        // The code goes out in the code request's name field, as checked below.
        edit(code.getWindow().getDecorView()).setText("5678");
        ScreenTexts.click(code.getWindow().getDecorView(), "确定");
        await(() -> form.isFinishing());

        assertEquals("5678", server.lastRequest("/submit-modify.html").formField("name"));
        assertFalse(code.isShowing());
        Intent result = shadowOf(form).getNextStartedActivity();
        // The result the form opens is the quote container.
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void theOldFormToldAWrongCodeKeepsAskingAndTheRightOneOpensTheResult() throws Exception {
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        server.put(QUOTE, "/submit-lowprice.html", "{\"code\":-10,\"msg\":\"\"}");
        // A code answer of 0 has its msg shown as a toast while the code dialog stays open.
        server.put(QUOTE, "/submit-modify.html", "{\"code\":0,\"msg\":\"验证码错误\"}");
        AskFloorPriceActivity form = openOld();
        tapUntil(form.getClToolbar().getMenu().findItem(1).getActionView(),
                () -> server.lastRequest("/v2-car-privacyagreementdoc.html") != null);
        await(() -> ShadowDialog.getLatestDialog() instanceof SmsCodeDialog);
        Dialog code = ShadowDialog.getLatestDialog();
        View shown = code.getWindow().getDecorView();
        edit(shown).setText("0000");
        ScreenTexts.click(shown, "确定");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("0000", server.lastRequest("/submit-modify.html").formField("name"));
        // The dialog stays open so the user can type the code again.
        assertTrue(code.isShowing());

        // Putting the path again replaces the answer, and the code is retyped in the same dialog.
        server.put(QUOTE, "/submit-modify.html", "{\"code\":1,\"data\":{\"from_tips\":\"询价成功\"}}");
        edit(shown).setText("5678");
        ScreenTexts.click(shown, "确定");
        await(() -> form.isFinishing());
        assertEquals("5678", server.lastRequest("/submit-modify.html").formField("name"));
        assertFalse(code.isShowing());
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(BaojiaContainerActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void theOldFormsLoanRowOffersTheDealersLoanAndTheAcceptedLoanIsSent() throws Exception {
        // loanInfo supplies the offer's title and two subtitles; the dialog shows the subtitles
        // joined by a line break.
        server.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"details\":{\"car_id\":\"1234\","
                + "\"car_name\":\"2024款 35 TFSI\",\"market_attribute\":{\"year\":\"2024\"},"
                + "\"serial\":{\"SerialID\":\"18\",\"AliasName\":\"奥迪A4L\"}},\"list\":[],"
                + "\"loanInfo\":{\"title\":\"低息贷款\",\"subTitle\":\"首付两成\",\"subTitle2\":\"36期免息\"}}}");
        server.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1,\"data\":{}}");
        AskFloorPriceActivity form = openOld();
        // The loan row is scrolled to before the tap, because it may sit below the visible part of
        // the form.
        UsableViews.tap(UsableViews.scrolledTo(form.findViewById(R.id.ll_loan_item)));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DealerLoanDialog);
        List<String> shown = ScreenTexts.of(offer.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("低息贷款"));
        assertTrue(shown.toString(), shown.contains("首付两成\n36期免息"));
        // Accepting closes the offer and turns on the form's loan switch.
        ScreenTexts.click(offer.getWindow().getDecorView(), "需要");
        assertFalse(offer.isShowing());
        assertTrue(((CLSwitch) form.findViewById(R.id.sc_view)).isChecked());

        tapUntil(form.getClToolbar().getMenu().findItem(1).getActionView(),
                () -> server.lastRequest("/submit-lowprice.html") != null);
        // The accepted loan goes out as loan_open_status "1".
        assertEquals("1", server.lastRequest("/submit-lowprice.html").queryParameter("loan_open_status"));
    }

    @Test
    public void leavingTheOldFormTheFirstTimeOffersMyFollows() throws Exception {
        AskFloorPriceActivity form = openOld();
        // On the first back press the form shows a note instead of closing.
        form.onBackPressed();
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof NormalTipDialog);
        assertTrue(ScreenTexts.of(note.getWindow().getDecorView())
                .contains("已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。"));
        // The note's apply button opens the followed-cars list and finishes the form.
        note.findViewById(R.id.tv_apply).performClick();
        assertFalse(note.isShowing());
        assertEquals(MyCarCollectionActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(form.isFinishing());
    }

    /**
     * Searches depth-first and returns the first EditText found, or null if the tree has none; for
     * the code dialog this is its code field.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
