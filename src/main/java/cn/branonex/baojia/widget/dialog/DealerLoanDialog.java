/*
 * Fills the shared tip layout from the loanInfo of a dealer list answer: its title, its two
 * subtitles joined by a line break, and fixed reject and accept texts. Either button dismisses the
 * dialog first and then calls the matching listener method. Outside taps do not close it. dealers,
 * its data and data.loanInfo must all be non-null, or the constructor throws.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;
import cn.branonex.baojia.model.JsonDealerAllList;

/**
 * Offers the loan the dealers' answer describes (its loanInfo title and subtitles) before the
 * loan switch is turned on: accept or reject closes the dialog and tells the listener.
 */
public class DealerLoanDialog extends Dialog {

    public interface Listener {
        void onReject();

        void onAccept();
    }

    private Listener listener;

    public DealerLoanDialog(@NonNull Context context, JsonDealerAllList dealers) {
        super(context, R.style.Baojia_dialogTipsTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.bj_dialog_normal_tip_view, null);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        TextView reject = view.findViewById(R.id.tv_skip);
        TextView accept = view.findViewById(R.id.tv_apply);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        JsonDealerAllList.LoanTipInfo loan = dealers.data.loanInfo;
        title.setText(loan.title);
        // Only the subtitles that are present are used. With both, they are joined by one newline;
        // with only subTitle2, no leading newline is added; with neither, the content is empty.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(loan.subTitle)) {
            text.append(loan.subTitle);
        }
        if (!TextUtils.isEmpty(loan.subTitle2)) {
            text.append(text.length() > 0 ? "\n" : "").append(loan.subTitle2);
        }
        content.setText(text);
        reject.setText("不需要");
        accept.setText("需要");
        // The listener is read at click time, so setListener may be called after construction.
        // Without a listener, the button only closes the dialog.
        reject.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReject();
            }
        });
        accept.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAccept();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
