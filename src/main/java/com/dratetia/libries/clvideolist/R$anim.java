/*
 * Maps each animation resource of this library to a unique int identifier, one public static final
 * field per animation. Callers pass these ids to Android APIs that load animations by id, such as
 * AnimationUtils.loadAnimation or Activity.overridePendingTransition. The class holds no state and
 * runs no code; callers read the constants directly.
 */
package com.dratetia.libries.clvideolist;

/**
 * Final and with only a private constructor, so it acts purely as a constant namespace and can be
 * neither subclassed nor instantiated.
 */
public final class R$anim {
    /**
     * Every value in this class shares the upper half 0x7f01. Under the standard Android resource
     * id layout, the top byte 0x7f selects the application package, the next byte the resource
     * type, and the low 16 bits the entry within that type.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Names run in alphabetical order and the values climb with them, as from abc_fade_in at
     * 0x7f010000 to abc_fade_out at 0x7f010001. The numbering skips some values, so an id cannot
     * be worked out from a field's position in the list.
     */
    public static final int activity_nothing = 0x7f01000e;
    public static final int activity_slide_in_bottom = 0x7f01000f;
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that reads
     * it. Changing a number here without recompiling those readers leaves them loading the old
     * resource.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010018;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010019;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001a;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001b;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001c;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001d;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f01001e;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f01001f;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010020;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010021;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010022;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010023;
    public static final int cc_slide_down = 0x7f010026;
    public static final int cc_slide_in = 0x7f010027;
    public static final int ch_activity_nothing = 0x7f010028;
    public static final int ch_slide_in_bottom = 0x7f01002b;
    public static final int ch_slide_out_bottom = 0x7f01002c;
    /**
     * Values must stay distinct: two names holding the same int would load the same animation
     * through any id-based lookup.
     */
    public static final int cl_video_slide_in_bottom = 0x7f01002d;
    public static final int cl_video_slide_out_bottom = 0x7f01002e;
    public static final int clad_default_text_link_ad_in_anim = 0x7f01002f;
    public static final int clad_default_text_link_ad_out_anim = 0x7f010030;
    public static final int clcom_forum_zan_scale_fade_anim = 0x7f010031;
    public static final int clcom_fragment_loading_fade_out = 0x7f010032;
    public static final int clcom_slide_in_bottom = 0x7f010033;
    public static final int clcom_slide_out_bottom = 0x7f010034;
    public static final int clcom_tips_slide_in_bottom = 0x7f010035;
    public static final int clcom_tips_slide_out_top = 0x7f010036;
    public static final int clcom_translate_in_top = 0x7f010037;
    public static final int clcom_translate_out_top = 0x7f010038;
    public static final int clinfo_anim_alpha_out_long_time = 0x7f01003b;
    public static final int clinfo_anim_empty = 0x7f01003c;
    public static final int clinfo_forum_zan_scale_fade_anim = 0x7f01003d;
    public static final int clmsg_fade_in = 0x7f010045;
    public static final int clmsg_fade_out = 0x7f010046;
    public static final int cloperation_anim_in = 0x7f010047;
    public static final int cloperation_anim_out = 0x7f010048;
    public static final int cloperation_view_anim_in = 0x7f010049;
    public static final int clshare_slide_in_bottom = 0x7f01004c;
    public static final int clshare_slide_out_bottom = 0x7f01004d;
    public static final int clui_slide_in_bottom = 0x7f01004e;
    public static final int clui_slide_out_bottom = 0x7f01004f;
    public static final int clui_slide_out_top = 0x7f010050;
    public static final int cs_anim_select_bar_aphla = 0x7f010053;
    public static final int design_bottom_sheet_slide_in = 0x7f010054;
    public static final int design_bottom_sheet_slide_out = 0x7f010055;
    public static final int design_snackbar_in = 0x7f010056;
    public static final int design_snackbar_out = 0x7f010057;
    public static final int fragment_close_enter = 0x7f01005b;
    public static final int fragment_close_exit = 0x7f01005c;
    public static final int fragment_fade_enter = 0x7f01005d;
    public static final int fragment_fade_exit = 0x7f01005e;
    public static final int fragment_fast_out_extra_slow_in = 0x7f01005f;
    public static final int fragment_open_enter = 0x7f010060;
    public static final int fragment_open_exit = 0x7f010061;
    public static final int mtrl_bottom_sheet_slide_in = 0x7f010062;
    public static final int mtrl_bottom_sheet_slide_out = 0x7f010063;
    public static final int mtrl_card_lowers_interpolator = 0x7f010064;
    public static final int slide_in_bottom = 0x7f010065;
    public static final int slide_out_bottom = 0x7f010067;
    public static final int tt_dislike_animation_dismiss = 0x7f01006f;
    public static final int tt_dislike_animation_show = 0x7f010070;

    /**
     * Private and empty, so no instance is ever created; the constants are the class's only
     * members besides this constructor.
     */
    private R$anim() {}
}
