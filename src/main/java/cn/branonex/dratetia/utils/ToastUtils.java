/*
 * Shows centred toasts and tolerates null input: a null context shows nothing and returns null,
 * and a null text shows as empty. Aliases such as show, showToast, showTip and showMessage
 * delegate to showShortToast, and showLong to showLongToast. One variant inflates a custom layout
 * instead of the standard toast view.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;

public class ToastUtils {
    /**
     * heightOff shifts the toast vertically from the screen centre, in pixels.
     */
    public static void showToastAt(Context context,
                                   String message, int heightOff) {
        if (context == null) {
            return;
        }
        if (message == null) {
            message = "";
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, heightOff);
        toast.show();
    }

    public static Toast showLongToast(Context context, String text) {
        if (context == null) {
            return null;
        }
        if (text == null) {
            text = "";
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast showShortToast(Context context, String text) {
        if (context == null) {
            return null;
        }
        if (text == null) {
            text = "";
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * Uses the application context from AppInitializer, so it needs no Activity.
     */
    public static void showGlobalToast(String msg) {
        showShortToast(AppInitializer.getContext(), msg);
    }

    public static Toast showStyledToast(Context context, String text) {
        if (context == null) {
            return null;
        }
        // The layout's tv_content shows the text after TextFormatUtils.formatText. setView then
        // replaces the standard toast view, so the text passed to makeText is not what appears.
        View v = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView tvText = v.findViewById(R.id.tv_content);
        tvText.setText(TextFormatUtils.formatText(text));

        if (text == null) {
            text = "";
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();
        return toast;
    }

    public static Toast show(Context context, String text) {
        return showShortToast(context, text);
    }

    /**
     * Like showGlobalToast, it takes the application context from AppInitializer.
     */
    public static Toast show(String text) {
        return showShortToast(AppInitializer.getContext(), text);
    }

    public static Toast showToast(Context context, String text) {
        return showShortToast(context, text);
    }

    public static Toast showShort(Context context, String text) {
        return showShortToast(context, text);
    }

    public static Toast showLong(Context context, String text) {
        return showLongToast(context, text);
    }

    public static Toast showMessage(Context context, String text) {
        return showShortToast(context, text);
    }

    public static Toast showTip(Context context, String text) {
        return showShortToast(context, text);
    }

}
