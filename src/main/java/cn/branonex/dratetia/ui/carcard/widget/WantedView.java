/*
 * Inflates a layout holding a round avatar and a gold count. It then sizes and places the avatar
 * in proportion to the intrinsic height of the background drawable. bind fills both views after
 * construction.
 */
package cn.branonex.dratetia.ui.carcard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class WantedView extends FrameLayout {
    private RoundedImageView headImage;
    private TextView goldText;

    public WantedView(Context context) {
        super(context);
        initView();
    }

    public WantedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WantedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // attachToRoot is true, so the returned view is this FrameLayout itself and the lookups
        // search the freshly inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_wanted_view, this, true);
        headImage = (RoundedImageView) view.findViewById(R.id.head);
        goldText = (TextView) view.findViewById(R.id.gold);
        Drawable drawable = getResources().getDrawable(R.drawable.carcard_wanted_bg);
        LayoutParams layoutParams = (LayoutParams) headImage.getLayoutParams();
        // The avatar side is 68/96 of the background height, the bottom margin 7/96 and the left
        // margin 16/96, all with integer division. A 96 px background gives 68, 7 and 16; a 100 px
        // one gives 70, 7 and 16.
        int bgHeight = drawable.getIntrinsicHeight();
        layoutParams.width = 68 * bgHeight / 96;
        layoutParams.height = layoutParams.width;
        layoutParams.bottomMargin = 7 * bgHeight / 96;
        layoutParams.leftMargin = 16 * bgHeight / 96;
        headImage.setLayoutParams(layoutParams);
    }

    /**
     * Loads the avatar through AvatarLoader and shows gold as plain decimal text. Each view is
     * skipped if its lookup found nothing.
     */
    public void bind(String image, int gold) {
        if (headImage != null) AvatarLoader.display(headImage, image);
        if (goldText != null) goldText.setText(String.valueOf(gold));
    }
}
