/*
 * Toast that shows the given text in a custom loading layout for the short duration. Building one
 * also shows it, so showToast only constructs an instance and discards it.
 */
package cn.branonex.dratetia.ui.forum.widget.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;

public class CustomToast extends Toast {
    public CustomToast(Context context , String text) {
        super(context);
        LayoutInflater configLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View configRoot = configLayoutInflater.inflate(R.layout.forum_loading_toast, null);
        ((TextView) configRoot.findViewById(R.id.regular_bottom_install_toast_loading_text)).setText(text);
        setDuration(Toast.LENGTH_SHORT);
        setView(configRoot);
        // Gravity.FILL with zero offsets stretches the toast view over the window.
        setGravity(Gravity.FILL, 0,0);
        show();
    }

    public static void showToast(Context context, String text){
        new CustomToast(context, text);
    }

}
