package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hot news line of the car list's header: the same line as HotTagView, shown without a label.
 */
public class NewHotTagView extends HotTagView {

    public NewHotTagView(Context context) {
        super(context);
    }

    public NewHotTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
