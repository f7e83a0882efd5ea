/*
 * Shows a full-screen loading dialog whose optional message is rendered as HTML. Callers create
 * the fragment, call setMessage, then call showSafely. The message is applied to the view only in
 * onActivityCreated, after onCreateView has bound messageView. showSafely keeps at most one dialog
 * under its tag and swallows transaction errors. The Back key still dismisses the dialog even
 * though it is marked not cancelable.
 */
package cn.branonex.clbussinesscommon.normalwidget.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.branonex.clbussinesscommon.R;

/**
 * <p>描述：显示自定义样式loading<p>
 */
public class CLBCCustomProgressFragment extends DialogFragment {
    private String message = null;
    private boolean messageVisible = false;
    private TextView messageView;

    public CLBCCustomProgressFragment() {
    }

    /**
     * Any other fragment under the same tag is removed first. The isAdded check stops a repeated
     * call from adding this instance twice. Exceptions from the transactions, such as calls made
     * after state is saved, are printed and ignored.
     */
    public void showSafely(FragmentManager fm) {
        try {
            Fragment fragment = fm.findFragmentByTag("CLBCCustomProgressFragment");
            if (fragment != null && fragment != this) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }

            if (!this.isAdded()) {
                this.show(fm, "CLBCCustomProgressFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This blocks touch-outside cancel. Back is handled separately by the Dialog subclass in
        // onCreateDialog.
        this.setCancelable(false);
        // A non-empty message always shows the view. With no message, visibility follows
        // messageVisible.
        if (!TextUtils.isEmpty(this.message) && this.messageView != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(Html.fromHtml(this.message));
        } else if (this.messageView != null) {
            this.messageView.setVisibility(this.messageVisible ? View.VISIBLE : View.GONE);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.clbc_custom_dialog_style);
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onBackPressed is overridden, so Back dismisses the fragment directly and bypasses the
        // not-cancelable flag.
        return new Dialog(this.getActivity(), this.getTheme()) {
            public void onBackPressed() {
                CLBCCustomProgressFragment.this.dismissAllowingStateLoss();
            }
        };
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.clbc_fragment_custom_progress, container, false);
        this.messageView = contentView.findViewById(R.id.textview_message);
        return contentView;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (this.getDialog() != null) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Gravity value 17 is Gravity.CENTER, so the window is centred both ways.
            params.gravity = 17;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * This only stores the text. It appears if set before onActivityCreated runs.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
