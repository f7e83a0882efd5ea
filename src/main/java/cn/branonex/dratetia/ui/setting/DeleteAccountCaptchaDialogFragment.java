/*
 * Runs account deactivation as a two-step flow in a ViewFlipper: child 0 shows an image captcha to
 * solve, and child 1 a verification code input with a countdown. Every request goes through the
 * activity-scoped DeleteAccountViewModel shared with DeleteAccountActivity, and its LiveData
 * decide which child shows. A captcha URL switches to the image step, a captcha interval switches
 * to the code step and starts a 60-second timer, and sendCodeResult dismisses the dialog. The
 * requestDeactivate(false, null, null) call at the end of onActivityCreated starts the flow, and
 * onDestroy stops the delayed voice-button post and the timer.
 */
package cn.branonex.dratetia.ui.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.extra.result.LoadState;
import cn.branonex.dratetia.ui.setting.viewmodel.DeleteAccountViewModel;
import cn.branonex.dratetia.utils.ContextUtils;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.libraries.login.network.glide.CookieUrlLoader;
import com.dratetia.libraries.login.widget.VerificationCodeInput;

import account.core.data.user.session.UserSession;

import g.b.a.i;

import java.util.concurrent.TimeUnit;

public class DeleteAccountCaptchaDialogFragment extends DialogFragment {

    private View rootView;
    private ViewFlipper stateFlipper;
    private ImageView closeButton;
    private TextView subtitleText;
    TextView sendCodeButton;
    TextView countdownText;
    private VerificationCodeInput codeInput;
    private ProgressBar progressBar;
    private TextView voiceCodeButton;

    private ImageView backButton;
    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView confirmButton;

    private DeleteAccountViewModel viewModel;

    /**
     * Cookie value taken from the captcha image response and sent with the captcha answer; it is
     * cleared whenever a new captcha image is requested.
     */
    private String captchaCookie;

    private CountDownTimer countDownTimer;

