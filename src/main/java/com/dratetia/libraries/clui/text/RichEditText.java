/*
 * EditText that applies emoji spans through EmojiHelper to each range of newly entered text, sized
 * by emojiconSize, which starts at the current text size. setEmojiconSize reprocesses the text
 * from its start, while setUseSystemDefault only affects later passes.
 */
package com.dratetia.libraries.clui.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dratetia.libraries.clui.text.emoji.EmojiHelper;

/**
 * 如果希望在edittext中显示表情, 请使用该控件
 */

public class RichEditText extends AppCompatEditText {

    private int emojiconSize;

    /**
     * 是否使用系统自带的emoji表情
     */
    private boolean useSystemDefault = false;

    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize(context);
    }

    private void initTextSize(Context context) {
        emojiconSize = (int) getTextSize();
        // Setting the current text again sends it through onTextChanged, so text present at
        // construction gets emoji spans at the size just read.
        setText(getText());
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(context);
    }

    /**
     * Return the original text
     */
    public CharSequence getOriginalText() {
        return getText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only insertions are processed, limited to the changed range from start over lengthAfter
        // characters.
        if (lengthAfter > 0) {
            updateEmojis(start, lengthAfter);
        }
    }

    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
        // Reprocesses from offset 0, unlike the per-insert call made from onTextChanged.
        this.updateEmojis(0, -1);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }

    private void updateEmojis(int start, int lengthAfter) {
        // Empty text is skipped, so EmojiHelper is never called on an empty field.
        if (!TextUtils.isEmpty(getText())) {
            EmojiHelper.addEmojis(this.getContext(), getText(), emojiconSize, start, lengthAfter, useSystemDefault);
        }
    }
}
