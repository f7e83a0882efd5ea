/*
 * Span click listeners for reply text. The user one reads the uid back from the AtSpan it was set
 * on, since the click hands it only the view and the text.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.view.View;

import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.libraries.clui.text.span.listener.OnSpanClickListener;

import cn.branonex.dratetia.ui.profile.PersonCenterActivity;

/**
 * The click handlers of the reply lists' text spans.
 */
public final class TextSpanWidgets {

    private TextSpanWidgets() {
    }

    /** A tap on a mentioned user's name opens that user's page (the span's uid). */
    public static class UserClickSpan implements OnSpanClickListener {
        @Override
        public void onSpanClick(View view, String text) {
            if (!(view instanceof android.widget.TextView)) {
                return;
            }
            CharSequence shown = ((android.widget.TextView) view).getText();
            if (!(shown instanceof android.text.Spanned)) {
                return;
            }
            for (AtSpan span : ((android.text.Spanned) shown).getSpans(0, shown.length(), AtSpan.class)) {
                // Matching by listener identity finds this listener's own span. If the listener is
                // shared, the first span found with a non-empty uid opens, and with none the tap
                // does nothing.
                if (span.getClickListener() == this && span.getUid() != null && !span.getUid().isEmpty()) {
                    PersonCenterActivity.launch(view.getContext(), span.getUid());
                    return;
                }
            }
        }
    }
}
