/*
 * Relative layout that passes every change of its selected state to a listener in this package.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectRelativeLayout extends RelativeLayout{

    private OnSelectListener selectListener;

    public SelectRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnSelectListener(OnSelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * The listener runs after the state is stored, so isSelected() already returns the new value
     * inside the callback; it also fires when the value does not change.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectListener!=null){
            selectListener.onSelectChanged(selected);
        }
    }

    public SelectRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    interface OnSelectListener{
        void onSelectChanged(boolean isSelected);
    }

}
