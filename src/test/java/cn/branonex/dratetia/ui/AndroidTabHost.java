package cn.branonex.dratetia.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * TabHost as Android runs it. Robolectric's own shadow keeps the tabs in a list of its own: adding
 * the first tab selects none and tells no listener, so MainActivity's tab manager would show no
 * fragment until a tab is picked, and its tab specs keep the indicator to themselves. These shadows
 * take their place and let every call reach the real TabHost and TabSpec.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    /** The tab spec as Android runs it. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
