package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stands for the CMB (China Merchants Bank) secure keyboard helper of its pay pages (the SDK can't
 * be had). The real helper opens its own keyboard for the bank's keyboard links; this one handles
 * no link, so every address loads in the web view as usual.
 */
public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /** @return whether the link was the bank keyboard's (never, here) */
    public boolean HandleUrlCall(WebView webView, String url) {
        return false;
    }
}
