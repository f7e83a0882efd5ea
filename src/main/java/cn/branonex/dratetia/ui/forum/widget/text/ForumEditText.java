/*
 * Edit text that turns emoji in newly entered text into image spans through EmojiSpanHelper. The
 * spans are sized by emojiconSize, which starts at the line height. onTextChanged passes only the
 * changed range, so each edit rescans just the inserted characters, while setEmojiconSize asks for
 * a rescan with the new size.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class ForumEditText extends EditText {

    private int emojiconSize;
    private boolean useSystemDefault = false;

    public ForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLineHeight(context);
    }

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLineHeight(context);
    }

    public ForumEditText(Context context) {
        super(context);
        initLineHeight(context);
    }

    private void initLineHeight(Context context) {
        emojiconSize = getLineHeight();
        // Setting the text to itself runs onTextChanged over whatever the view already holds, so
        // that text is converted at construction.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Pure deletions add no characters, so nothing is scanned.
        if (lengthAfter > 0) {
            refreshEmojicon(start, lengthAfter);
        }
    }

    private void refreshEmojicon(int start, int lengthAfter) {
        if (!TextUtils.isEmpty(getText())) {
            EmojiSpanHelper.addEmojisInRange(getContext(), getText(), emojiconSize, start, lengthAfter, useSystemDefault);
        }
    }
    public CharSequence getOriginalText() {
        return getText();
    }

    public void setEmojiconSize(int emojiconSize) {
        this.emojiconSize = emojiconSize;
        refreshEmojicon(0, -1);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
