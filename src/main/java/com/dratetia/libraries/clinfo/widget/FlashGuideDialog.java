/*
 * Shows a dialog built from the flash guide layout, three quarters of the screen wide, which
 * closes on a tap outside it or on its apply text view; applyText stays public so callers can
 * reach it.
 */
package com.dratetia.libraries.clinfo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratetia.libraries.clinfo.R;

public class FlashGuideDialog extends Dialog {

    public TextView applyText;

    public FlashGuideDialog(Context context) {
        super(context, R.style.ci_custom_dialog_style);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.clinfo_dialog_flash_guide, null);
        applyText = (TextView) contentView.findViewById(R.id.tv_apply);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        // The context must be an Activity, since it is cast to one to read the default display;
        // for a 1080-pixel-wide display the dialog gets 810 pixels.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.75);
        dialogWindow.setAttributes(lp);

        applyText.setOnClickListener(v -> dismissIfShowing());
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

}
