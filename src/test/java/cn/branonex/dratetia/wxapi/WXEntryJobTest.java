/*
 * Delivers WeChat's answers through the WeChat SDK's own message call, so the app's entry screens
 * receive them as a reply from the WeChat app would arrive, and checks where each answer goes.
 * Each test first starts a request on the app's side, so a listener is waiting: a sign-in from the
 * login landing, a share through ShareManager, or a payment through ClPayManager. Only then does
 * the test deliver the answer with fromWeChat. The outcomes list collects the callbacks in the
 * order they fire.
 */
package cn.branonex.dratetia.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clpay.callback.PayCallback;
import com.dratetia.clpay.sdk.ClPayManager;
import com.dratetia.clpay.sdk.PayChannel;
import com.dratetia.clpay.sdk.PayStatus;
import com.dratetia.clpay.standin.PayChannelStandIn;
import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.information.ShareInfoModel;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.login.LoginMainActivity;
import cn.branonex.dratetia.ui.StandInRule;

/**
 * WeChat's answers as the WeChat app sends them (its SDK's message to the app's wxapi screens):
 * a sign-in answer goes on to the login landing's sign-in with the server, a share answer to the
 * share's listener, and a pay answer is checked with the pay server (unpaid: the payment fails).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryJobTest {

    /**
     * standIn.await waits for the app's request to a path and returns it; the sign-in test reads a
     * form field of it.
     */
    @Rule
    public StandInRule standIn = new StandInRule().withModules("clLogin");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here in firing order; the share and pay tests compare the whole list, so
     * the order is part of what they check.
     */
    private final List<String> outcomes = new ArrayList<>();

    /** The intent that WeChat's SDK sends to the app's entry screen with the answer. */
    private Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The answer travels as a Bundle, the same form the entry screen reads it back from.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        // The content carries the app id taken from resources.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.share_wechat_app_id);
        args.bundle = bundle;
        // The send is made from a context that reports WeChat's entry package name, so the message
        // arrives as one from the WeChat app.
        ContextWrapper weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        // The send must succeed; the intent it started is then taken from the application's shadow
        // and given the token extras.
        assertTrue(MMessageActV2.send(weChat, args));
        // WeChat marks its messages with the token and its platform id
        return shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_PLATFORMID_KEY, ConstantsAPI.Token.WX_TOKEN_PLATFORMID_VALUE);
    }

    @Test
    public void theSignInAnswerGoesToTheLoginLandingsSignIn() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // requireLogin opens the login landing from this screen; that started intent builds
        // LoginMainActivity below.
        LoginGuard.getInstance().requireLogin(screen, new LoginGuard.LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }
        });
        LoginMainActivity landing = Robolectric.buildActivity(LoginMainActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        landing.findViewById(R.id.weichat_login_btn).performClick();
        // The sign-in request fails at once, so the test waits for its toast before sending the
        // answer.
        StandInRule.until(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // no WeChat app on this device: the landing says the sign-in failed
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // This code must come back as the access_token form field of the server sign-in, which
        // shows the entry screen passed it on.
        resp.code = "wx-code-7";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertEquals("wx-code-7", standIn.await("/oauth/login_by_unionid").formField("access_token"));
        // After passing the answer on, the entry screen finishes itself.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledShareReachesTheSharesListener() {
        ShareInfoModel info = new ShareInfoModel();
        info.setTitle("https://img.test/a.png");
        info.setText("Topic title");
        info.setImageUrl("Topic summary");
        info.setThumbUrl("https://m.test/topic/1");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().doShare(screen, 4, info, new ShareCallback() {
            @Override
            public void onComplete(Bundle data) {
                outcomes.add("complete");
            }

            @Override
            public void onCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onError(int code, String message) {
                outcomes.add("error");
            }
        });
        // Without the WeChat app the share reports an error first; waiting for it keeps the
        // expected order error, then cancel.
        StandInRule.until(() -> outcomes.contains("error"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A user-cancel code must reach the listener as onCancel and not as an error.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup();
        StandInRule.until(() -> outcomes.contains("cancel"));
        // the request failed at once without the WeChat app, then WeChat's answer came
        assertEquals(List.of("error", "cancel"), outcomes);
    }

    @Test
    public void aPayAnswerOfDoneCountsOnlyWhenThePayServerHoldsTheOrderPaid() {
        // Clears what PayChannelStandIn recorded before, so getPayments below holds only this
        // test's payment.
        PayChannelStandIn.reset();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The amount 30.00 and order S9 come back from getPayments as the one entry
        // weixin:S9:30.00, the channel, order and amount joined with colons.
        ClPayManager.getInstance().newPayment(screen, "30.00", "S9")
                .setPayChannels("weixin")
                .setCallback(new PayCallback() {
                    @Override
                    public void onSuccess() {
                        outcomes.add("paid");
                    }

                    @Override
                    public void onCancel() {
                        outcomes.add("cancel");
                    }

                    @Override
                    public void onError(int code, String message) {
                        outcomes.add(message);
                    }
                })
                .build().pay(PayChannel.WECHAT, false);
        // Drops whatever pay itself reported, so only what follows the answer is compared.
        outcomes.clear();

        PayResp resp = new PayResp();
        // An OK from WeChat alone does not count as paid: the order is checked with the pay
        // server, and while it is UNPAID, onError receives the message compared below.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        assertEquals(List.of("未支付"), outcomes);
        assertTrue(entry.isFinishing());
        assertEquals(List.of("weixin:S9:30.00"), PayChannelStandIn.getPayments());
        assertEquals(PayStatus.UNPAID, PayChannelStandIn.orderStatus("S9"));
    }
}
