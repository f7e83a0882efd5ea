/*
 * Forum text view that, whenever non-empty text is set, rebuilds it as a span builder. The builder
 * gets emoji, link, keyword-highlight, first-scale, at and link-model spans from the state stored
 * by the setters, so those setters must run before setText to take effect. Tag methods then
 * prepend bracketed labels covered by a TagSpan, writing through the superclass setText so the
 * span passes do not run again. Touches go to a custom movement method when the styled attributes
 * select one. An optional text level replaces the reported text size with one derived from the
 * global text size setting.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewDebug;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.forum.ForumLinkModel;
import cn.branonex.dratetia.ui.forum.widget.text.spans.TagSpan;
import cn.branonex.dratetia.utils.DimensionUtils;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.libraries.clui.text.setting.TextSizeSetting;
import movement.TouchMovementMethod;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForumTextView extends TextView {

    public ForumTextView(Context context) {
        this(context, null);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        // Passes the theme's textViewStyle as the default style, so this view is styled like a
        // plain TextView.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ForumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With links disabled, any movement method is bypassed and plain TextView touch handling
        // applies.
        if (this.linksDisabled) {
            return super.onTouchEvent(event);
        }
        // movementMethod is only assigned for movement type 2. Type 1 installs LinkMovementMethod
        // through setMovementMethod alone, so it is reached through super.onTouchEvent. The text
        // is handed over as a SpannableString so the method receives a Spannable.
        if (this.movementMethod != null) {
            return this.movementMethod.onTouchEvent(this, SpannableString.valueOf(getText()), event);
        }
        return super.onTouchEvent(event);
    }

    private MovementMethod movementMethod;
    /**
     * 0 for none, 1 for LinkMovementMethod, 2 for TouchMovementMethod, as chosen in
     * readAttributes; also passed to the link span pass in setText.
     */
    private int movementType;
    private boolean linksDisabled;
    /**
     * -1 means no level, and getTextSize then falls back to the normal TextView size.
     */
    private int textLevel = -1;
    private void readAttributes(Context context, AttributeSet attrs){
        // The default emoji size is the line height at construction, taken before setTextLevel
        // below can change the size; setmEmojiconSize overrides it.
        emojiconSize = getLineHeight();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ForumText);
        // Attributes are read by index in the ForumText styleable: 0 is the text level, 1 disables
        // links, 2 is the movement type.
        textLevel = array.getInteger(0, -1);
        linksDisabled = array.getBoolean(1, false);

        // Disabling links forces type 0, so no movement method is installed whatever index 2
        // holds.
        movementType = linksDisabled ? 0 : array.getInteger(2, 0);
        array.recycle();
        if (textLevel != -1) {
            setTextLevel(textLevel);
        }
        // Any other movement type leaves the TextView's default movement method in place.
        switch (movementType){
            case 1:
                setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case 2:
                movementMethod = TouchMovementMethod.getInstance();
                setMovementMethod(movementMethod);
                break;
        }
    }

    private ForumSpanHelper.OnLinkClickListener linkListener;
    private static final Object lock = new Object();
    /**
     * Lazily creates a DefaultLinkListener bound to this view the first time links are built,
     * unless a listener was set beforehand.
     */
    public ForumSpanHelper.OnLinkClickListener getLinkListener() {
        if(linkListener == null){
            synchronized (lock){
                if(linkListener == null){
                    linkListener = new DefaultLinkListener(this);
                }
            }
        }
        return linkListener;
    }

    /**
     * Set custom link click listener.
     */
    public void setLinkListener(ForumSpanHelper.OnLinkClickListener linkListener) {
        // Only affects text set afterwards, because listeners are attached to link spans inside
        // setText.
        this.linkListener = linkListener;
    }

    private int emojiconSize;
    /**
     * Sets the emoji icon size used when text is set.
     */
    public void setmEmojiconSize(int emojiconSize) {
        // Read only when setText runs, so call it before setting the text.
        this.emojiconSize = emojiconSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips every span pass and goes straight to TextView. Otherwise the
        // builder copies the text, and the passes add spans to that copy.
        if(!TextUtils.isEmpty(text)){
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // add emoji
            EmojiSpanHelper.addEmojis(getContext(), builder, emojiconSize, false);
            // add link span
            ForumSpanHelper.addLinkSpans(builder, getLinkListener(), getLineHeight(), movementType);
            // highlight
            ForumSpanHelper.highlightKeywords(builder, highlightKeywords, highlightColor);
            // first forum scale
            ForumSpanHelper.applyFirstScale(builder, firstScale);
            // at
            ForumSpanHelper.addAtSpan(builder, atSpan);
            // link models
            ForumSpanHelper.addLinkModels(builder, linkModels, false);
            // The passes run in sequence on one builder, and the result replaces the text handed
            // to TextView.
            text = builder;
        }
        super.setText(text, type);
    }

    private String atSpan;
    public void setAtSpan(String url){
        // Stored for the at-span pass and applied on the next setText.
        this.atSpan = url;
    }

    private List<ForumLinkModel> linkModels;
    public void setLinkModel(List<ForumLinkModel> models){
        this.linkModels = models;
    }

    public void setTagFlags(String flags, int number){
        // Must be called after the text is set, because it reads and rewrites the current text.
        applyTagFlags(flags, number);
    }

    private float firstScale;
    public void setFirstScale(float firstScale) {
        this.firstScale = firstScale;
    }

    /**
     * Stores the color used for highlighted keywords.
     */
    @Override
    public void setHighlightColor(int color){
        // Only stores the color for the keyword pass in setText; TextView's own setHighlightColor
        // is not called.
        highlightColor = color;
    }
    private int highlightColor;
    private Set<String> highlightKeywords;
    /**
     * Highlights the keyword with the default highlight color.
     */
    public void setHighlightKeyword(String keyword){
        if(!TextUtils.isEmpty(keyword)){
            addHighlightKeyword(keyword, 0xff008d31);
        }
    }

    /**
     * @param highlightColor ARGB integer.
     */
    public void addHighlightKeyword(String keyword, int highlightColor){
        if(highlightKeywords == null){
            highlightKeywords = new HashSet<String>();
        }
        // Being a set, the same keyword added twice is kept once. One field holds the latest
        // color, and it applies to all keywords.
        highlightKeywords.add(keyword);
        this.highlightColor = highlightColor;
    }

    public void setHighlightKeyword(Set<String> keywords){
        addHighlightKeywords(keywords, 0xff008d31);
    }

    public void addHighlightKeywords(Set<String> keywords, int highlightColor){
        if(highlightKeywords == null){
            // The caller's set itself is stored, so later additions here also change that set.
            highlightKeywords = keywords;
        } else {
            highlightKeywords.addAll(keywords);
        }
        this.highlightColor = highlightColor;
    }

    private void applyTagFlags(String tagFlags, int topStatus){
        if(TextUtils.isEmpty(getText())){
            return;
        }

        SpannableStringBuilder spanText = new SpannableStringBuilder(getText());
        // Strips tags left by an earlier call. Every TagSpan overlapping the first 15 characters
        // is removed along with the text it covers, so repeated calls do not stack labels.
        // Positions are read after each deletion, so shifts from earlier deletions are accounted
        // for.
        TagSpan[] tagSpans = spanText.getSpans(0, Math.min(spanText.length(), 15), TagSpan.class);
        for(int i=0; i<tagSpans.length; i++){
            int start = spanText.getSpanStart(tagSpans[i]);
            int end = spanText.getSpanEnd(tagSpans[i]);
            spanText.removeSpan(tagSpans[i]);
            if (start >= 0 && end > start) {
                spanText.delete(start, end);
            }
        }
        // Written through the superclass so the emoji and link passes do not rerun on text that
        // was already processed.
        super.setText(spanText, BufferType.SPANNABLE);
        int flags = 0;
        try{
            // Non-numeric or null flags leave flags at 0, so no tag is added.
            flags = Integer.parseInt(tagFlags);
        } catch (Exception e){}


        // 神贴标志
        if((flags & 0x2) == 0x2){
            // Each tag is prepended, so the one added last appears first. Example: flags "10" is
            // 0x8 | 0x2, which adds the god tag and then the essence tag, leaving the essence
            // label ahead of the god label.
            addGodTag();
        }

        // 投票标志
        if((flags & 0x40) == 0x40){
            addVoteTag();
        }

        // 活动标记
        if((flags & 0x800) == 0x800){
            addActivityTag();
        }

        // 精华标志
        if((flags & 0x8) == 0x8){
            addEssenceTag();
        }

        // 急问标志
        if((flags & 0x100) == 0x100){
            addUrgentTag(topStatus);
        }

        // 帖子置顶标志, 在最后添加
        if((flags & 0x1) == 0x1){
            // Added last so the top label ends up at the very start of the text.
            addTopTag();
        }
    }

    public void addNewbieTag(int status){
        // Only status 1 adds the label; any other value leaves the text unchanged.
        if (status == 1) {
            float r = DensityUtils.dpToPx(getContext(), 2.0f);
            SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[新人帖]", getText()));
            // The TagSpan covers the whole bracketed text, brackets included. Exclusive-exclusive
            // flags keep text inserted at its edges out of the span.
            spanText.setSpan(new TagSpan("新人帖", 0xff31d100, 0xffffffff, r, r), 0, "[新人帖]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spanText, BufferType.SPANNABLE);
        }
    }
    /**
     * 最佳tag
     */
    public void addBestTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        // TextUtils.concat keeps the spans of the existing text, so earlier tags and link spans
        // survive. The radius is 2dp converted to pixels for this screen.
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[最佳]", getText()));
        spanText.setSpan(new TagSpan("最佳", 0xff4bbdfc, 0xffffffff, r, r), 0, "[最佳]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 置顶
     */
    public void addTopTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[顶]", getText()));
        spanText.setSpan(new TagSpan("顶", 0xff4bbdfc, 0xffffffff, r, r), 0, "[顶]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 新tag
     */
    public void addNewTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[新]", getText()));
        spanText.setSpan(new TagSpan("新", 0xff31d100, 0xffffffff, r, r), 0, "[新]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 精
     */
    private void addEssenceTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[精]", getText()));
        spanText.setSpan(new TagSpan("精", 0xfff27c77, 0xffffffff, r, r), 0, "[精]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 神
     */
    private void addGodTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[神]", getText()));
        spanText.setSpan(new TagSpan("神", 0xfff22b21, 0xffffffff, r, r), 0, "[神]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 投票
     */
    private void addVoteTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[投票]", getText()));
        spanText.setSpan(new TagSpan("投票", 0xff42d2aa, 0xffffffff, r, r), 0, "[投票]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }
    /**
     * 图
     */
    public void addImageTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[图]", getText()));
        spanText.setSpan(new TagSpan("图", 0xfff8ae27, 0xffffffff, r, r), 0, "[图]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }

    /**
     * 急问
     */
    public void addUrgentTag(int solve){
        int c;
        // 1 selects one ARGB color and any other value selects the other, the same pair
        // addSolvedTag uses.
        if(solve == 1){
            c = 0xff6dce4d;
        } else {
            c = 0xfff4ab62;
        }
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[急问]", getText()));
        spanText.setSpan(new TagSpan("急问", c , 0xffffffff, r, r), 0, "[急问]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }

    /**
     * 解决, 1 已解决, 其他 未解决
     */
    public void addSolvedTag(int solve){
        // 1 gives the solved label and color; any other value gives the unsolved ones. The key's
        // length sets the span range.
        boolean s = solve == 1? true : false;
        int c;
        if(s){
            c = 0xff6dce4d;
        } else {
            c = 0xfff4ab62;
        }
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        String key = solve==1?"[已解决]":"[未解决]";
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat(key, getText()));
        spanText.setSpan(new TagSpan(solve==1?"已解决":"未解决", c , 0xffffffff, r, r), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }

    /**
     * 活动
     */
    public void addActivityTag(){
        float r = DensityUtils.dpToPx(getContext(), 2.0f);
        SpannableString spanText = SpannableString.valueOf(TextUtils.concat("[活]", getText()));
        spanText.setSpan(new TagSpan("活", 0xff4bbdfc, 0xffffffff, r, r), 0, "[活]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        super.setText(spanText, BufferType.SPANNABLE);
    }

    @Override
    @ViewDebug.ExportedProperty(category = "text")
    public float getTextSize() {
        // With a level set, the size comes from the global size setting combined with this level.
        // Example: 16 sp at a scaled density of 2 gives 32 px. A non-positive lookup falls back to
        // the TextView size.
        if(textLevel != -1){
            int sp = DimensionUtils.getTextSize(TextSizeSetting.getLevel(getContext()), textLevel);
            if(sp <= 0) return super.getTextSize();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        }
        return super.getTextSize();
    }

    public void setTextLevel(int level){
        textLevel = level;
        // The level is stored first so that getTextSize returns the level-based pixel size. That
        // size is then applied in px units, which avoids scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }
}
