package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Patterns;
import android.view.View;

import cn.branonex.dratetia.model.forum.ForumLinkModel;

import com.dratetia.libraries.clui.text.span.LinkClickSpan;
import com.dratetia.libraries.clui.text.span.LinkSpan;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The spans ForumTextView lays over a post's text: web links, highlighted keywords, a larger
 * first line, @mentions and the post's link models.
 */
public class ForumSpanHelper {

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    private static final Pattern AT = Pattern.compile("@[^\\s@:：,，]+");

    /**
     * Web addresses in the text become tappable links handed to listener; with movement type 0
     * the view installs no movement method, so they are coloured but not tappable.
     */
    public static void addLinkSpans(Spannable text, final OnLinkClickListener listener, int lineHeight, int movementType) {
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            setLink(text, m.group(), m.start(), m.end(), listener);
        }
    }

    public static void highlightKeywords(Spannable text, Set<String> keywords, int color) {
        if (keywords == null) {
            return;
        }
        String s = text.toString();
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            for (int i = s.indexOf(keyword); i >= 0; i = s.indexOf(keyword, i + keyword.length())) {
                text.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Scales the first line by scale; 0 (not set) or less leaves the text as it is.
     */
    public static void applyFirstScale(Spannable text, float scale) {
        if (scale <= 0) {
            return;
        }
        int end = TextUtils.indexOf(text, '\n');
        text.setSpan(new RelativeSizeSpan(scale), 0, end < 0 ? text.length() : end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Each "@name" in the text links to url.
     */
    public static void addAtSpan(Spannable text, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Matcher m = AT.matcher(text);
        while (m.find()) {
            setLink(text, url, m.start(), m.end(), null);
        }
    }

    /**
     * Each run of the text that a model names links to the model's url; with clickable false the
     * run is only coloured.
     */
    public static void addLinkModels(Spannable text, List<ForumLinkModel> models, boolean clickable) {
        if (models == null) {
            return;
        }
        String s = text.toString();
        for (ForumLinkModel model : models) {
            String name = model.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            for (int i = s.indexOf(name); i >= 0; i = s.indexOf(name, i + name.length())) {
                if (clickable) {
                    setLink(text, model.getUrl(), i, i + name.length(), null);
                } else {
                    text.setSpan(new ForegroundColorSpan(LinkClickSpan.DEFAULT_COLOR), i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static void setLink(Spannable text, String url, int start, int end, final OnLinkClickListener listener) {
        LinkSpan.OnLinkClickListener onClick = listener == null
                ? (view, link) -> openLink(view.getContext(), link) : listener::onLinkClick;
        text.setSpan(new LinkSpan(url, LinkClickSpan.DEFAULT_COLOR, onClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Opens url the app's way (an in-app scheme on its screen, a web page in the browser screen);
     * an empty url does nothing.
     */
    static void openLink(Context context, String url) {
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (client != null && !TextUtils.isEmpty(url)) {
            client.openUrl(context, url, null);
        }
    }
}
