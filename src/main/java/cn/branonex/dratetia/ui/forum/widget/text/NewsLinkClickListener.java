/*
 * Opens CommonBrowserActivity for a tapped link, passing the url under "news_url" and no
 * "extra_type", unlike ExtraTypeLinkClickListener.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.libraries.clui.text.span.LinkSpan;

public class NewsLinkClickListener implements LinkSpan.OnLinkClickListener {
    @Override
    public void onLinkClick(View view, String url) {
        // The view's context is used both to build the intent and to start the screen.
        Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        CommonBrowserActivity.launchActivity(view.getContext(), intent);
    }
}
