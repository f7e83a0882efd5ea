/*
 * Robolectric tests that drive FillUserInfoActivity through taps, dialogs, activity results and
 * local broadcasts, then check the form fields the screen posts. extra_type 1000 with a
 * FillUserInfoPwdModel is the phone path: it posts to /api/register_with_complete_info and then
 * reads the user with the returned token. extra_type 1004 with a FillUserInfoOpenOauthModel is the
 * weixin path, which posts to /oauth/weixin. Each helper fills one field the way its picker
 * answers: the avatar through a dialog and a result intent, the birthday through the date dialog,
 * and the car and city through two synchronous broadcasts.
 */
package cn.branonex.dratetia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.StandInServer;
import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.model.login.FillUserInfoPwdModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.profile.DefaultAvatarActivity;

/**
 * Filling in the user's info after a phone registration (the manifest's FillUserInfoActivity, with
 * the phone step's model): nothing goes out while a field is missing; with nick, sex, a designer's
 * avatar, birthday, car and city it registers them with the phone's password and code, reads the
 * new user with the returned token and closes. A WeChat sign-up prefills the account's nick (cut to
 * ten) and sex, and asks a code only for a well-formed phone.
 */
@RunWith(RobolectricTestRunner.class)
public class FillUserInfoJobTest {

