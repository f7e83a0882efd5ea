/*
 * Lays out in code a number field for the code, then confirm and cancel texts. Confirm calls
 * onConfirm with the trimmed code and keeps the dialog open. Cancel closes the dialog and then
 * calls onCancel. onConfirm forwards to onSubmit by default, so an implementation may override
 * either name; if it overrides neither, confirm does nothing.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;

/**
 * Asks for the code that came by SMS: confirm hands the typed code to the listener, cancel closes
 * the dialog and tells it. The older form names the confirm onSubmit, the newer onConfirm.
 */
public class SmsCodeDialog extends Dialog {

    public interface Listener {
        void onCancel(View view);

        /**
         * Empty by default, so a listener that handles only onConfirm need not write it.
         */
        default void onSubmit(View view, String code) {
        }

        /**
         * A listener that overrides onConfirm does not reach onSubmit unless it calls it itself.
         */
        default void onConfirm(View view, String code) {
            onSubmit(view, code);
        }
    }

    private final EditText codeEdit;
    private Listener listener;

    public SmsCodeDialog(@NonNull Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        codeEdit = new EditText(context);
        codeEdit.setHint("短信验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(0, pad, 0, 0);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(0, pad, 0, 0);
        root.addView(codeEdit);
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        confirm.setOnClickListener(v -> {
            // Confirm does not close the dialog; closeDialog does that, and a second tap sends the
            // code again.
            if (listener != null) {
                // A code of only spaces arrives as an empty string.
                listener.onConfirm(v, codeEdit.getText().toString().trim());
            }
        });
        cancel.setOnClickListener(v -> {
            // The dialog is closed before onCancel runs.
            closeDialog();
            if (listener != null) {
                listener.onCancel(v);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void closeDialog() {
        // Dismisses only while the dialog is shown, so repeated calls do nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