    /**
     * Main-looper handler used only for the delayed reveal of the voice-code button; its callbacks
     * are removed in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void loadCaptchaImage(String url) {
        RequestManager requests = i.a(this);
        CookieUrlLoader interceptor = new CookieUrlLoader();
        // Runs when the image response arrives and is skipped once the context is dead.
        interceptor.setOnResponseListener(response -> {
            // Keep the image code cookie so it can be sent back with the captcha answer
            if (!ContextUtils.isContextDead(getContext()))
                try {
                    // Takes the first cookie pair and strips its name: a header "ImageCode=abc;
                    // Path=/" yields "abc". A missing header or any other exception leaves the
                    // cookie null.
                    captchaCookie = response.header("Set-Cookie").split(";")[0].replace("ImageCode=", "");
                } catch (Throwable e) {
                    captchaCookie = null;
                }
        });
        BitmapTypeRequest<String> requestBuilder =
                requests.using(interceptor).load(url).asBitmap();

        // Disk and memory caching are both off, so each load fetches the image over the network
        // and the response listener sees a new cookie rather than a cached image.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.skipMemoryCache(true);
        // Decodes at 200 by 100 pixels with no transition.
        requestBuilder.override(200, 100).dontAnimate();
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Drops the bitmap if the view is gone or the dialog's context is dead when
                // loading ends.
                if (resource != null && captchaImage != null && !ContextUtils.isContextDead(getContext())) {
                    captchaImage.setImageBitmap(resource);
                }
            }
        });
    }

    private void refreshCaptcha(String url) {
        // Animates back to the image step only when another step is showing; otherwise the child
        // stays and only the image reloads.
        if (stateFlipper.getDisplayedChild() != 0) {
            stateFlipper.setOutAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.deleteaccount_captcha_out));
            stateFlipper.setInAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.deleteaccount_captcha_in));
            stateFlipper.setDisplayedChild(0);
        }
        captchaInput.setText("");
        captchaCookie = null;
        loadCaptchaImage(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(DeleteAccountViewModel.class);
        backButton.setOnClickListener(v -> dismissAllowingStateLoss());
        // Empty or null URLs are ignored, so only a real URL resets the captcha step.
        viewModel.getCaptchaUrl().observe(this, url -> {
            if (!TextUtils.isEmpty(url)) {
                refreshCaptcha(url);
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(captchaInput.getText())) {
                Toast.makeText(getContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Submits the typed answer with the cookie from the current image; the first argument
            // false is the same flag the voice button passes as true.
            viewModel.requestDeactivate(false, captchaInput.getText().toString(), captchaCookie);
        });
        subtitleText.setText(getResources().getString(R.string.delete_account_verify_subtitle, UserSession.getPhoneNumber(requireContext())));
        // Each interval emission restarts the code step: it clears the code, hides the send
        // button, cancels any running timer before creating a new one, and shows the countdown
        // text with the interval value.
        viewModel.getCaptchaInterval().observe(this, interval -> {
            if (interval == null) return;
            showCodeInputState();
            codeInput.clearInput();
            sendCodeButton.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The timer length is fixed at 60 seconds with 1-second ticks, whatever the interval
            // value; the timer is handed this fragment.
            countDownTimer = new CaptchaCountDownTimer(this, TimeUnit.SECONDS.toMillis(60), 1000);
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(getResources().getString(R.string.countdown, String.valueOf(interval)));
            countDownTimer.start();
        });
        // Resend uses the same request as confirm, including the current captcha text and cookie.
        sendCodeButton.setOnClickListener(v -> viewModel.requestDeactivate(false, captchaInput.getText().toString(), captchaCookie));
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());
        // The completed code is handed to setPhone on the ViewModel.
        codeInput.setOnCompleteListener(code -> viewModel.setPhone(code));
        // LOADING hides the code input behind the progress bar and blocks resending. Any other
        // state restores both, and FAILED also shows a toast with the server message, or a generic
        // error when the message is empty.
        viewModel.getDeactivateResult().observe(this, baseStatus -> {
            if (baseStatus == null) return;
            if (baseStatus.status == LoadState.LoadStatus.LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                sendCodeButton.setClickable(false);
            } else {
                sendCodeButton.setClickable(true);
                progressBar.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                if (baseStatus.status == LoadState.LoadStatus.FAILED) {
                    Toast.makeText(requireContext(), TextUtils.isEmpty(baseStatus.message) ? getResources().getString(R.string.normalError) : baseStatus.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same handling as the deactivate observer, applied to the delete request.
        viewModel.getDeleteResult().observe(this, result -> {
            if (result == null) return;
            if (result.status == LoadState.LoadStatus.LOADING) {
                progressBar.setVisibility(View.VISIBLE);
                codeInput.setVisibility(View.GONE);
                sendCodeButton.setClickable(false);
            } else {
                progressBar.setVisibility(View.GONE);
                codeInput.setVisibility(View.VISIBLE);
                sendCodeButton.setClickable(true);
                if (result.status == LoadState.LoadStatus.FAILED) {
                    Toast.makeText(requireContext(), TextUtils.isEmpty(result.message) ? getResources().getString(R.string.normalError) : result.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The same LiveData the activity observes; the dialog only dismisses itself and leaves
        // cleanup to the activity.
        viewModel.sendCodeResult.observe(this, result -> {
            dismissAllowingStateLoss();
        });
        // The voice-code button appears 20 seconds after the dialog is set up.
        handler.postDelayed(() -> {
            voiceCodeButton.setVisibility(View.VISIBLE);
        }, 20000);
        voiceCodeButton.setOnClickListener(v -> viewModel.requestDeactivate(true, captchaInput.getText().toString(), captchaCookie));
        // Starts the flow with no captcha answer and no cookie; the ViewModel's response then
        // drives the observers above.
        viewModel.requestDeactivate(false, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back presses and outside taps don't close it. It is dismissed by the
        // close and back buttons or by sendCodeResult.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DeleteAccountCaptchaDialog);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused if onCreateView runs again, which keeps the cached
        // view fields pointing at the shown views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_delete_account_captcha, container, false);
            stateFlipper = rootView.findViewById(R.id.flipper);
            closeButton = rootView.findViewById(R.id.close);
            subtitleText = rootView.findViewById(R.id.subtitleText);
            sendCodeButton = rootView.findViewById(R.id.sendCode);
            countdownText = rootView.findViewById(R.id.countdown);
            codeInput = rootView.findViewById(R.id.codeInput);
            progressBar = rootView.findViewById(R.id.progress);
            voiceCodeButton = rootView.findViewById(R.id.voiceCode);
            backButton = rootView.findViewById(R.id.back);
            captchaImage = rootView.findViewById(R.id.captcha);
            captchaInput = rootView.findViewById(R.id.captchaInput);
            confirmButton = rootView.findViewById(R.id.confirm);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showCodeInputState() {
        // The code-step animations are set only when switching from another child;
        // setDisplayedChild(1) changes nothing when already on that child.
        if (stateFlipper.getDisplayedChild() != 1) {
            stateFlipper.setOutAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.deleteaccount_out));
            stateFlipper.setInAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.deleteaccount_in));
        }
        stateFlipper.setDisplayedChild(1);
    }

    public void showDialog(FragmentManager fragmentManager) {
        // Adds this instance only when no fragment with this tag is attached, so repeated delete
        // taps do not stack dialogs. commitAllowingStateLoss lets the add go through even after
        // state is saved.
        Fragment fragment = fragmentManager.findFragmentByTag(DeleteAccountCaptchaDialogFragment.class.getSimpleName());
        if (fragment == null) {
            fragmentManager.beginTransaction().add(this, DeleteAccountCaptchaDialogFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }
}
