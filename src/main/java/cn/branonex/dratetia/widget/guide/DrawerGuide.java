/*
 * Guide overlay for a drawer: it adds a translucent dark layer with an image over the whole
 * window, and a tap anywhere on that layer records the tip in TipsPrefs, opens the drawer and
 * removes the layer. Nothing happens for a null activity or drawer, or when the decor view is not
 * a FrameLayout.
 */
package cn.branonex.dratetia.widget.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;

import com.dratetia.support.clutils.utils.DensityUtils;

public class DrawerGuide {
    public static void show(Activity activity, DrawerLayout dlDrawer) {
        if (activity == null || dlDrawer == null) {
            return;
        }

        View decorView = activity.getWindow().getDecorView();
        if(decorView instanceof FrameLayout) {
            FrameLayout decorFrameLayout = (FrameLayout) decorView;

            FrameLayout guiderLayout = new FrameLayout(activity);
            // 0x99 alpha over black dims everything behind the image with about 60% black.
            guiderLayout.setBackgroundColor(0x99000000);

            ImageView houndImg = new ImageView(activity);
            houndImg.setImageResource(R.drawable.hd1);
            FrameLayout.LayoutParams houndLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The image sits at the left edge, centred vertically, with 20dp margins converted to
            // pixels.
            houndLP.topMargin = DensityUtils.dp2px(20);
            houndLP.leftMargin = DensityUtils.dp2px(20);
            houndLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            houndImg.setLayoutParams(houndLP);

            guiderLayout.addView(houndImg);
            guiderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the overlay itself, so it is removed from the decor after the drawer
                    // opens from the start edge.
                    TipsPrefs.disableMeiriCheyu(v.getContext());
                    dlDrawer.openDrawer(Gravity.START);
                    decorFrameLayout.removeView(v);
                }
            });

            decorFrameLayout.addView(guiderLayout);
        }
    }
}
