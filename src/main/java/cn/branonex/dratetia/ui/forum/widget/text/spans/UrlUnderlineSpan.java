/*
 * Link span that opens its URL in the in-app browser activity, passing it as the news_url extra,
 * and draws the linked text underlined in a fixed ARGB color.
 */
package cn.branonex.dratetia.ui.forum.widget.text.spans;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import cn.branonex.dratetia.ui.CommonBrowserActivity;

public class UrlUnderlineSpan extends URLSpan {

    public UrlUnderlineSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(context, CommonBrowserActivity.class);
        intent.putExtra("news_url", getURL());
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets only a fixed color and underline, replacing the paint's default link color.
        ds.setColor(0xff007fda);
        ds.setUnderlineText(true);
    }
}
