/*
 * Runs the login module's phone binding, forgotten-password and reset screens against the standIn
 * rule, which answers each backend path with a fixed JSON reply and records the requests. Each
 * test puts the replies it needs and opens a screen from an intent. It then fills in fields,
 * submits through the toolbar menu, and checks toasts, recorded form fields and the activity
 * result. A code-request reply with a 90 second interval is put before every test, and single
 * tests replace it.
 */
package com.dratetia.libraries.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/** The login module's screens: bind a phone, forgotten password and its reset, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginLibraryTest {

    /**
     * Every reply in this class is put under this host, and the forgot-password test shows the
     * screens accept this phone as well formed.
     */
    private static final String HOST = "account.example";
    private static final String PHONE = "13800000000";

    @Rule
    public StandInRule standIn = new StandInRule().withModules("clLogin");

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The interval in this reply, 90, is what the resend button counts down from in the bind
        // test.
        standIn.put(HOST, "/api_v2/get_sms_captcha", "{\"code\":1,\"data\":{\"get_captcha_interval\":90}}");
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so the screen's first requests
        // go out at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void submit(LoginBaseActivity activity) {
        // This fires the toolbar menu item with id 0, which the tests use as each screen's submit
        // action.
        activity.getToolbar().getMenu().performIdentifierAction(0, 0);
    }

    @Test
    public void bindPhoneRouteSendsTheCodeAndHandsTheResultBack() {
        standIn.put(HOST, "/api_v2/bind_phone", "{\"code\":1,\"data\":{\"secure_level\":2}}");
        LoginRouter.startBindPhone(app, PHONE);
        // The route only records a started intent; the activity is then built from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());

        BindPhoneActivity activity = open(BindPhoneActivity.class, started);
        // Opening the screen sends a code request for the phone given to the route.
        assertEquals(PHONE, standIn.await("get_sms_captcha").formField("phone"));
        // the server's interval replaces the 60 s wait once its answer is back
        TextView resend = activity.findViewById(R.id.cllg_button);
        // Either 90 or 89 is accepted, because the countdown may already have ticked once when the
        // text is read.
        StandInRule.until(() -> resend.getText().toString().contains("89") || resend.getText().toString().contains("90"));
        assertTrue(resend.getText().toString().contains("89") || resend.getText().toString().contains("90"));
        assertTrue(resend.getText().toString().endsWith("秒后重新获取"));

        submit(activity);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // An empty code is stopped on the device: a toast shows and no bind request is recorded.
        assertNull(standIn.server.lastRequest("bind_phone"));

        ((EditText) activity.findViewById(R.id.cllg_editText1)).setText("123456");
        submit(activity);
        StandInServer.RecordedRequest bind = standIn.await("bind_phone");
        assertEquals(PHONE, bind.formField("phone"));
        assertEquals("123456", bind.formField("captcha"));
        // The screen finishes only after the bind reply comes back, and it hands RESULT_OK to its
        // caller.
        StandInRule.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Opened again a moment after a code was sent, the screen sends none and counts the wait down. */
    @Test
    public void bindPhoneReopenedWithinTheWaitSendsNoSecondCode() {
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("phone", PHONE);
        // The first screen is closed at once, but its code request is still awaited so it is
        // counted.
        open(BindPhoneActivity.class, intent).finish();
        standIn.await("get_sms_captcha");
        BindPhoneActivity again = open(BindPhoneActivity.class, intent);
        long end = System.currentTimeMillis() + 1000;
        // A full second of real time passes so that a second code request, if one were sent, would
        // be recorded.
        StandInRule.until(() -> System.currentTimeMillis() > end);
        // Exactly one code request is expected across both openings, while the reopened screen
        // still shows the countdown.
        assertEquals(1, standIn.server.requests().stream().filter(r -> r.path.endsWith("get_sms_captcha")).count());
        TextView resend = again.findViewById(R.id.cllg_button);
        assertTrue(resend.getText().toString().endsWith("秒后重新获取"));
    }

    @Test
    public void graphicCaptchaIsAskedForThenSentWithTheCodeRequest() {
        // Code 15001 with a picture address and a ticket makes the screen ask for a picture code
        // before it sends another request.
        standIn.put(HOST, "/api_v2/get_sms_captcha",
                "{\"code\":15001,\"msg\":\"请先验证\",\"data\":{\"captcha_url\":\"https://account.example/captcha.png\",\"api_ticket\":\"t-1\"}}");
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("phone", PHONE);
        open(BindPhoneActivity.class, intent);
        standIn.await("get_sms_captcha");
        StandInRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The next code request must succeed, so the reply is swapped before the dialog is
        // confirmed.
        standIn.put(HOST, "/api_v2/get_sms_captcha", "{\"code\":1,\"data\":{}}");
        // The dialog's view holds the picture at child 0 and the answer field at child 1.
        android.view.ViewGroup captcha = (android.view.ViewGroup) shadowOf(dialog).getView();
        UsableViews.assertUsable(captcha.getChildAt(0)); // the picture, which a tap asks again
        EditText answer = (EditText) captcha.getChildAt(1);
        answer.setText("ab12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the quote module's start requests reach the stand-in too: count only the code requests
        StandInRule.until(() -> standIn.server.requests().stream().filter(r -> r.path.endsWith("get_sms_captcha")).count() >= 2);
        // The retried request carries the ticket from the first reply and the typed answer.
        StandInServer.RecordedRequest again = standIn.server.lastRequest("get_sms_captcha");
        assertEquals("t-1", again.formField("api_ticket"));
        assertEquals("ab12", again.formField("image_code"));
    }

    @Test
    public void forgotPasswordChecksThePhoneThenResetsItsPassword() {
        standIn.put(HOST, "/api_v2/reset_password", "{\"code\":1,\"data\":{\"uid\":\"7\"}}");
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, new Intent(app, ForgetPasswordActivity.class));
        // Each submit checks the phone on the device first: empty, then malformed, and only a
        // valid number opens the reset screen.
        submit(forget);
        assertEquals("输入手机号码为空", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.cllg_input_phone_et)).setText("12345");
        submit(forget);
        assertEquals("输入手机号码格式不对", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.cllg_input_phone_et)).setText(PHONE);
        submit(forget);
        Intent reset = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity activity = open(ResetPasswordActivity.class, reset);
        assertEquals(PHONE, standIn.await("get_sms_captcha").formField("phone"));
        // The reset screen sends a code to the phone from its intent and names that phone in its
        // text.
        assertEquals("验证码已发送至" + PHONE, ((TextView) activity.findViewById(R.id.cllg_textView)).getText().toString());
        ((EditText) activity.findViewById(R.id.cllg_input_code_et)).setText("4321");
        ((EditText) activity.findViewById(R.id.cllg_input_password_et)).setText("123");
        submit(activity);
        // A three-character password is refused on the device with a toast, before any reset
        // request.
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.cllg_input_password_et)).setText("secret-1");
        submit(activity);
        StandInServer.RecordedRequest sent = standIn.await("reset_password");
        assertEquals("4321", sent.formField("captcha"));
        assertEquals("secret-1", sent.formField("password"));
        StandInRule.until(activity::isFinishing);
        // The reset ends with RESULT_OK once the server reply arrives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
