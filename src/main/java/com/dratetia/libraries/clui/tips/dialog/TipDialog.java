/*
 * Builds one dialog per instance and reuses it, for a plain context or for a fragment's activity.
 * ensureDialog creates its views on first use. The private show switches the spinner, icon and
 * text in place and, for results, posts closer to dismiss after RESULT_DURATION. Every close of
 * the dialog runs onClosed, which clears the state flags, always tells the plain DialogInterface
 * listener, tells the tip listeners only after a result, and then calls the finish listener or
 * finishes the activity when finish was asked. Most public names just forward to showLoading,
 * showResult, showWithIcon, showSuccess, showWarning, showFailure or dismiss.
 */
package com.dratetia.libraries.clui.tips.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.view.listener.OnTipsFinishListener;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * A small dialog in the middle of the screen that shows work in progress (a spinner and a text)
 * or a result (an icon and a text). A result closes by itself after a moment; when the result was
 * shown with finish = true the screen behind closes with it (or the finish listener is told). The listeners hear when a shown tip
 * closes; the retry listener hears a tap on a network-error tip.
 */
public class TipDialog {

    /** How long a result stays before it closes, in milliseconds. */
    public static final long RESULT_DURATION = 1500;

    /**
     * onClosed calls each of these listeners, apart from OnRetryListener, only when the tip that
     * closed was a result, one after another in the order it lists them; closing a loading tip
     * notifies none of them.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnTipsListener {
        void onTipsDismiss();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnTipDismissListener {
        void onTipDismiss();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * Called from a tap on the card, right after dismiss, and only while a network-error tip is
     * showing.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    public interface OnBackListener {
        void onBack();
    }

    /**
     * Only one of these three is set, by the constructor used; getContext tries them in this
     * order.
     */
    private Context context;
    private androidx.fragment.app.Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    private Dialog dialog;
    private ProgressBar progressView;
    private ImageView iconView;
    private TextView textView;

    /**
     * Bound to the main looper, so the timed close always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so removeCallbacks(closer) cancels any pending auto-close; show
     * and dismiss both remove it first, which keeps at most one timed close pending.
     */
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Kept here so a dialog built after setCancelable still gets the value; setCancelable also
     * pushes it to a dialog that already exists.
     */
    private boolean cancelable = true;
    /** Runs when the user cancels the tip (back key). */
    private Runnable cancelCallback;
    /**
     * Set by show, then read and cleared by onClosed to decide whether the tip listeners hear the
     * close.
     */
    private boolean showingResult;
    /**
     * Only showNetworkError sets this to true, and every show resets it, so any later tip turns
     * tap-to-retry off again.
     */
    private boolean showingNetworkError;
    /**
     * Set from the finish argument of show; onClosed acts on it once and then clears it.
     */
    private boolean finishOnClose;

    private OnDismissListener onDismissListener;
    private DialogInterface.OnDismissListener dialogDismissListener;
    private OnTipsListener onTipsListener;
    private OnCloseListener onCloseListener;
    private OnTipDismissListener onTipDismissListener;
    private DismissCallback dismissCallback;
    private OnActionListener onActionListener;
    private OnRetryListener onRetryListener;
    private OnBackListener onBackListener;
    private OnTipsFinishListener onFinishListener;

    public TipDialog(Context context) {
        this.context = context;
    }

    /** The fragment's screen shows the tips; one not yet attached shows nothing. */
    public TipDialog(androidx.fragment.app.Fragment fragment) {
        this.fragment = fragment;
    }

    public TipDialog(android.support.v4.app.Fragment fragment) {
        this.supportFragment = fragment;
    }

