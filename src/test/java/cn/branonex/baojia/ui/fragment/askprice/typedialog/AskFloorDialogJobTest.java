package cn.branonex.baojia.ui.fragment.askprice.typedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.branonex.baojia.widget.dialog.NormalTipDialog;
import cn.branonex.baojia.widget.dialog.SmsVerifyDialog;

import backend.StandInServer;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ScreenTexts;
import cn.branonex.baojia.ui.CityListYiCheActivity;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The ask-price dialog of a car: it asks the quote server for the car's dealers, its city row
 * opens the dealers' city picker (provinces, then a province's cities), the city picked there
 * stands in the dialog and the dealers are asked again for it; the dealer list then shows the
 * dealers the server returned. The dealers' note on a real enquiry stops the send until it is confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AskFloorDialogJobTest {

    private static final String QUOTE = "quote.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void thePickedCitysDealersAreAskedForAndListed() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"list\":[{\"DealerID\":7,"
                + "\"DealerName\":\"北京奥迪4S店\",\"SaleRegion\":\"售北京\",\"DealerSaleAddr\":\"朝阳区望京\"}]}}");
        standIn.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"110000\",\"CityName\":\"北京市\"},"
                + "{\"CityID\":\"310000\",\"CityName\":\"上海市\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.start(host, "1234");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1234", standIn.await("/v2-dealer-alllist.html").queryParameter("carId"));

        UsableViews.shot(dialog, "ask-price-dialog");
        UsableViews.tap(UsableViews.scrolledTo(dialog.findViewById(R.id.city_layout)));
        ShadowActivity.IntentForResult forCity = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(CityListYiCheActivity.class.getName(), forCity.intent.getComponent().getClassName());
        CityListYiCheActivity cities = Robolectric.buildActivity(CityListYiCheActivity.class, forCity.intent).setup().get();
        StandInRule.until(() -> ScreenTexts.of(cities).contains("上海市"));
        standIn.put(QUOTE, "/v1-city-alllist.html", "{\"code\":1,\"data\":[{\"CityID\":\"201\",\"CityName\":\"北京\"}]}");
        ScreenTexts.click(cities, "北京市");
        StandInRule.until(() -> "110000".equals(standIn.server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid")));
        assertEquals("110000", standIn.server.lastRequest("/v1-city-alllist.html").queryParameter("provinceid"));
        StandInRule.until(() -> ScreenTexts.of(cities).contains("北京"));
        ScreenTexts.click(cities, "北京");
        assertTrue(cities.isFinishing());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("201", picked.getStringExtra("tag_city_id"));

        shadowOf(dialog).receiveResult(forCity.intent, Activity.RESULT_OK, picked);
        assertEquals("北京", ((TextView) dialog.findViewById(R.id.ucity)).getText().toString());
        StandInRule.until(() -> "201".equals(standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId")));
        assertEquals("201", standIn.server.lastRequest("/v2-dealer-alllist.html").queryParameter("cityId"));

        DealerListActivity.Launcher.start(dialog);
        DealerListActivity dealers = Robolectric.buildActivity(DealerListActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        List<String> shown = ScreenTexts.of(dealers);
        assertTrue(shown.toString(), shown.contains("北京奥迪4S店"));
        assertTrue(shown.toString(), shown.contains("朝阳区望京"));
    }

    /**
     * A submit needs a phone number, and one that the server answers with 1010 opens the SMS code
     * row, after which a submit needs the code; asking for the code without an answer tells of the
     * failed request, asking again gets a picture check back, whose dialog opens, and the code
     * typed there is sent again with the server's ticket.
     */
    @Test
    public void anSmsCodeThatNeedsAPictureCheckIsAskedAgainWithTheTypedCode() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"list\":[]}}");
        standIn.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1}");
        standIn.put(QUOTE, "/submit-lowprice.html", "{\"code\":1010,\"msg\":\"请输入短信验证码\"}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.start(host, "1234");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.await("/v1-session-start.html");
        standIn.await("/v2-dealer-alllist.html");

        // without a phone number nothing is sent and the phone field takes the focus
        UsableViews.tap(dialog.findViewById(R.id.ask_price_submit_button));
        assertTrue(dialog.findViewById(R.id.uphone).isFocused());
        assertEquals(null, standIn.server.lastRequest("/v2-car-privacyagreementdoc.html"));
        ((EditText) dialog.findViewById(R.id.uphone)).setText("13900000000");
        // the stand-in has the session request, but a tap before the app has its answer only starts
        // the session again (see AskFloorPriceNewJobTest), so the user taps until the submit goes out
        StandInRule.until(() -> {
            if (standIn.server.lastRequest("/submit-lowprice.html") == null) {
                UsableViews.tap(dialog.findViewById(R.id.ask_price_submit_button));
                StandInRule.settle();
            }
            return standIn.server.lastRequest("/submit-lowprice.html") != null;
        });
        assertEquals("13900000000", standIn.await("/submit-lowprice.html").queryParameter("mobile"));
        StandInRule.until(() -> dialog.findViewById(R.id.ll_sms_code).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_sms_code).getVisibility());
        // with the SMS row open, a submit without its code sends nothing
        UsableViews.tap(dialog.findViewById(R.id.ask_price_submit_button));
        StandInRule.settle();
        assertEquals(1, standIn.server.requests().stream().filter(r -> r.path.endsWith("/submit-lowprice.html")).count());

        UsableViews.tap(dialog.findViewById(R.id.tv_get_sms));
        assertEquals("13900000000", standIn.await("/submit-getVerifyCode.html").queryParameter("mobile"));
        StandInRule.until(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络请求失败，请重试", ShadowToast.getTextOfLatestToast());

        standIn.put(QUOTE, "/submit-getVerifyCode.html", "{\"code\":0,\"msg\":\"请输入图片验证码\","
                + "\"data\":{\"captcha_url\":\"http://127.0.0.1:1/captcha.png\",\"api_ticket\":\"T-9\"}}");
        UsableViews.tap(dialog.findViewById(R.id.tv_get_sms));
        StandInRule.until(() -> ShadowDialog.getLatestDialog() instanceof SmsVerifyDialog);
        SmsVerifyDialog check = (SmsVerifyDialog) ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) check.findViewById(R.id.et_verify)).setText("ab12");
        UsableViews.tap(check.findViewById(R.id.tv_apply));
        StandInRule.until(() -> "ab12".equals(standIn.server.lastRequest("/submit-getVerifyCode.html").queryParameter("verify_code")));
        StandInServer.RecordedRequest again = standIn.server.lastRequest("/submit-getVerifyCode.html");
        assertEquals("ab12", again.queryParameter("verify_code"));
        assertEquals("T-9", again.queryParameter("api_ticket"));
        assertEquals("13900000000", again.queryParameter("mobile"));
        // its answer (the picture check again) comes back here, not in the next test
        StandInRule.until(() -> ShadowDialog.getLatestDialog() != check);
    }

    /** A kept phone comes back masked; changed by the user it empties, and a submit then asks for a phone. */
    @Test
    public void aMaskedPhoneOnceEditedIsAskedForAgainNotSent() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"list\":[]}}");
        standIn.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginGuard.putString(host, "yiche_order_uphone", "13812345678");
        AskFloorDialogActivity.start(host, "1234");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        standIn.await("/v1-session-start.html");
        standIn.await("/v2-dealer-alllist.html");
        EditText phone = dialog.findViewById(R.id.uphone);
        StandInRule.until(() -> "138****5678".contentEquals(phone.getText()));
        assertEquals("138****5678", phone.getText().toString());

        phone.getText().delete(phone.length() - 1, phone.length());
        assertEquals("", phone.getText().toString());
        for (int tap = 0; tap < 5; tap++) {
            UsableViews.tap(dialog.findViewById(R.id.ask_price_submit_button));
            StandInRule.settle();
        }
        assertEquals(null, standIn.server.lastRequest("/v2-car-privacyagreementdoc.html"));
        assertEquals(null, standIn.server.lastRequest("/submit-lowprice.html"));
        assertTrue(phone.isFocused());
    }

    @Test
    public void theDealersNoteOnARealEnquirySendsOnlyOnceConfirmed() {
        standIn.put(QUOTE, "/v1-session-start.html", "{\"code\":1}");
        standIn.put(QUOTE, "/v2-dealer-alllist.html", "{\"code\":1,\"data\":{\"list\":[],"
                + "\"loanInfo\":{\"title\":\"低息贷款\",\"subTitle\":\"首付两成\"},"
                + "\"enquiry_msg\":\"您已询过此车，确定再次询价？\"}}");
        standIn.put(QUOTE, "/v2-car-privacyagreementdoc.html", "{\"code\":1}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AskFloorDialogActivity.start(host, "1234");
        AskFloorDialogActivity dialog = Robolectric.buildActivity(AskFloorDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the note comes with the dealer list, bound once its loan offer shows
        StandInRule.until(() -> ScreenTexts.of(dialog).contains("低息贷款"));
        ((EditText) dialog.findViewById(R.id.uphone)).setText("13900000000");
        StandInRule.until(() -> {
            if (!(ShadowDialog.getLatestDialog() instanceof NormalTipDialog)) {
                UsableViews.tap(dialog.findViewById(R.id.ask_price_submit_button));
            }
            return ShadowDialog.getLatestDialog() instanceof NormalTipDialog;
        });
        View note = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ScreenTexts.of(note).toString(), ScreenTexts.of(note).contains("您已询过此车，确定再次询价？"));
        assertEquals(null, standIn.server.lastRequest("/v2-car-privacyagreementdoc.html"));

        ScreenTexts.click(note, "确定");
        assertEquals("13900000000", standIn.await("/submit-lowprice.html").queryParameter("mobile"));
    }
}
