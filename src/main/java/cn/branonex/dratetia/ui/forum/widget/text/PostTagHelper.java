/*
 * Adds colored text tags to a RichTextView's content through addTag. applyTagFlags first strips
 * image spans near the start of the text. It then reads a numeric flag string as a bit mask and
 * adds one tag for each set bit, in a fixed order. The other public methods each add a single tag
 * when called directly.
 */
package cn.branonex.dratetia.ui.forum.widget.text;

import android.text.SpannableString;
import android.text.TextUtils;

import com.dratetia.libraries.clui.text.RichTextView;
import com.dratetia.libraries.clui.text.span.CustomImageSpan;

public class PostTagHelper {

    public static void applyTagFlags(RichTextView textView, String flagString, int newbie) {
        if (!TextUtils.isEmpty(textView.getText())) {
            SpannableString spannable = SpannableString.valueOf(textView.getText());

            // 去除开头已有的标签span
            int textLenght = Math.min(spannable.length(), 15);
            // Only spans overlapping the first 15 characters are removed, or the whole text if it
            // is shorter.
            CustomImageSpan[] imageSpans = spannable.getSpans(0, textLenght, CustomImageSpan.class);
            for (int i = 0; i < imageSpans.length; i++) {
                spannable.removeSpan(imageSpans[i]);
            }
            // A null or non-numeric flag string leaves flag at 0, so no tags are added.
            int flag = 0;
            try {
                flag = Integer.parseInt(flagString);
            } catch (Exception ignored) {
            }

            // Tags are added in this code order, not in bit order. For example, "2049" (0x800 |
            // 0x1) adds the 活 tag first, then the 顶 tag.
            if ((flag & 0x2) == 0x2) {
                addGodTag(textView);
            }
            if ((flag & 0x40) == 0x40) {
                addVoteTag(textView);
            }
            if ((flag & 0x800) == 0x800) {
                addActiveTag(textView);
            }
            if ((flag & 0x8) == 0x8) {
                addEssenceTag(textView);
            }
            if ((flag & 0x100) == 0x100) {
                // Here newbie only picks the urgent tag's color: 1 selects the first color, and
                // any other value the second.
                addUrgentTag(textView, newbie);
            }
            if ((flag & 0x1) == 0x1) {
                addTopTag(textView);
            }
        }
    }

    private static void addEssenceTag(RichTextView textView) {
        textView.addTag("精", 0xfff27c77, 0xffffffff);
    }

    private static void addGodTag(RichTextView textView) {
        textView.addTag("神", 0xffff9d1d, 0xffffffff);
    }

    public static void addActiveTag(RichTextView textView) {
        textView.addTag("活", 0xff4bbdfc, 0xffffffff);
    }

    public static void addPictureTag(RichTextView textView) {
        textView.addTag("图", 0xfff8ae27, 0xffffffff);
    }

    public static void addTopTag(RichTextView textView) {
        textView.addTag("顶", 0xff4bbdfc, 0xffffffff);
    }

    private static void addVoteTag(RichTextView textView) {
        textView.addTag("投票", 0xff42d2aa, 0xffffffff);
    }

    /**
     * Adds nothing unless newbie is exactly 1, and applyTagFlags never calls this method.
     */
    public static void addNewbieTag(RichTextView textView, int newbie) {
        if (newbie == 1) {
            textView.addTag("新人帖", 0xff31d100, 0xffffffff);
        }
    }

    public static void addUrgentTag(RichTextView textView, int newbie) {
        textView.addTag("急问", newbie == 1 ? 0xFF6dce4d : 0xFFf4ab62, 0xffffffff);
    }

    /** A resolved question (resolved 1) gets the "已解决" tag. */
    public static void applyResolved(RichTextView textView, int resolved) {
        if (resolved == 1) {
            textView.addTag("已解决", 0xff42d2aa, 0xffffffff);
        }
    }

    /**
     * Like addPictureTag and addNewbieTag, this tag is added only by direct calls, never through
     * applyTagFlags.
     */
    public static void addBestAnswerTag(RichTextView textView) {
        textView.addTag("最佳", 0xfff8ae27, 0xffffffff);
    }

}
