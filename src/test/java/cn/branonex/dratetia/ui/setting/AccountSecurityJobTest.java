/*
 * Steps through the account screens that settings lead to, each built from the intent the previous
 * screen started, with a canned body for every backend call. Requests are checked by awaiting them
 * on the rule and reading their form fields, and absent calls by lastRequest returning null.
 * Screens that finish are waited on with isFinishing before their next intent is read. The
 * deletion's code dialog is found among its activity's fragments by dialog.
 */
package cn.branonex.dratetia.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * The account screens of the settings: binding a phone in two steps (code asked, code checked,
 * phone bound, success shown), the security entry asking the backend for the account's state and
 * leading to the deletion, which needs the agreement, sends the reason, asks an SMS code and on
 * the right code deletes the account and shows that it is gone; the share entry's platform toggles.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityJobTest {

    /**
     * Every test runs with a signed-in user.
     */
    @Rule
    public StandInRule standIn = new StandInRule().signedIn();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bindingAPhoneAsksACodeChecksItAndShowsTheBoundPhone() {
        // One body per step of binding: code sent, code checked with no user in data, phone bound.
        standIn.put("forum.example", "/api/get_bind_captcha", "{\"code\":1}");
        standIn.put("forum.example", "/user/verify_captcha", "{\"code\":1,\"data\":{}}");
        standIn.put("forum.example", "/user/bind_phone", "{\"code\":1}");
        // Hand type 1 selects binding, as the title checked below confirms.
        Intent intent = new Intent(app, SecurityGetCodeActivity.class).putExtra("tag_bind_hand_type", 1);
        SecurityGetCodeActivity ask = Robolectric.buildActivity(SecurityGetCodeActivity.class, intent).setup().get();
        assertEquals("绑定手机号码", ask.getToolbar2().getTitle().toString());
        ((EditText) ask.findViewById(R.id.bind_phone_input)).setText("13912345678");
        UsableViews.tap(ask.findViewById(R.id.bind_phone_submit));
        // await returns the recorded request, so the typed phone is read back from its form
        // fields.
        assertEquals("13912345678", standIn.await("/api/get_bind_captcha").formField("phone"));
        // peek leaves the intent in place for getNextStartedActivity to take.
        StandInRule.until(() -> shadowOf(ask).peekNextStartedActivity() != null);
        Intent check = shadowOf(ask).getNextStartedActivity();
        assertEquals(SecurityUpdatePhoneOrPasswdActivity.class.getName(), check.getComponent().getClassName());

        SecurityUpdatePhoneOrPasswdActivity verify = Robolectric.buildActivity(SecurityUpdatePhoneOrPasswdActivity.class, check).setup().get();
        // The phone typed in the first step reaches the check screen through the intent.
        assertEquals("13912345678", ((TextView) verify.findViewById(R.id.bind_phone_input)).getText().toString());
        ((EditText) verify.findViewById(R.id.bind_phone_code)).setText("123456");
        UsableViews.tap(verify.findViewById(R.id.bind_phone_submit));
        assertEquals("123456", standIn.await("/user/verify_captcha").formField("captcha"));
        // With an empty data object from verify_captcha, the check goes on to bind the phone.
        assertEquals("13912345678", standIn.await("/user/bind_phone").formField("phone"));
        StandInRule.until(verify::isFinishing);
        Intent success = shadowOf(verify).getNextStartedActivity();
        assertEquals(BindPhoneSuccessActivity.class.getName(), success.getComponent().getClassName());

        BindPhoneSuccessActivity done = Robolectric.buildActivity(BindPhoneSuccessActivity.class, success).setup().get();
        assertEquals("13912345678", ((TextView) done.findViewById(R.id.phone_num)).getText().toString());
    }

    @Test
    public void aPhoneBoundToAnotherUserOpensThatUserInsteadOfBindingIt() {
        // Here data names another user (uid 2002, 老李) holding the phone, so the screen must open
        // that user instead of binding.
        standIn.put("forum.example", "/user/verify_captcha",
                "{\"code\":1,\"data\":{\"user\":{\"uid\":\"2002\",\"nick\":\"老李\"}}}");
        standIn.put("forum.example", "/user/bind_phone", "{\"code\":1}");
        // Built straight from the extras the first step would pass, which skips the code request.
        Intent check = new Intent(app, SecurityUpdatePhoneOrPasswdActivity.class)
                .putExtra("tag_bind_phone_num", "13912345678").putExtra("tag_bind_hand_type", 1);
        SecurityUpdatePhoneOrPasswdActivity verify = Robolectric.buildActivity(SecurityUpdatePhoneOrPasswdActivity.class, check).setup().get();
        ((EditText) verify.findViewById(R.id.bind_phone_code)).setText("123456");
        UsableViews.tap(verify.findViewById(R.id.bind_phone_submit));
        standIn.await("/user/verify_captcha");
        StandInRule.until(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent bound = shadowOf(verify).getNextStartedActivity();
        assertNotNull(bound);
        assertEquals(BindPhoneActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals("老李", ((cn.branonex.dratetia.model.UserInfo) bound.getParcelableExtra("extra_user")).getNick());
        // bind_phone is served, so a null lastRequest shows the call was never made rather than
        // that it failed.
        assertNull(standIn.server.lastRequest("/user/bind_phone"));
    }

    @Test
    public void securityEntryAsksTheAccountStateAndLeadsToTheDeletion() {
        // secure_status answers with code 0 and a message; the flow still goes on to the deletion.
        standIn.put("forum.example", "/user/secure_status", "{\"code\":0,\"msg\":\"请稍后再试\"}");
        standIn.put("forum.example", "/UserNew/deactivate", "{\"code\":1}");
        // The SMS code and the deletion go to a different host from the forum calls.
        standIn.put("account.example", "/api_v2/get_sms_captcha", "{\"code\":1,\"data\":{\"get_captcha_interval\":60}}");
        standIn.put("account.example", "/api_v2/deactivate_account", "{\"code\":1}");
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class,
                new Intent(app, SettingConfigActivity.class)).setup().get();
        UsableViews.tap(settings.findViewById(R.id.cl_account_settings));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SecurityAccountActivity.class.getName(), started.getComponent().getClassName());
        SecurityAccountActivity security = Robolectric.buildActivity(SecurityAccountActivity.class, started).setup().get();
        // Building the security screen is enough to send the status request.
        assertNotNull(standIn.await("/user/secure_status"));

        UsableViews.tap(security.findViewById(R.id.cl_btn_delete_account));
        Intent delete = shadowOf(security).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), delete.getComponent().getClassName());
        DeleteAccountActivity screen = Robolectric.buildActivity(DeleteAccountActivity.class, delete).setup().get();
        ((EditText) screen.findViewById(R.id.passwordInput)).setText("不再开车了");

        // without the agreement nothing is sent
        UsableViews.tap(screen.findViewById(R.id.logoutBtn));
        // settle lets pending work finish, so the null check below proves no request was sent, not
        // merely a late one.
        StandInRule.settle();
        assertNull(standIn.server.lastRequest("/UserNew/deactivate"));

        ((CheckBox) screen.findViewById(R.id.agreeCheck)).setChecked(true);
        UsableViews.tap(screen.findViewById(R.id.logoutBtn));
        // The reason typed into passwordInput goes out as the reason field once agreeCheck is
        // ticked.
        assertEquals("不再开车了", standIn.await("/UserNew/deactivate").formField("reason"));
        // The dialog fragment can exist before its Dialog does; dialog returns null until both are
        // there.
        StandInRule.until(() -> dialog(screen) != null);
        DialogFragment dialog = dialog(screen);
        View root = dialog.getDialog().getWindow().getDecorView();
        // the dialog asks the SMS code as it opens (its 重新发送 is hidden while the countdown runs)
        assertEquals("deactivate", standIn.await("/api_v2/get_sms_captcha").formField("action"));
        // The countdown showing means the dialog has taken the SMS response with its interval of
        // 60.
        StandInRule.until(() -> root.findViewById(R.id.countdown).getVisibility() == View.VISIBLE);

        // Typing the code is all it takes; no button is tapped before the deletion request
        // appears.
        UsableViews.type(root.findViewById(R.id.codeInput), "654321");
        assertEquals("654321", standIn.await("/api_v2/deactivate_account").formField("captcha"));
        StandInRule.until(screen::isFinishing);
        Intent gone = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeleteSuccessfulActivity.class.getName(), gone.getComponent().getClassName());
        // The success screen only has to build from the intent.
        Robolectric.buildActivity(DeleteSuccessfulActivity.class, gone).setup();
    }

    /**
     * Returns the first DeleteAccountCaptchaDialogFragment whose Dialog has been created, or null,
     * so it can serve as a wait condition.
     */
    private static DialogFragment dialog(DeleteAccountActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeleteAccountCaptchaDialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void shareEntryShowsAToggleForEachPlatform() {
        SettingConfigActivity settings = Robolectric.buildActivity(SettingConfigActivity.class,
                new Intent(app, SettingConfigActivity.class)).setup().get();
        // The share row starts the share manager from the same settings screen.
        UsableViews.tap(settings.findViewById(R.id.cl_share_manager));
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingShareManagerActivity.class.getName(), started.getComponent().getClassName());

        SettingShareManagerActivity screen = Robolectric.buildActivity(SettingShareManagerActivity.class, started).setup().get();
        assertEquals("分享管理", screen.getToolbar2().getTitle().toString());
        // neither platform's app is on the device
        assertFalse(((ToggleButton) screen.findViewById(R.id.setting_share_weibo_toggle)).isChecked());
        assertFalse(((ToggleButton) screen.findViewById(R.id.setting_share_qq_toggle)).isChecked());
    }
}
