/*
 * Lays out in code a white vertical form: the series name, the name, phone and code fields, then
 * submit and close texts. Submit passes the trimmed texts to the listener in the order phone,
 * name, code, which differs from the order on screen, and leaves the dialog open. Close dismisses
 * the dialog first and then calls onClose. The listener is read at tap time, so it may be set or
 * changed after construction.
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
 * The car page's booking form: the series it is for, the name, the phone and the code typed in;
 * submit hands the three texts to the listener, close only tells it.
 */
public class InputDialog extends Dialog {

    public interface InputDialogListener {
        void onClose(View view);

        void onSubmit(View view, String phone, String name, String code);
    }

    private final TextView seriesView;
    private final EditText nameEdit;
    private final EditText phoneEdit;
    private final EditText codeEdit;
    private InputDialogListener listener;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        seriesView = new TextView(context);
        nameEdit = new EditText(context);
        nameEdit.setHint("姓名");
        phoneEdit = new EditText(context);
        phoneEdit.setHint("手机号");
        // The input types choose a phone keyboard here and a number keyboard for the code.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        codeEdit = new EditText(context);
        codeEdit.setHint("验证码");
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView submit = new TextView(context);
        submit.setText("提交");
        submit.setPadding(0, pad, 0, 0);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(0, pad, 0, 0);
        root.addView(seriesView);
        root.addView(nameEdit);
        root.addView(phoneEdit);
        root.addView(codeEdit);
        root.addView(submit);
        root.addView(close);
        setContentView(root);
        // An outside tap does not dismiss the form; only close or back does.
        setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener submit does nothing. Submit never closes the dialog itself;
                // close() is there for that, and each further tap sends the current texts again.
                if (listener != null) {
                    // Trimming means " 138 " arrives as "138", and a field of only spaces arrives
                    // as an empty string, so emptiness checks belong in the listener.
                    listener.onSubmit(v, phoneEdit.getText().toString().trim(), nameEdit.getText().toString().trim(),
                            codeEdit.getText().toString().trim());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before onClose means the listener already sees the dialog closed.
                close();
                if (listener != null) {
                    listener.onClose(v);
                }
            }
        });
    }

    public void setSeriesName(String seriesName) {
        seriesView.setText(seriesName);
    }

    public void setListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public void close() {
        // Dismisses only while the dialog is showing, so a second call, or a call before show,
        // does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
