/*
 * WebView whose constructors pass the context through wrapContext first. On VIVO ROMs running API
 * 21 or 22, the context is replaced with one built from a new, empty Configuration; elsewhere it
 * is used unchanged.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dratetia.support.clutils.utils.RomUtils;

public class FixWebView extends WebView {

    public FixWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public FixWebView(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context), attrs, defStyle);
    }

    public static Context wrapContext(Context context) {
        if (RomUtils.isRom("VIVO")) {
            // Both checks must hold for the swap: the ROM check and an SDK level of exactly 21 or
            // 22.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Configuration fontFixConfig = new Configuration();
                context = context.createConfigurationContext(fontFixConfig);
            }
        }
        return context;
    }
}
