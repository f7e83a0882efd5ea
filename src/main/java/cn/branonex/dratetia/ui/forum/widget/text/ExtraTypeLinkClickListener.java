/*
 * Opens CommonBrowserActivity for a tapped link, putting the url under "news_url" and the integer
 * 2 under "extra_type".
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.ui.CommonBrowserActivity;

import com.dratetia.libraries.clui.text.span.LinkSpan;

public class ExtraTypeLinkClickListener implements LinkSpan.OnLinkClickListener {
    @Override public void onLinkClick(View view, String url) {
        Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
        intent.putExtra("news_url", url);
        // This extra_type value is the only difference from the intent NewsLinkClickListener
        // builds.
        intent.putExtra("extra_type", 2);
        CommonBrowserActivity.launchActivity(view.getContext(), intent);
    }
}
