/*
 * Builds a shared lookup once, when the class loads. It maps group index 0 to 4 to the emoji list
 * of each of the five icon groups, in order from first to fifth.
 */
package cn.branonex.dratetia.ui.forum.util;

import android.util.SparseArray;

import com.dratetia.libraries.clui.text.emoji.Emojicon;
import com.dratetia.libraries.clui.text.emoji.FifthEmojiGroup;
import com.dratetia.libraries.clui.text.emoji.FirstEmojiGroup;
import com.dratetia.libraries.clui.text.emoji.FourthEmojiGroup;
import com.dratetia.libraries.clui.text.emoji.SecondEmojiGroup;
import com.dratetia.libraries.clui.text.emoji.ThirdEmojiGroup;

import java.util.Arrays;
import java.util.List;

public class EmojiGroups {
    public static SparseArray<List<Emojicon>> emojiGroups;

    static {
        Emojicon[][] arr = {FirstEmojiGroup.ICONS, SecondEmojiGroup.ICONS, ThirdEmojiGroup.ICONS, FourthEmojiGroup.ICONS, FifthEmojiGroup.ICONS};
        emojiGroups = new SparseArray<>();
        // Keys are appended in ascending order, which SparseArray.append handles cheaply.
        // Arrays.asList gives fixed-size lists backed by each ICONS array, so adding to or
        // removing from them throws.
        emojiGroups.append(0, Arrays.asList(arr[0]));
        emojiGroups.append(1, Arrays.asList(arr[1]));
        emojiGroups.append(2, Arrays.asList(arr[2]));
        emojiGroups.append(3, Arrays.asList(arr[3]));
        emojiGroups.append(4, Arrays.asList(arr[4]));
    }
}
