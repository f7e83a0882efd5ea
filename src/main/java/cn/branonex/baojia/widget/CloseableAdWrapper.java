package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around an ad of the car list header; it is told the ad position it holds.
 */
public class CloseableAdWrapper extends FrameLayout {
    private String positionId;

    public CloseableAdWrapper(Context context) {
        super(context);
    }

    public CloseableAdWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
