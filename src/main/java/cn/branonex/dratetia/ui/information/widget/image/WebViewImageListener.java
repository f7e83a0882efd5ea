package cn.branonex.dratetia.ui.information.widget.image;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.e.a.b.d_2;
import com.e.a.b.f.d;

import java.io.File;

/**
 * When an image of the information page has loaded, points the page's img of that tag id at the
 * cached file.
 */
public class WebViewImageListener extends d {
    private final WebView webView;
    private final String tagId;

    public WebViewImageListener(WebView webView, String tagId) {
        this.webView = webView;
        this.tagId = tagId;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        File file = d_2.a().c().a(imageUri);
        if (file != null && file.exists()) {
            webView.loadUrl("javascript:(function(){var img = document.getElementById('" + tagId + "');"
                    + "if (img) { img.src = 'file://" + file.getAbsolutePath() + "'; }})()");
        }
    }
}
