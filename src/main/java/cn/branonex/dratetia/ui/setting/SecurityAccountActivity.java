/*
 * Shows the account security screen: it fetches the user's secure status, fills the phone,
 * password and third-party binding rows with click actions chosen from that status, and saves the
 * returned security level in UserPrefs. loadSecureStatus is the one refresh path; it runs from
 * initViews, after a successful binding in bindWechat, and when a MessageEvent with code 1002
 * arrives. The activity registers on the default EventBus in initViews and unregisters in
 * onDestroy, and it closes itself when a LoginEvent of type 3 is posted. The content container is
 * only made visible here after a successful status load.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.event.MessageEvent;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.UserSecureStatusModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.clshare.core.ShareCallback;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.login.event.LoginEvent;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The tips dialog used for every loading, failure and error message here is inherited from
 * ShareActivity.
 */
public class SecurityAccountActivity extends ShareActivity {

    /**
     * Opens DeleteAccountActivity when tapped; the listener is set once in initViews.
     */
    private TextView deleteText;

    /**
     * Set to VISIBLE only inside the success branch of loadSecureStatus.
     */
    private View contentView;
    private ImageView imgLevel;

    /**
     * Each text/status pair below is rewritten on every bindSecureStatus call, so the rows always
     * reflect the latest server response.
     */
    private TextView phoneText;
    private TextView phoneStatusText;
    private TextView passwordText;
    private TextView passwordStatusText;
    private TextView wechatText;
    private TextView wechatStatusText;

