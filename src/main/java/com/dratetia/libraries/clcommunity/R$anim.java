/*
 * Holds one public static final int id for each animation entry, which other code reads by field
 * name; for example, R$anim.abc_fade_in yields 2130771968. Each field is a compile-time constant,
 * so javac copies its value into every class that reads it, and a changed number reaches those
 * callers only after they are recompiled. The class has no state or behaviour beyond these
 * constants, and the final modifier with the private constructor keeps it from being extended or
 * instantiated. The values are listed in strictly ascending order with no repeats, though the
 * sequence has gaps.
 */
package com.dratetia.libraries.clcommunity;

public final class R$anim {
   /**
    * The first twelve ids run consecutively from 2130771968 to 2130771979, one step apart, in the
    * same order as their names.
    */
   public static final int abc_fade_in = 2130771968;
   public static final int abc_fade_out = 2130771969;
   public static final int abc_grow_fade_in_from_bottom = 2130771970;
   public static final int abc_popup_enter = 2130771971;
   public static final int abc_popup_exit = 2130771972;
   public static final int abc_shrink_fade_out_from_bottom = 2130771973;
   public static final int abc_slide_in_bottom = 2130771974;
   public static final int abc_slide_in_top = 2130771975;
   public static final int abc_slide_out_bottom = 2130771976;
   public static final int abc_slide_out_top = 2130771977;
   public static final int abc_tooltip_enter = 2130771978;
   public static final int abc_tooltip_exit = 2130771979;
   /**
    * The sequence skips 2130771980 and 2130771981 here, so the ids are not dense and a field
    * cannot be found by counting from the first one.
    */
   public static final int activity_nothing = 2130771982;
   public static final int activity_slide_in_bottom = 2130771983;
   /**
    * The checkbox and radio transition ids form an unbroken run of twelve values, from 2130771992
    * to 2130772003.
    */
   public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771992;
   public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771993;
   public static final int btn_checkbox_to_checked_icon_null_animation = 2130771994;
   public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771995;
   public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771996;
   public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771997;
   public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771998;
   public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771999;
   public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130772000;
   public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130772001;
   public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130772002;
   public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130772003;
   /**
    * After 2130772003 the next id is 2130772006, so callers must match ids by exact value and
    * never by offset from a neighbouring field.
    */
   public static final int cc_slide_down = 2130772006;
   public static final int cc_slide_in = 2130772007;
   public static final int ch_activity_nothing = 2130772008;
   public static final int ch_fade_in = 2130772009;
   public static final int ch_fade_out = 2130772010;
   public static final int ch_slide_in_bottom = 2130772011;
   public static final int ch_slide_out_bottom = 2130772012;
   public static final int cl_video_slide_in_bottom = 2130772013;
   public static final int cl_video_slide_out_bottom = 2130772014;
   public static final int clad_default_text_link_ad_in_anim = 2130772015;
   public static final int clad_default_text_link_ad_out_anim = 2130772016;
   public static final int clcom_forum_zan_scale_fade_anim = 2130772017;
   public static final int clcom_fragment_loading_fade_out = 2130772018;
   public static final int clcom_slide_in_bottom = 2130772019;
   public static final int clcom_slide_out_bottom = 2130772020;
   public static final int clcom_tips_slide_in_bottom = 2130772021;
   public static final int clcom_tips_slide_out_top = 2130772022;
   public static final int clcom_translate_in_top = 2130772023;
   public static final int clcom_translate_out_top = 2130772024;
   public static final int clinfo_anim_alpha_out_long_time = 2130772027;
   public static final int clinfo_anim_empty = 2130772028;
   public static final int clinfo_forum_zan_scale_fade_anim = 2130772029;
   /**
    * Because every id here is unique and constant, a switch can use any of these fields as
    * separate case labels without a duplicate-label compile error.
    */
   public static final int clmsg_fade_in = 2130772037;
   public static final int clmsg_fade_out = 2130772038;
   public static final int cloperation_anim_in = 2130772039;
   public static final int cloperation_anim_out = 2130772040;
   public static final int cloperation_view_anim_in = 2130772041;
   public static final int clshare_slide_in_bottom = 2130772044;
   public static final int clshare_slide_out_bottom = 2130772045;
   public static final int clui_slide_in_bottom = 2130772046;
   public static final int clui_slide_out_bottom = 2130772047;
   public static final int clui_slide_out_top = 2130772048;
   public static final int cs_anim_select_bar_aphla = 2130772051;
   public static final int design_bottom_sheet_slide_in = 2130772052;
   public static final int design_bottom_sheet_slide_out = 2130772053;
   public static final int design_snackbar_in = 2130772054;
   public static final int design_snackbar_out = 2130772055;
   /**
    * Another gap: design_snackbar_out ends at 2130772055 and this run starts at 2130772059.
    */
   public static final int fragment_close_enter = 2130772059;
   public static final int fragment_close_exit = 2130772060;
   public static final int fragment_fade_enter = 2130772061;
   public static final int fragment_fade_exit = 2130772062;
   public static final int fragment_fast_out_extra_slow_in = 2130772063;
   public static final int fragment_open_enter = 2130772064;
   public static final int fragment_open_exit = 2130772065;
   public static final int mtrl_bottom_sheet_slide_in = 2130772066;
   public static final int mtrl_bottom_sheet_slide_out = 2130772067;
   public static final int mtrl_card_lowers_interpolator = 2130772068;
   public static final int slide_in_bottom = 2130772069;
   /**
    * This value follows 2130772069 directly, skipping 2130772070.
    */
   public static final int slide_out_bottom = 2130772071;
   public static final int tt_dislike_animation_dismiss = 2130772079;
   public static final int tt_dislike_animation_show = 2130772080;

   /**
    * With no other constructor declared, any attempt to create an instance outside this class
    * fails to compile, so the fields are reachable only statically.
    */
   private R$anim() {
   }
}
