package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hot news line of a series' intro header: the HotTagView line whose label (the first word)
 * is written in the colour the server gives, with no background of its own.
 */
public class HotNewTagView extends HotTagView {

    public HotNewTagView(Context context) {
        super(context);
    }

    public HotNewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String firstWord, String fontColor) {
        setFirstWord(firstWord, fontColor, "#00000000");
    }
}
