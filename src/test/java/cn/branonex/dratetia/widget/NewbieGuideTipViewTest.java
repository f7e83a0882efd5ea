/*
 * Builds a real view tree under Robolectric to check that a NewbieGuideTipView shifts with its
 * anchor when the page scrolls. A vertical page sits in a ScrollListenerScrollView, and the tip is
 * its sibling in a root FrameLayout. The tree is laid out, the tip is bound to an anchor view and
 * the scroll view, and a scroll is checked against the tip's vertical translation.
 */
package cn.branonex.dratetia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.dratetia.ui.UsableViews;
import cn.branonex.dratetia.ui.profile.widget.ScrollListenerScrollView;

/** The newbie tip over a scrolling page: it moves with the view it points at. */
@RunWith(RobolectricTestRunner.class)
public class NewbieGuideTipViewTest {

    @Test
    public void theTipFollowsItsAnchorWhenThePageScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        View anchor = new View(activity);
        // The 300px spacer puts the anchor at y=300 in the page; the 3000px filler below it makes
        // the page tall enough to scroll.
        page.addView(new View(activity), new LinearLayout.LayoutParams(100, 300));
        page.addView(anchor, new LinearLayout.LayoutParams(100, 100));
        page.addView(new View(activity), new LinearLayout.LayoutParams(100, 3000));
        ScrollListenerScrollView scroll = new ScrollListenerScrollView(activity, null);
        scroll.addView(page);
        FrameLayout root = new FrameLayout(activity);
        root.addView(scroll);
        NewbieGuideTipView tip = new NewbieGuideTipView(activity, null);
        root.addView(tip, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        // Laying out first gives the anchor and the scroll view real positions before the tip is
        // bound to them.
        UsableViews.layOut(root);

        tip.setLocView(anchor);
        tip.setScrollView(scroll);
        scroll.scrollTo(0, 200);
        // Scrolling by 200px moves the anchor up by 200px, so the tip's translationY is expected
        // at -200, within half a pixel.
        assertEquals(-200f, tip.getTranslationY(), 0.5f);
    }
}