    /**
     * Runs the ShareManager authorization with platform code 4, then posts the returned
     * access_token, unionid and openid to UserApi.bindWeixin; a successful bind triggers
     * loadSecureStatus so the binding row and level come from the server rather than being set
     * locally.
     */
    private void bindWechat() {
        tips.showLoading("正在连接微信...");
        ShareManager.getInstance().doAuth2(this, 4, new ShareCallback() {
            @Override
            public void onComplete(Bundle bundle) {

                // A null bundle or an empty access token counts as failure; unionid and openid are
                // not checked and go into the map as returned.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("access_token"))) {
                    String because = bundle.getString("access_token");// accessToken
                    String unionid = bundle.getString("unionid"); // unionid
                    String openid = bundle.getString("openid"); // openId

                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", because);
                    params.put("unionid", unionid);
                    params.put("openid", openid);
                    // Replaces the connecting message while the bind request runs.
                    tips.showLoading("");
                    DataFactory.create(UserApi.class)
                            .bindWeixin(params)
                            .enqueue(new Callback<JsonBaseResult>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                                    // On success the loading state is not dismissed here;
                                    // loadSecureStatus shows its own loading and dismisses it
                                    // after binding the new status.
                                    ResultKt.handleResult(response, result -> {
                                        loadSecureStatus();
                                        return null;
                                    }, info -> {
                                        tips.showFail(info);
                                        return null;
                                    });

                                }

                                @Override
                                public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable t) {
                                    // Network or conversion failures share the generic fail
                                    // message.
                                    tips.showFail("");
                                }
                            });

                } else {
                    tips.showFail("");
                }
            }

            @Override
            public void onCancel() {
                // A cancelled authorization is treated the same as a failed one.
                tips.showFail("");
            }

            @Override
            public void onError(int code, String msg) {
                // The SDK error code is appended so the user sees which error occurred.
                tips.showFail("授权出错,错误码：" + code + "");
            }
        });
    }

    /**
     * Fetches UserSecureStatusModel; the success callback shows the content, binds the rows and
     * dismisses tips, while any server or network error goes to showError instead.
     */
    private void loadSecureStatus() {
        tips.showLoading("");
        DataFactory.create(UserApi.class)
                .getSecureStatus()
                .enqueue(new Callback<JsonGlobalResult<UserSecureStatusModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonGlobalResult<UserSecureStatusModel>> call, @NonNull Response<JsonGlobalResult<UserSecureStatusModel>> response) {
                        ResultKt.handleGlobalResult(response, result -> {
                            // The container is shown before the rows are bound, so a failed first
                            // load leaves the content hidden.
                            contentView.setVisibility(View.VISIBLE);
                            bindSecureStatus(result);
                            tips.dismiss();
                            return null;
                        }, info -> {
                            tips.showError(info,true);
                            return null;
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonGlobalResult<UserSecureStatusModel>> call, @NonNull Throwable t) {
                        tips.showError("",true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from being called when initViews never reached the register
        // call.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(MessageEvent event){
        // Any MessageEvent with code 1002 refreshes the status; other codes are ignored.
        if(event.code == 1002){
            loadSecureStatus();
        }
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        // SettingConfigActivity posts LoginEvent(3) after a successful logout, so this screen
        // closes with it.
        if (event.type == 3) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cl_activity_setting_account;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("");

        contentView = findViewById(R.id.cl_container);

        imgLevel = findViewById(R.id.cl_iv_account_secure_level);

        phoneText = findViewById(R.id.cl_et_phone_number);
        phoneStatusText = findViewById(R.id.cl_tv_bind_phone_status);

        passwordText = findViewById(R.id.cl_te_edit_password);
        passwordStatusText = findViewById(R.id.cl_te_edit_password_status);

        wechatStatusText = findViewById(R.id.cl_hasWeChat);
        wechatText = findViewById(R.id.cl_unboundWeChat);

        deleteText = findViewById(R.id.cl_btn_delete_account);

        // Registering before the first load means events posted while the request is in flight
        // still reach this activity.
        EventBus.getDefault().register(this);

        loadSecureStatus();

        deleteText.setOnClickListener(v -> {
            Intent it = new Intent(v.getContext(), DeleteAccountActivity.class);
            startActivity(it);
        });

    }

    /**
     * Binds each row and replaces its click listener on every call, so repeated loads swap
     * handlers instead of stacking them.
     */
    private void bindSecureStatus(UserSecureStatusModel model) {
        // A phone of "0" counts as unbound just like an empty one; for example phone "0" falls
        // into the else branch and tapping opens the bind-phone flow.
        boolean hasPhone = !TextUtils.isEmpty(model.phone) && !"0".equals(model.phone);
        if (hasPhone) {
            phoneText.setText(model.phone);
            phoneStatusText.setText("");
            phoneStatusText.setTextColor(Color.parseColor(""));
            // With a phone bound, tapping the number opens a confirmation dialog whose positive
            // button starts ChattingActivity with user_id "89".
            phoneText.setOnClickListener((view) -> {
                AlertDialogs.create(SecurityAccountActivity.this)
                        .setMessage("如果您希望更换手机号码，请联系车轮小秘书")
                        .setPositiveButton("",(dialog, which) -> {
                            Intent chatIntent = new Intent(SecurityAccountActivity.this, ChattingActivity.class);
                            chatIntent.putExtra("user_id", "89");
                            startActivity(chatIntent);
                        }).setNegativeButton("",null)
                        .show();
            });
        } else {
            phoneStatusText.setText("");
            phoneStatusText.setTextColor(Color.parseColor(""));
            phoneText.setText("");
            phoneText.setOnClickListener((view) -> {
                LoginRouter.startBindPhone(view.getContext(), "");
            });
        }

        // When a password exists it can always be changed; otherwise the phone check below decides
        // whether the user first has to bind a phone.
        if (model.if_set_pwd == 1) {
            passwordStatusText.setText("");
            passwordStatusText.setTextColor(Color.parseColor(""));
            passwordText.setOnClickListener((view) -> {
                // The lambda captures this model, so the phone passed is the one from the load
                // that set the listener.
                LoginRouter.startUpdatePassword(view.getContext(), model.phone);
            });
        } else {
            passwordStatusText.setText("");
            passwordStatusText.setTextColor(Color.parseColor(""));
            if (hasPhone) {
                passwordText.setOnClickListener((view) -> {
                    LoginRouter.startUpdatePassword(view.getContext(), model.phone);
                });
            } else {
                // 未绑定手机号码
                passwordText.setOnClickListener((view) -> {
                    LoginRouter.startBindPhone(view.getContext(), "");
                });
            }
        }

        // A bound account gets a dialog leading to the chat screen; an unbound one starts
        // bindWechat on tap.
        if (model.if_bind_wechat == 1) {
            wechatStatusText.setText("");
            wechatStatusText.setTextColor(Color.parseColor(""));
            wechatText.setOnClickListener((view) -> {
                AlertDialogs.create(SecurityAccountActivity.this)
                        .setMessage("")
                        .setPositiveButton("",(dialog, which) -> {
                            Intent it = new Intent(SecurityAccountActivity.this, ChattingActivity.class);
                            it.putExtra("user_id", "89");
                            startActivity(it);
                        }).setNegativeButton("",null)
                        .show();
            });
        } else {
            wechatStatusText.setText("");
            wechatStatusText.setTextColor(Color.parseColor(""));
            wechatText.setOnClickListener((view) -> bindWechat());
        }

        applySecureLevel(model.secure_level);
    }


    /**
     * Levels 10, 20 and 30 pick the matching drawable; any other value leaves the image as it was
     * but is still saved to prefs.
     */
    private void applySecureLevel(int level) {
        switch (level) {
            case 10:
                imgLevel.setImageResource(R.drawable.cl_security_level1);
                imgLevel.setBackgroundColor(Color.parseColor(""));
                break;
            case 20:
                imgLevel.setImageResource(R.drawable.cl_security_level2);
                imgLevel.setBackgroundColor(Color.parseColor(""));
                break;
            case 30:
                imgLevel.setImageResource(R.drawable.cl_security_level3);
                imgLevel.setBackgroundColor(Color.parseColor(""));
                break;
        }
        // SettingConfigActivity.onResume reads this stored value to label the level, so it must be
        // written even when the image is unchanged.
        UserPrefs.putIntPref(SecurityAccountActivity.this, UserPrefs.security, level);
    }

    /**
     * Row clicks are wired by lambdas in initViews and bindSecureStatus, so this override has no
     * work to do.
     */
    @Override
    public void onClick(View v) {
    }
}
