/*
 * Gives the quote module's resource ids under grouped names: anim, color, id and layout classes,
 * each field copied from the matching R field. The values are read from R when each nested class
 * is first loaded, so they match R at run time. Views can use either name for the same resource.
 */
package cn.branonex.baojia;

/**
 * The quote module's resource ids under the names its older views use (the same values as R).
 */
public final class AppRes {

    /**
     * Holds only constants, so it is never instantiated.
     */
    private AppRes() {
    }

    /**
     * The two tip animations, one sliding in from the bottom and one sliding out at the top.
     */
    public static final class AnimRes {
        public static final int bj_tips_slide_in_bottom = R.anim.bj_tips_slide_in_bottom;
        public static final int bj_tips_slide_out_top = R.anim.bj_tips_slide_out_top;
    }

    public static final class ColorRes {
        public static final int bj_divider = R.color.bj_divider;
        public static final int bj_front_black = R.color.bj_front_black;
    }

    /**
     * The commodity try-out block's ids: one large cell (name, phase, picture), one long cell
     * (name, description, picture) and two normal cells (name, picture each).
     */
    public static final class IdRes {
        public static final int bj_commodity_main_layout = R.id.bj_commodity_main_layout;
        public static final int bj_commodity_tryout_large = R.id.bj_commodity_tryout_large;
        public static final int bj_commodity_tryout_large_name = R.id.bj_commodity_tryout_large_name;
        public static final int bj_commodity_tryout_large_phase = R.id.bj_commodity_tryout_large_phase;
        public static final int bj_commodity_tryout_large_pic = R.id.bj_commodity_tryout_large_pic;
        public static final int bj_commodity_tryout_long = R.id.bj_commodity_tryout_long;
        public static final int bj_commodity_tryout_long_describe = R.id.bj_commodity_tryout_long_describe;
        public static final int bj_commodity_tryout_long_name = R.id.bj_commodity_tryout_long_name;
        public static final int bj_commodity_tryout_long_pic = R.id.bj_commodity_tryout_long_pic;
        public static final int bj_commodity_tryout_mainview = R.id.bj_commodity_tryout_mainview;
        public static final int bj_commodity_tryout_normal1 = R.id.bj_commodity_tryout_normal1;
        public static final int bj_commodity_tryout_normal1_name = R.id.bj_commodity_tryout_normal1_name;
        public static final int bj_commodity_tryout_normal1_pic = R.id.bj_commodity_tryout_normal1_pic;
        public static final int bj_commodity_tryout_normal2 = R.id.bj_commodity_tryout_normal2;
        public static final int bj_commodity_tryout_normal2_name = R.id.bj_commodity_tryout_normal2_name;
        public static final int bj_commodity_tryout_normal2_pic = R.id.bj_commodity_tryout_normal2_pic;
        /**
         * The text-link id, used inside the text link switcher layout.
         */
        public static final int textview_text_link = R.id.textview_text_link;
    }

    /**
     * The try-out block's outer layout, its left and right row variants, and the text link
     * switcher.
     */
    public static final class LayoutRes {
        public static final int bj_layout_text_link_switcher = R.layout.bj_layout_text_link_switcher;
        public static final int bj_row_widget_commodity_tryout_left = R.layout.bj_row_widget_commodity_tryout_left;
        public static final int bj_row_widget_commodity_tryout_right = R.layout.bj_row_widget_commodity_tryout_right;
        public static final int bj_widget_commodity_tryout = R.layout.bj_widget_commodity_tryout;
    }
}