    /**
     * Every answer in these tests is registered under this host.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void filledInfoRegistersWithThePhoneStepAndSignsIn() {
        // Code 1 with token tok-9 and uid 2002; the following get_info request must carry that
        // token.
        standIn.put(HOST, "/api/register_with_complete_info",
                "{\"code\":1,\"is_available\":1,\"data\":{\"ac_token\":\"tok-9\",\"uid\":\"2002\"}}");
        standIn.put(HOST, "/user/get_info",
                "{\"code\":1,\"data\":{\"ac_token\":\"tok-9\",\"user\":{\"uid\":\"2002\",\"nick\":\"新车主\"}}}");
        FillUserInfoPwdModel model = new FillUserInfoPwdModel();
        model.setUsername("13912345678");
        model.setPassword("secret88");
        model.setCaptcha("246810");
        Intent intent = new Intent(app, FillUserInfoActivity.class)
                .putExtra("extra_type", 1000).putExtra("extra_model", model);
        FillUserInfoActivity screen = Robolectric.buildActivity(FillUserInfoActivity.class, intent).setup().get();
        assertEquals("完善资料", screen.getToolbar2().getTitle().toString());

        ((EditText) screen.findViewById(R.id.filluser_nick_tv)).setText("新车主");
        // With only the nick filled in, commit must send nothing. settle runs pending work first,
        // so the null check below is not read too early.
        screen.findViewById(R.id.filluser_commit_btn).performClick();
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/api/register_with_complete_info"));

        screen.findViewById(R.id.filluser_sex_layout).performClick();
        AlertDialog sexDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the sex list shows 男 and is later sent as sex 1.
        sexDialog.getListView().performItemClick(null, 1, 1);
        assertEquals("男", ((TextView) screen.findViewById(R.id.filluser_sex_tv)).getText().toString());

        Intent chooser = pickADesignersAvatar(screen);
        assertEquals(DefaultAvatarActivity.class.getName(), chooser.getComponent().getClassName());

        pickTheBirthday(screen);
        assertEquals("1990-05-20", ((TextView) screen.findViewById(R.id.filluser_birthday_tv)).getText().toString());

        answerTheCarAndCity(screen);
        assertEquals("轩逸", ((TextView) screen.findViewById(R.id.filluser_cartype_tv)).getText().toString());
        assertEquals("上海", ((TextView) screen.findViewById(R.id.filluser_city_tv)).getText().toString());

        screen.findViewById(R.id.filluser_commit_btn).performClick();
        // Everything goes as form fields of a single request. cartype and cityid come from the
        // broadcasts, and avatar is the result's pic extra without its domain.
        StandInServer.RecordedRequest register = standIn.await("/api/register_with_complete_info");
        assertEquals("13912345678", register.formField("phone"));
        assertEquals("secret88", register.formField("password"));
        assertEquals("246810", register.formField("captcha"));
        assertEquals("新车主", register.formField("nick"));
        assertEquals("avatar/7.png", register.formField("avatar"));
        assertEquals("1", register.formField("sex"));
        assertEquals("77", register.formField("cartype"));
        assertEquals("310100", register.formField("cityid"));
        // 1990-05-20 at 00:00 UTC is 643161600 seconds after the epoch, above this bound. Only a
        // lower bound is checked, so the time of day and time zone do not matter.
        assertTrue(Long.parseLong(register.formField("birthday")) > 600000000L);

        assertEquals("tok-9", standIn.await("/user/get_info").queryParameter("ac_token"));
        StandInRule.until(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weixinSignUpPrefillsTheAccountAndAsksACodeOnlyForAWellFormedPhone() {
        standIn.put(HOST, "/api/get_captcha", "{\"code\":1}");
        // The name has spaces at both ends and twelve characters. The nick shows the first ten
        // after trimming, and sex 0 shows 女.
        FillUserInfoActivity screen = weixinSignUp("  一二三四五六七八九十十一 ", 0);
        assertEquals("一二三四五六七八九十", ((EditText) screen.findViewById(R.id.filluser_nick_tv)).getText().toString());
        assertEquals("女", ((TextView) screen.findViewById(R.id.filluser_sex_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filluser_phone_layout).getVisibility());

        // the agreement is not accepted yet: nothing is registered
        screen.findViewById(R.id.filluser_commit_btn).performClick();
        EditText phone = screen.findViewById(R.id.filluser_phone_et);
        // A seven-digit phone must not trigger a code request.
        phone.setText("1391234");
        screen.findViewById(R.id.filluser_captcha_btn).performClick();
        StandInRule.settle();
        // Neither the code request nor the sign-up has gone out.
        assertNull(standIn.server.lastRequest("/api/get_captcha"));
        assertNull(standIn.server.lastRequest("/oauth/weixin"));

        phone.setText("13912345678");
        screen.findViewById(R.id.filluser_captcha_btn).performClick();
        assertEquals("13912345678", standIn.await("/api/get_captcha").formField("phone"));
        // Once a code has been requested, the button stays disabled.
        assertFalse(screen.findViewById(R.id.filluser_captcha_btn).isEnabled());
    }

    @Test
    public void weixinSignUpSendsTheChosenBirthday() {
        // The sign-up is refused, but the test checks only what was sent.
        standIn.put(HOST, "/oauth/weixin", "{\"code\":0,\"msg\":\"验证码错误\"}");
        FillUserInfoActivity screen = weixinSignUp("小王", 1);
        ((EditText) screen.findViewById(R.id.filluser_phone_et)).setText("13912345678");
        ((EditText) screen.findViewById(R.id.filluser_captcha_et)).setText("246810");
        // Ticks the agreement checkbox, which the previous test leaves unticked and without which
        // commit sends nothing.
        screen.findViewById(R.id.filluser_treaty_checkbox).performClick();
        pickADesignersAvatar(screen);
        pickTheBirthday(screen);
        answerTheCarAndCity(screen);

        screen.findViewById(R.id.filluser_commit_btn).performClick();
        StandInServer.RecordedRequest register = standIn.await("/oauth/weixin");
        assertEquals("13912345678", register.formField("phone"));
        assertTrue(Long.parseLong(register.formField("birthday")) > 600000000L);
    }

    /**
     * Clicks every TextView under view whose text equals text, not just the first, because the
     * loop goes on through the remaining siblings after a match.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    private FillUserInfoActivity weixinSignUp(String username, int sex) {
        FillUserInfoOpenOauthModel model = new FillUserInfoOpenOauthModel();
        model.setUsername(username);
        model.setSex(sex);
        Intent intent = new Intent(app, FillUserInfoActivity.class)
                .putExtra("extra_type", 1004).putExtra("extra_model", model);
        return Robolectric.buildActivity(FillUserInfoActivity.class, intent).setup().get();
    }

    /** Taps the avatar, picks a designer's work and answers with avatar/7.png; gives the chooser's intent. */
    private Intent pickADesignersAvatar(FillUserInfoActivity screen) {
        screen.findViewById(R.id.filluser_head).performClick();
        // The avatar tap opens a dialog; clicking its designer's-work entry starts the chooser,
        // whose result is then delivered with domain and pic extras.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设计师作品");
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("domain", "https://img.example/").putExtra("pic", "avatar/7.png"));
        return chooser;
    }

    private void pickTheBirthday(FillUserInfoActivity screen) {
        screen.findViewById(R.id.filluser_birthday_layout).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so (1990, 4, 20) is shown as 1990-05-20.
        birthday.updateDate(1990, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the date callback has run before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The car type and city screens answer with these broadcasts. */
    private void answerTheCarAndCity(FillUserInfoActivity screen) {
        BisCarCategory car = new BisCarCategory();
        car.setCategory_id("77");
        car.setCategory_name("轩逸");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(screen);
        // sendBroadcastSync delivers to receivers before it returns, so the car and city fields
        // are set when this helper returns. The receivers must already be registered by the
        // running screen.
        broadcasts.sendBroadcastSync(new Intent("receiver_tag_car_model").putExtra("tag_car_model", car));
        broadcasts.sendBroadcastSync(new Intent("action_update_city")
                .putExtra("tag_city_id", "310100").putExtra("tag_address", "上海"));
    }
}
