package cn.branonex.dratetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Hands activity results and web file choosers of the page that the common browser loads.
 * The page that {@link #attach} names gets the bridge's own image picker; a chooser that another
 * web view asks for (one the browser did not load) is served here with a plain file picker, and a
 * chooser whose fragment has no activity is answered empty at once.
 */
public final class ActivityResultDispatcher {

    static final int REQUEST_CHOOSE_FILE = 0x7a01;

    private static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();

    private WeakReference<WebView> attachedView;
    private Context context;
    private ValueCallback<Uri[]> pendingChooser;

    private ActivityResultDispatcher() {
    }

    public static ActivityResultDispatcher getInstance() {
        return INSTANCE;
    }

    /** Names the web view whose page is being loaded; a chooser left open for an earlier page is answered empty. */
    public void attach(WebView webView, Context ctx) {
        if (attachedView == null || attachedView.get() != webView) {
            answer(null);
        }
        attachedView = new WeakReference<>(webView);
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Runs before the bridge's picker; true when the chooser was taken here. */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            callback.onReceiveValue(null);
            return true;
        }
        if (attachedView != null && attachedView.get() == webView) {
            return false;
        }
        answer(null);
        pendingChooser = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
        return true;
    }

    /** Delivers a result that a chooser opened here asked for; true when it was one. */
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE) {
            return false;
        }
        answer(resultCode == Activity.RESULT_OK ? WebChromeClient.FileChooserParams.parseResult(resultCode, data) : null);
        return true;
    }

    private void answer(Uri[] result) {
        ValueCallback<Uri[]> callback = pendingChooser;
        pendingChooser = null;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
