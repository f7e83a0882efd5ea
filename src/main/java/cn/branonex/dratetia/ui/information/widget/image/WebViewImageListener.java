package cn.branonex.dratetia.ui.information.widget.image;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * When an image of the information page has loaded, points the page's img of that tag id at the
 * cached file.
 */
public class WebViewImageListener extends SimpleImageLoadingListener {
    private final WebView webView;
    private final String tagId;

    public WebViewImageListener(WebView webView, String tagId) {
        this.webView = webView;
        this.tagId = tagId;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (file != null && file.exists()) {
            webView.loadUrl("javascript:(function(){var img = document.getElementById('" + tagId + "');"
                    + "if (img) { img.src = 'file://" + file.getAbsolutePath() + "'; }})()");
        }
    }
}
