/*
 * Decorates each non-empty text passed to setText before the TextView stores it. The text is
 * copied into a SpannableStringBuilder, emoji pictures are laid over their chars, then mention
 * spans come from atMap, link spans from linkModels, and last a colour span goes on each keyword.
 * The at map, link models, link style and keywords are read only inside setText, so changing them
 * affects the next text set, not the one on screen. When a mention or a tappable link is added, a
 * LinkMovementMethod is installed so that taps reach the spans.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.libraries.clui.text.emoji.EmojiHelper;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libraries.clui.text.span.AtSpan;
import com.dratetia.libraries.clui.text.span.CustomImageSpan;
import com.dratetia.libraries.clui.text.span.LinkClickSpan;
import com.dratetia.libraries.clui.text.span.LinkSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A text view that decorates each non-empty text it is given: emoji pictures, mentions (from the
 * at map: user id to nick, "@nick" in the text), links (the link models' names in the text) and
 * highlighted keywords. The at map, link models and keywords are kept and apply to the texts set
 * after them. Tags (small coloured labels) go in front of the text shown now.
 */
public class RichTextView extends AppCompatTextView {

    public static final int DEFAULT_HIGHLIGHT_COLOR = 0xff008d31;

    /**
     * User id to nick; the caller's map is held, not copied, so later changes to it show up in the
     * next setText.
     */
    private Map<String, String> atMap;
    private List<RichLinkModel> linkModels;
    /**
     * Defaults to 0; only the value 2 is checked, by addLinks.
     */
    private int linkUrlStyle;
    private final List<String> keywords = new ArrayList<>();
    private int highlightColor = DEFAULT_HIGHLIGHT_COLOR;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAtSpan(Map<String, String> atMap) {
        this.atMap = atMap;
    }

    public void setLinkModel(List<RichLinkModel> models) {
        this.linkModels = models;
    }

    /** How links show: 2 draws them in the link colour without making them tappable. */
    public void setLinkUrlStyle(int style) {
        this.linkUrlStyle = style;
    }

    /**
     * Replaces every earlier keyword; a null or empty keyword leaves none.
     */
    public void setHighlightKeyword(String keyword) {
        keywords.clear();
        if (!TextUtils.isEmpty(keyword)) {
            keywords.add(keyword);
        }
    }

    /**
     * Null or empty entries are dropped, and a null collection just clears the list.
     */
    public void setHighlightKeyword(Collection<String> keywords) {
        this.keywords.clear();
        if (keywords != null) {
            for (String k : keywords) {
                if (!TextUtils.isEmpty(k)) {
                    this.keywords.add(k);
                }
            }
        }
    }

    /**
     * The colour applies to every keyword at the next setText, not to text already shown.
     */
    public void highlightKeyword(String keyword, int color) {
        highlightColor = color;
        setHighlightKeyword(keyword);
    }

    public void highlight(String keyword, int color) {
        highlightKeyword(keyword, color);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // keywords is tested because this override can run from the superclass constructor, before
        // the field initialisers here have run, while keywords is still null. Empty text is passed
        // through undecorated.
        if (!TextUtils.isEmpty(text) && keywords != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Emoji spans do not change the chars, so the indexes the later steps find in
            // builder.toString() still match the builder.
            EmojiHelper.addEmojis(getContext(), builder, (int) getTextSize());
            // The non-short-circuit | makes addLinks run even when addMentions already found a
            // mention.
            boolean tappable = addMentions(builder) | addLinks(builder);
            addHighlights(builder);
            // An existing movement method is kept, and the method is never removed when a later
            // text has no tappable spans.
            if (tappable && getMovementMethod() == null) {
                setMovementMethod(LinkMovementMethod.getInstance());
            }
            text = builder;
            type = BufferType.SPANNABLE;
        }
        super.setText(text, type);
    }

    private boolean addMentions(SpannableStringBuilder builder) {
        if (atMap == null || atMap.isEmpty()) {
            return false;
        }
        boolean added = false;
        String s = builder.toString();
        for (Map.Entry<String, String> entry : atMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            String at = "@" + entry.getValue();
            // Each search resumes after the end of the last match, so overlapping repeats are not
            // marked: with nick Ann, "hi @Ann, @Ann" gets spans at 3 and 9.
            for (int i = s.indexOf(at); i >= 0; i = s.indexOf(at, i + at.length())) {
                AtSpan span = new AtSpan();
                span.setUid(entry.getKey());
                span.setNick(entry.getValue());
                span.setText(at);
                builder.setSpan(span, i, i + at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                added = true;
            }
        }
        return added;
    }

    private boolean addLinks(SpannableStringBuilder builder) {
        if (linkModels == null || linkModels.isEmpty()) {
            return false;
        }
        boolean added = false;
        String s = builder.toString();
        for (RichLinkModel model : linkModels) {
            // Falls back to the title only when name is null; an empty name skips the model
            // without trying the title.
            String name = model.getName() != null ? model.getName() : model.getTitle();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            for (int i = s.indexOf(name); i >= 0; i = s.indexOf(name, i + name.length())) {
                // Style 2 gives colour only; otherwise a LinkSpan is built with no listener, so a
                // tap on it calls nothing.
                Object span = linkUrlStyle == 2
                        ? new ForegroundColorSpan(LinkClickSpan.DEFAULT_COLOR)
                        : new LinkSpan(model.getUrl(), LinkClickSpan.DEFAULT_COLOR, null);
                builder.setSpan(span, i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only LinkSpans count as tappable, so style 2 alone never installs the movement
                // method.
                added |= linkUrlStyle != 2;
            }
        }
        return added;
    }

    private void addHighlights(SpannableStringBuilder builder) {
        String s = builder.toString();
        for (String keyword : keywords) {
            // Matches are case-sensitive and non-overlapping, like the mention search.
            for (int i = s.indexOf(keyword); i >= 0; i = s.indexOf(keyword, i + keyword.length())) {
                builder.setSpan(new ForegroundColorSpan(highlightColor), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Puts a small label (text on a rounded background) in front of the text shown now. */
    public void addTag(String tag, int backgroundColor, int textColor) {
        // Label size, e.g. text size 40px at density 3: font 30px, pad 9px, so height 30 + 18 =
        // 48px and width the measured text plus 18px.
        float density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize() * 0.75f);
        int pad = (int) (3 * density);
        int w = (int) paint.measureText(tag) + pad * 2;
        int h = (int) (getTextSize() * 0.75f) + pad * 2;
        // Bitmap.createBitmap rejects a zero width or height, hence the minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, w, h), 2 * density, 2 * density, paint);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits at mid-height minus half of descent plus ascent; ascent is negative,
        // so the glyphs end up centred vertically.
        canvas.drawText(tag, w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, w, h);

        // The first space carries the image span and a second space separates the label from the
        // text; calling addTag again puts the new label in front of the old one.
        SpannableStringBuilder builder = new SpannableStringBuilder(" ");
        builder.setSpan(new CustomImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(getText());
        // Calling the superclass setter skips the decoration in setText, so the current text and
        // its spans are not scanned again.
        super.setText(builder, BufferType.SPANNABLE);
    }
}
