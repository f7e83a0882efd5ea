/*
 * A radio group that lays out its buttons horizontally.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class TabChangeView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public TabChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Set after the superclass constructor has read XML attributes, so it overrides any
        // orientation given in the layout.
        setOrientation(HORIZONTAL);
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    public interface OnTabCheckListener {
    }


}
