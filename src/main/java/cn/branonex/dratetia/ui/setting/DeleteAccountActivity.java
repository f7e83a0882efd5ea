/*
 * Collects the account password and the user's agreement, starts deactivation through an
 * activity-scoped DeleteAccountViewModel and opens the captcha dialog, which shares that
 * ViewModel. When sendCodeResult emits, it clears local caches, opens the success screen,
 * broadcasts logout success, posts a LoginEvent and closes.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.ViewModelProviders;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.setting.viewmodel.DeleteAccountViewModel;
import cn.branonex.dratetia.utils.softinput.SoftInputObserver;

import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.libraries.login.event.LoginEvent;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

public final class DeleteAccountActivity extends BaseActivity {

    private ScrollView scrollView;
    private EditText passwordInput;
    private CheckBox agreeCheckBox;
    private View protocolView;
    private View deleteButton;

    private DeleteAccountViewModel viewModel;


    private SoftInputObserver softInputObserver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_account;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // softInputObserver is created in initViews, and this call relies on that.
        softInputObserver.unobserve(this);
    }

    @Override
    protected void initViews() {
        getToolbar2().setMiddleTitle("注销账号");
        scrollView = findViewById(R.id.scroll);
        passwordInput = findViewById(R.id.passwordInput);
        agreeCheckBox = findViewById(R.id.agreeCheck);
        protocolView = findViewById(R.id.logoutProtocol);
        deleteButton = findViewById(R.id.logoutBtn);

        softInputObserver = new SoftInputObserver();
        // The Boolean keyboard state is ignored; every change scrolls the ScrollView to its
        // bottom.
        softInputObserver.observe(this, new Function<Boolean, Void>() {
            @Nullable
            @Override
            public Void apply(@NonNull Boolean input) {
                scrollView.fullScroll(View.FOCUS_DOWN);
                return null;
            }
        });

        protocolView.setOnClickListener(v -> {
            CommonBrowserActivity.openNewsUrl(v.getContext(), "https://app.example/url/cgKFyJLA");
        });

        deleteButton.setOnClickListener(v -> {
            // The agreement box is the only check before the request; the password is passed on as
            // typed, even when empty.
            if (!agreeCheckBox.isChecked()) {
                TipToast.showWarning(v.getContext(), "注销前请勾选同意示例平台注销协议");
                return;
            }
            // The ViewModel call comes before the dialog is shown; the dialog then issues its own
            // requestDeactivate on the same ViewModel instance.
            viewModel.logoutUser(passwordInput.getText().toString());
            DeleteAccountCaptchaDialogFragment captchaDialogFragment = new DeleteAccountCaptchaDialogFragment();
            captchaDialogFragment.showDialog(getSupportFragmentManager());
        });

        // Assigned after the click listeners are attached but still inside initViews, so it exists
        // before any click can run.
        viewModel = ViewModelProviders.of(this).get(DeleteAccountViewModel.class);
        // The emitted value is not read; any emission is treated as a completed deletion. The
        // broadcast action is the one MyActivity listens for to finish itself.
        viewModel.sendCodeResult.observe(this, codeLoadResult -> {
            CacheManager.clearAllCaches((Context) this);
            startActivity(new Intent(this, DeleteSuccessfulActivity.class));
            localBroadcastManager.sendBroadcast(new Intent("receiver_loginout_success"));
            EventBus.getDefault().post(new LoginEvent(3));
            finish();
        });
    }

    @Override
    public void onClick(View view) {

    }
}
