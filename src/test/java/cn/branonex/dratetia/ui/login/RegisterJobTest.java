/*
 * Walks the register and reset screens one step at a time, building each activity from the Intent
 * the previous one recorded. Pressing the toolbar menu item with id 1 confirms a step. Refused
 * input is shown by settling pending work and finding no recorded request for the path. Accepted
 * input is shown by awaiting the request and reading its form fields. The extra_type value picks
 * what the code step does: the register flow carries 10000, and the code sign-in test starts the
 * code step directly with 10001. The resend test moves the main looper's clock past the minute
 * instead of waiting.
 */
package cn.branonex.dratetia.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.StandInRule;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;

/**
 * Registering with a phone: the login landing's register button opens the phone step, which
 * refuses an empty or malformed phone and else asks the backend for a code and opens the code
 * step; there a password of the wrong length is refused and a right one registers the phone,
 * code and password. The login screen's "forgot password" opens the phone step as a reset; its
 * login sends nothing for a malformed phone, an empty or short password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Host under which every reply in this class is registered.
     */
    private static final String HOST = "forum.example";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerStepsCheckTheirFieldsAndSendPhoneCodeAndPassword() {
        // The code request gets a reply with code 1. The register reply carries another code and a
        // message; the test checks only what was sent, not how the screen handles that reply.
        standIn.put(HOST, "/api/get_captcha", "{\"code\":1}");
        standIn.put(HOST, "/api/register", "{\"code\":0,\"msg\":\"验证码错误\"}");
        LoginMainActivity landing = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent(app, LoginMainActivity.class)).setup().get();
        landing.findViewById(R.id.login_main_register_btn).performClick();
        Intent started = shadowOf(landing).getNextStartedActivity();
        assertEquals(RegisterStepOneActivity.class.getName(), started.getComponent().getClassName());

        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class, started).setup().get();
        // The same activity shows this title when opened for registering and 重置密码 when opened as a
        // reset.
        assertEquals("注册", one.getToolbar2().getTitle().toString());
        // The first press comes while the phone field is still empty.
        one.getToolbar2().getMenu().performIdentifierAction(1, 0);
        ((EditText) one.findViewById(R.id.phone_et)).setText("12345");
        // Five digits is a malformed phone.
        one.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // Settling runs pending work, so a request, had one gone out, would be recorded before the
        // null check.
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/api/get_captcha"));

        ((EditText) one.findViewById(R.id.phone_et)).setText("13912345678");
        one.getToolbar2().getMenu().performIdentifierAction(1, 0);
        assertEquals("13912345678", standIn.await("/api/get_captcha").formField("phone"));
        // Step two opens only after the code reply arrives, so the test waits for the recorded
        // start before reading it.
        StandInRule.until(() -> shadowOf(one).peekNextStartedActivity() != null);
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(RegisterStepTwoActivity.class.getName(), next.getComponent().getClassName());
        // 10000 is the type this register flow carries; the 0 default would show up only if the
        // extra were missing.
        assertEquals(10000, next.getIntExtra("extra_type", 0));

        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, next).setup().get();
        // The phone typed in step one reaches step two through the Intent and appears in its
        // prompt.
        assertEquals("验证码已发送到手机号码13912345678", ((TextView) two.findViewById(R.id.register_phone)).getText().toString());
        ((EditText) two.findViewById(R.id.captcha_et)).setText("246810");
        ((EditText) two.findViewById(R.id.pwd_et)).setText("12345");
        // A five-character password is refused; the eight-character one below goes out.
        two.getToolbar2().getMenu().performIdentifierAction(1, 0);
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/api/register"));

        ((EditText) two.findViewById(R.id.pwd_et)).setText("secret88");
        two.getToolbar2().getMenu().performIdentifierAction(1, 0);
        // Phone, code and password are all sent in a single register request.
        backend.StandInServer.RecordedRequest register = standIn.await("/api/register");
        assertEquals("13912345678", register.formField("phone"));
        assertEquals("246810", register.formField("captcha"));
        assertEquals("secret88", register.formField("password"));
    }

    @Test
    public void theCodeStepAsksForANewCodeAgainOnceTheMinuteIsOver() {
        standIn.put(HOST, "/api/get_captcha", "{\"code\":1}");
        // Built with the same extras step one would set, so the code step can be tested on its
        // own.
        Intent intent = new Intent(app, RegisterStepTwoActivity.class)
                .putExtra("extra_type", 10000).putExtra("extra_phone", "13912345678");
        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, intent).setup().get();
        // no code was sent in the last minute, so the screen asks for one itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("13912345678", standIn.await("/api/get_captcha").formField("phone"));
        StandInRule.settle();
        View resend = two.findViewById(R.id.captcha_retry_btn);
        // The resend button stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());

        // Sixty-one seconds takes the clock beyond the minute, and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void aCodeSignInWithoutACarGoesOnToTheCarTypes() {
        standIn.put(HOST, "/api/get_captcha", "{\"code\":1}");
        // The reply carries a token and a uid for the phone's account.
        standIn.put(HOST, "/api/phone_register", "{\"code\":1,\"data\":{\"ac_token\":\"tok-5\",\"uid\":\"2005\"}}");
        Intent intent = new Intent(app, RegisterStepTwoActivity.class)
                .putExtra("extra_type", 10001).putExtra("extra_phone", "13912345678");
        RegisterStepTwoActivity two = Robolectric.buildActivity(RegisterStepTwoActivity.class, intent).setup().get();
        ((EditText) two.findViewById(R.id.captcha_et)).setText("246810");
        // With type 10001 only the code is filled in, and the confirm press sends it to
        // /api/phone_register instead of /api/register.
        two.getToolbar2().getMenu().performIdentifierAction(1, 0);

        assertEquals("246810", standIn.await("/api/phone_register").formField("captcha"));
        // The next screen opens only after the reply is handled, so wait for the recorded start.
        StandInRule.until(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(CarTypeListActivity.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOpensThePhoneStepAsAReset() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000000");
        login.findViewById(R.id.findback_pwd_btn).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterStepOneActivity.class.getName(), started.getComponent().getClassName());
        RegisterStepOneActivity one = Robolectric.buildActivity(RegisterStepOneActivity.class, started).setup().get();
        assertEquals("重置密码", one.getToolbar2().getTitle().toString());
        assertEquals("13800000000", ((TextView) one.findViewById(R.id.phone_et)).getText().toString());
    }

    @Test
    public void loginSendsNothingForAMalformedPhoneOrAShortPassword() {
        // A refusal reply, so a login that does go out must leave the screen open.
        standIn.put(HOST, "/api/login", "{\"code\":0,\"msg\":\"密码错误\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        EditText phone = login.findViewById(R.id.login_phone_et);
        EditText password = login.findViewById(R.id.login_pwd_et);
        // Seven digits is malformed; the next two presses pair a good phone with an empty and then
        // a five-character password, and none of the three should send anything.
        phone.setText("1380000");
        password.setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        phone.setText("13800000000");
        password.setText("");
        login.findViewById(R.id.login_btn).performClick();
        password.setText("12345");
        login.findViewById(R.id.login_btn).performClick();
        // One settle covers all three presses before checking that no login request was recorded.
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/api/login"));

        // a well-formed pair goes out; the backend's refusal keeps the screen open
        password.setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("secret1", standIn.await("/api/login").formField("password"));
        // After settling, the reply has been handled, so isFinishing reflects the refusal rather
        // than work still pending.
        StandInRule.settle();
        assertFalse(login.isFinishing());
    }
}
