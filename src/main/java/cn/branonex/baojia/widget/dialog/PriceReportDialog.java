/*
 * Lays out in code a white vertical form: two text lines, the series name, the name and phone
 * fields, and submit and close texts. setContent fills the texts and the field hints, so one
 * dialog serves different forms. Submit passes the trimmed phone and name to the listener, phone
 * first, and leaves the dialog open. Close dismisses the dialog and then calls onClose. The
 * listener is looked up on each tap, so it can be set after the dialog is built.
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
 * The car page's price form (a quote or a price-drop notice): two lines of text, the series, the
 * name and the phone; submit hands phone and name to the listener, close only tells it.
 */
public class PriceReportDialog extends Dialog {

    public interface PriceReportListener {
        void onClose(View view);

        /**
         * Phone comes before name, the reverse of the field order on screen.
         */
        void onSubmit(View view, String phone, String name);
    }

    private final TextView firstView;
    private final TextView secondView;
    private final TextView seriesView;
    private final EditText nameEdit;
    private final EditText phoneEdit;
    private PriceReportListener listener;

    public PriceReportDialog(@NonNull Context context) {
        super(context, R.style.Baojia_dialogTipsTheme);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        firstView = new TextView(context);
        secondView = new TextView(context);
        seriesView = new TextView(context);
        // These fields have no hints until setContent gives them.
        nameEdit = new EditText(context);
        phoneEdit = new EditText(context);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView submit = new TextView(context);
        submit.setText("提交");
        submit.setPadding(0, pad, 0, 0);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(0, pad, 0, 0);
        root.addView(firstView);
        root.addView(secondView);
        root.addView(seriesView);
        root.addView(nameEdit);
        root.addView(phoneEdit);
        root.addView(submit);
        root.addView(close);
        setContentView(root);
        // An outside tap does not dismiss the form; close or back does.
        setCanceledOnTouchOutside(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener nothing happens. With one, each tap sends the current texts
                // again, so two quick taps give two calls.
                if (listener != null) {
                    // Both values are trimmed, so a field of only spaces arrives as an empty
                    // string.
                    listener.onSubmit(v, phoneEdit.getText().toString().trim(), nameEdit.getText().toString().trim());
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs before onClose, so the listener already sees the dialog closed.
                close();
                if (listener != null) {
                    listener.onClose(v);
                }
            }
        });
    }

    /** The two lines of text, the series name, and the hints of the name and phone fields. */
    public void setContent(String first, String second, String seriesName, String nameHint, String phoneHint) {
        // Each call replaces all five values; a null text shows empty and a null hint removes the
        // hint.
        firstView.setText(first);
        secondView.setText(second);
        seriesView.setText(seriesName);
        nameEdit.setHint(nameHint);
        phoneEdit.setHint(phoneHint);
    }

    public void setListener(PriceReportListener listener) {
        this.listener = listener;
    }

    public void close() {
        // Dismisses only while the dialog is showing, so calling it twice or before show has no
        // effect.
        if (isShowing()) {
            dismiss();
        }
    }
}
