/*
 * Shows a modal tip dialog with an optional HTML title, an HTML body and two HTML-labelled
 * buttons, sized to 80% of the screen width. The constructor applies the dialog theme and hands
 * all view setup to init. Each button first closes the dialog and then reports to the optional
 * Listener: skip calls cancel and apply calls onConfirm. Touching outside the dialog does not
 * close it.
 */
package cn.branonex.baojia.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.branonex.baojia.R;

public class NormalTipDialog extends Dialog {
    public TextView titleView;
    public TextView contentView;
    public TextView skipView;
    public TextView applyView;

    public NormalTipDialog(@NonNull Context context, String title, String content,String skipTxt,String applyTxt, Listener listener) {
        super(context, R.style.Baojia_dialogTipsTheme);
        init(context,title, content,skipTxt,applyTxt, listener);
    }

    private void init(Context context, String title, String content,String skipTxt,String applyTxt, Listener listener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.bj_dialog_normal_tip_view, null);

        titleView = dialogView.findViewById(R.id.tv_title);
        contentView = dialogView.findViewById(R.id.tv_content);
        skipView = dialogView.findViewById(R.id.tv_skip);
        applyView = dialogView.findViewById(R.id.tv_apply);
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        // The context must be an Activity, because the cast throws a ClassCastException for any
        // other Context.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives 864, and the int cast drops any fraction.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        window.setAttributes(p);
        // A null or empty title hides the title row completely, so no blank gap is left.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Unlike the title, the body and both button labels are always set and parsed as HTML
        // markup.
        contentView.setText(Html.fromHtml(content));

        skipView.setText(Html.fromHtml(skipTxt));
        applyView.setText(Html.fromHtml(applyTxt));

        // The dialog is closed before the listener runs, so the callback executes after the
        // dismiss request.
        skipView.setOnClickListener(v -> {
            closeDialog();
            if (listener != null) {
                listener.cancel();
            }
        });

        applyView.setOnClickListener(v -> {
            closeDialog();
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /**
     * Dismisses only while the dialog is showing, so a second call or a second click does nothing.
     */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Button callbacks: cancel belongs to the skip button and onConfirm to the apply button.
     */
    public interface Listener {

        void onConfirm();

        void cancel();

    }
}
