package cn.branonex.dratetia.ui.forum.widget.text;

import android.view.View;

/**
 * The link listener a ForumTextView uses unless it is given one: a tapped link opens the app's
 * way (in-app scheme on its screen, a web page in the browser screen).
 */
public class DefaultLinkListener implements ForumSpanHelper.OnLinkClickListener {

    private final ForumTextView textView;

    public DefaultLinkListener(ForumTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onLinkClick(View view, String url) {
        ForumSpanHelper.openLink(textView.getContext(), url);
    }
}
