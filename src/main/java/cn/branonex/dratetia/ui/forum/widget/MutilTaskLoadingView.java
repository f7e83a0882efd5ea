package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.dratetia.widget.CustomLoadingView;

/** The page's loading view under the name the older profile page's layout gives it: the app's CustomLoadingView. */
public class MutilTaskLoadingView extends CustomLoadingView {

    public MutilTaskLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
