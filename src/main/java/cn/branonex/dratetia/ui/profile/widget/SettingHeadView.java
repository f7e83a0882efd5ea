/*
 * A ViewGroup whose layout pass does nothing, so it never positions any children it holds.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SettingHeadView extends ViewGroup{

    public SettingHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
