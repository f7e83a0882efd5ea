/*
 * A LinearLayout that reports each of its size changes to one optional listener, registered with
 * setSoftListener and removed with clearSoftListener.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ResizeLinearLayout extends LinearLayout {
    /**
     * 键盘弹出输入法的时候，window大小改变或者主布局view大小改变监听接口
     */
    public OnSizeChangedListener sizeListener;
    /**
     * 当键盘弹出的高度大于等于MIN_KEYBOARD_HEIGHT，认为此时是弹出输入法
     */
    public static final int MIN_KEYBOARD_HEIGHT = DensityUtils.dip2px(100);

    /**
     * 需要监听size的接口
     */
    public interface OnSizeChangedListener {
        void onSizeChanged2(int updatedWidth, int updatedHeight, int _oldWidth, int _oldHeight);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清除监听接口
     */
    public void clearSoftListener() {
        // After this call, size changes are no longer reported.
        sizeListener = null;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after the superclass has handled the change. It receives the new size
        // first and the old size second, and the old values are 0 when the view has just been
        // added.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    /**
     * 设置监听接口
     */
    public void setSoftListener(OnSizeChangedListener sizeListener) {
        this.sizeListener = sizeListener;

    }
}