    /**
     * A fragment with no activity yet gives null here, and ensureDialog then refuses to show
     * anything.
     */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        if (fragment != null) {
            return fragment.getActivity();
        }
        return supportFragment != null ? supportFragment.getActivity() : null;
    }

    /**
     * Returns false without building anything when there is no context or its activity is
     * destroyed; otherwise the dialog is built once and reused on later calls.
     */
    private boolean ensureDialog() {
        Context ctx = getContext();
        if (ctx == null || ActivityUtils.isDestroyed(ctx)) {
            return false;
        }
        if (dialog != null && dialog.getContext() != null) {
            return true;
        }
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The card gets 16 dp padding on every side, a 120 dp minimum width and 8 dp corners.
        int pad = DensityUtils.dp2px(ctx, 16f);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(DensityUtils.dp2px(ctx, 120f));
        GradientDrawable bg = new GradientDrawable();
        // ARGB color: alpha 0xCC (204 of 255, about 80 %) over black.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(DensityUtils.dp2px(ctx, 8f));
        root.setBackground(bg);

        // The spinner, icon and text are stacked top to bottom once; show only toggles their
        // visibility, so one card serves both loading and result tips.
        progressView = new ProgressBar(ctx);
        root.addView(progressView, new LinearLayout.LayoutParams(DensityUtils.dp2px(ctx, 36f), DensityUtils.dp2px(ctx, 36f)));
        iconView = new ImageView(ctx);
        root.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(ctx);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dp2px(ctx, 8f);
        root.addView(textView, textParams);
        // A tap on the card is ignored unless a network-error tip is showing and a retry listener
        // is set.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingNetworkError && onRetryListener != null) {
                    dismiss();
                    onRetryListener.onRetry();
                }
            }
        });

        dialog = new Dialog(ctx);
        // No title, a transparent window background and a dim amount of 0 leave only the rounded
        // card visible and the screen behind it undarkened.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        dialog.setCancelable(cancelable);
        // Touches outside never close the tip; only the back key can, and only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        // A back-key cancel runs cancelCallback here. The dialog is then dismissed, so onClosed
        // still runs afterwards.
        dialog.setOnCancelListener(d -> {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClosed(d);
            }
        });
        return true;
    }

    /**
     * All tips go through here. For example, showSuccess("x", true) arrives as loading false, the
     * check icon, result true and finish true: the spinner is hidden, the icon shown, a 1500 ms
     * close is posted, and on that close onClosed finishes the screen.
     */
    private void show(CharSequence text, boolean loading, int iconRes, boolean result, boolean finish) {
        if (!ensureDialog()) {
            return;
        }
        // Drops an earlier result's timer so it cannot cut the new tip short. Without it, a
        // loading tip shown 1000 ms after a success would close 500 ms later.
        handler.removeCallbacks(closer);
        showingResult = result;
        showingNetworkError = false;
        finishOnClose = finish;
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(text);
        // An empty text hides the text view, so the card shrinks to just the spinner or icon.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A tip already on screen changes its content in place instead of being shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Only results close by themselves; a loading tip stays until dismiss or dismissDelayed.
        if (result) {
            handler.postDelayed(closer, RESULT_DURATION);
        }
    }

    /**
     * The flags are copied and cleared before any listener runs. A listener that shows a new tip
     * right away then keeps that tip's flags, instead of having them wiped afterwards.
     */
    private void onClosed(DialogInterface d) {
        handler.removeCallbacks(closer);
        boolean wasResult = showingResult;
        boolean finish = finishOnClose;
        showingResult = false;
        showingNetworkError = false;
        finishOnClose = false;
        if (dialogDismissListener != null) {
            dialogDismissListener.onDismiss(d);
        }
        if (wasResult) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            if (onTipsListener != null) {
                onTipsListener.onTipsDismiss();
            }
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            if (onTipDismissListener != null) {
                onTipDismissListener.onTipDismiss();
            }
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
            if (onActionListener != null) {
                onActionListener.onAction();
            }
            if (onBackListener != null) {
                onBackListener.onBack();
            }
        }
        // A finish listener takes the place of finishing the screen. Otherwise the activity
        // finishes only when the context is an Activity that is not destroyed; for the fragment
        // constructors, that is the fragment's host activity.
        Context ctx = getContext();
        if (finish && onFinishListener != null) {
            onFinishListener.onFinish();
        } else if (finish && ctx instanceof Activity && !ActivityUtils.isDestroyed(ctx)) {
            ((Activity) ctx).finish();
        }
    }

    private boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    // ---- work in progress

    public void showLoading() {
        // An empty text leaves only the spinner on the card.
        showLoading("");
    }

    public void showLoading(CharSequence text) {
        show(text, true, 0, false, false);
    }

    /** Obfuscated name of showLoading. */
    public void b(CharSequence text) {
        showLoading(text);
    }

    public void show(CharSequence text) {
        showLoading(text);
    }

    /** Shows the tip as it was last set up (a spinner when nothing was shown yet). */
    public void show() {
        // textView is null until the first show. After that, the tip is shown again with its last
        // text and spinner state, but with no icon and not as a result, so it does not close by
        // itself.
        if (textView == null) {
            showLoading();
        } else {
            show(textView.getText(), progressView.getVisibility() == View.VISIBLE, 0, false, false);
        }
    }

    /** Changes the text of the tip being shown. */
    public void updateTip(CharSequence text) {
        // Does nothing before the dialog is built, and never shows the dialog itself.
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setTipText(CharSequence text) {
        updateTip(text);
    }

    // ---- results

    public void showSuccess(CharSequence text) {
        showSuccess(text, false);
    }

    public void showSuccess(CharSequence text, boolean finish) {
        // The platform's checked-box drawable serves as the success icon.
        show(text, false, android.R.drawable.checkbox_on_background, true, finish);
    }

    public void showResult(CharSequence text, boolean finish) {
        // An icon of 0 hides the icon view, so the result shows its text alone.
        show(text, false, 0, true, finish);
    }

    /** The older screens' name for showWithIcon. */
    public void show(CharSequence text, int iconRes) {
        showWithIcon(text, iconRes);
    }

    public void showWithIcon(CharSequence text, int iconRes) {
        // Shown as a result that never finishes the screen.
        show(text, false, iconRes, true, false);
    }

    public void showTip(CharSequence text) {
        showResult(text, false);
    }

    public void showTip(CharSequence text, boolean finish) {
        showResult(text, finish);
    }

    public void showTip(CharSequence text, int iconRes) {
        showWithIcon(text, iconRes);
    }

    public void showTips(CharSequence text) {
        showTip(text);
    }

    public void showTips(CharSequence text, int iconRes) {
        showWithIcon(text, iconRes);
    }

    public void showMessage(CharSequence text) {
        showTip(text);
    }

    public void showMessageRes(int textRes) {
        // The string resource is resolved through getContext; without a context nothing is shown.
        Context ctx = getContext();
        if (ctx != null) {
            showTip(ctx.getString(textRes));
        }
    }

    public void showText(CharSequence text) {
        showTip(text);
    }

    public void showWarning(CharSequence text) {
        showWarning(text, false);
    }

    public void showWarning(CharSequence text, boolean finish) {
        // The platform's alert drawable serves as the warning icon.
        show(text, false, android.R.drawable.ic_dialog_alert, true, finish);
    }

    public void showMessage(CharSequence text, boolean finish) {
        showTip(text, finish);
    }

    public void showMessage(CharSequence text, int iconRes) {
        showWithIcon(text, iconRes);
    }

    public void showFailureMessage(CharSequence text, boolean finish) {
        showFailure(text, finish);
    }

    public void showFailure(CharSequence text, boolean finish) {
        // The platform's delete drawable serves as the failure icon, which every failure and error
        // name shares.
        show(text, false, android.R.drawable.ic_delete, true, finish);
    }

    public void showFailureTip(CharSequence text, boolean finish) {
        showFailure(text, finish);
    }

    public void showFailure(CharSequence text) {
        showFailure(text, false);
    }

    public void showFailure() {
        // With no text given, a fixed default failure text is shown.
        showFailure("操作失败", false);
    }

    public void showFailureDialog(CharSequence text, boolean finish) {
        showFailure(text, finish);
    }

    public void showFail(CharSequence text) {
        showFailure(text, false);
    }

    public void showFail(CharSequence text, boolean finish) {
        showFailure(text, finish);
    }

    public void showFailed() {
        showFailure();
    }

    public void showFailed(CharSequence text) {
        showFailure(text, false);
    }

    public void showFailTip(CharSequence text) {
        showFailure(text, false);
    }

    public void showLoadFailed() {
        showFailure("加载失败", false);
    }

    public void showError() {
        showFailure();
    }

    public void showError(CharSequence text) {
        showFailure(text, false);
    }

    public void showError(CharSequence text, boolean finish) {
        showFailure(text, finish);
    }

    /** "网络异常" with the failure icon; a tap calls the retry listener. */
    public void showNetworkError() {
        // The flag is set after showFailure because show resets it to false; the other order would
        // leave taps without effect. Like any failure, the tip still closes after RESULT_DURATION.
        showFailure("网络异常，请稍后重试", false);
        showingNetworkError = true;
    }

    public void showNetError() {
        showNetworkError();
    }

    public void showNoNetwork() {
        showNetworkError();
    }

    // ---- closing

    public void dismiss() {
        handler.removeCallbacks(closer);
        // When the dialog is not showing, or its activity is destroyed, nothing is dismissed and
        // onClosed does not run.
        if (dialog != null && dialog.isShowing() && !ActivityUtils.isDestroyed(dialog.getContext())) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        dismiss();
    }

    public void hide() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissTip() {
        dismiss();
    }

    /** Closes after the time a result stays. */
    public void dismissDelayed() {
        // Restarts the timer, so the dialog closes RESULT_DURATION after this call, whatever it
        // shows. A loading tip closed this way wakes none of the result listeners, because
        // showingResult is false.
        handler.removeCallbacks(closer);
        handler.postDelayed(closer, RESULT_DURATION);
    }

    public void hideDelayed() {
        dismissDelayed();
    }

    /** Closes once a result shown has stayed its time (the name the car card calls). */
    public void close() {
        dismissDelayed();
    }

    public void setCancelCallback(Runnable callback) {
        cancelCallback = callback;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    // ---- listeners

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /** Hears every close of the dialog, whatever it showed. */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialogDismissListener = listener;
    }

    public void setOnTipsListener(OnTipsListener listener) {
        onTipsListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    public void setOnTipDismissListener(OnTipDismissListener listener) {
        onTipDismissListener = listener;
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    public void setOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        onRetryListener = listener;
    }

    public void setRetryListener(OnRetryListener listener) {
        // Sets the same field as setOnRetryListener, so the last call of either one wins.
        onRetryListener = listener;
    }

    public void setOnBackListener(OnBackListener listener) {
        onBackListener = listener;
    }

    public void setOnFinishListener(OnTipsFinishListener listener) {
        // Once set, a finishing close calls this listener and leaves the activity open.
        onFinishListener = listener;
    }
}
