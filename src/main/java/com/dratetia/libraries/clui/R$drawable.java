/*
 * Declares a fixed table of named integer constants that identify drawable resources, one public
 * static final int per name. The names run in alphabetical order, and the values rise strictly
 * from the top of the list to the bottom. No method here reads or changes them: other code refers
 * to a constant by name and passes the number to the platform's resource lookup. Every field is a
 * compile-time constant, so the Java compiler copies its value into each class that uses it.
 * Editing a number here therefore has no effect on callers compiled earlier until they are
 * rebuilt.
 */
package com.dratetia.libraries.clui;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or
 * instantiated from outside and works purely as a namespace. Each member is static and read
 * directly; for example, R$drawable.clui_vip_icon yields 2131232219.
 */
public final class R$drawable {
    /**
     * This first constant holds the smallest value in the table, 2131230734, and every later line
     * holds a larger one. Because list order and numeric order agree, a misplaced or repeated
     * number shows up as a value that does not exceed the one above it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230734;
    public static final int abc_action_bar_item_background_material = 2131230735;
    public static final int abc_btn_borderless_material = 2131230736;
    public static final int abc_btn_check_material = 2131230737;
    public static final int abc_btn_check_material_anim = 2131230738;
    /**
     * These two neighbours differ by one, 2131230739 and 2131230740, but the class links them only
     * by name. Code that needs either should reference its own constant rather than add an offset
     * to the other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_colored_material = 2131230741;
    public static final int abc_btn_default_mtrl_shape = 2131230742;
    public static final int abc_btn_radio_material = 2131230743;
    public static final int abc_btn_radio_material_anim = 2131230744;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230745;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230746;
    /**
     * Names that differ only in a numeric suffix, such as 00001 and 00012 here, are separate
     * fields with separate values. The suffix is part of the identifier and plays no role in
     * computing the value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230747;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230748;
    public static final int abc_cab_background_internal_bg = 2131230749;
    public static final int abc_cab_background_top_material = 2131230750;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230751;
    public static final int abc_control_background_material = 2131230752;
    public static final int abc_dialog_material_background = 2131230753;
    public static final int abc_edit_text_material = 2131230754;
    public static final int abc_ic_ab_back_material = 2131230755;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230756;
    public static final int abc_ic_clear_material = 2131230757;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230758;
    public static final int abc_ic_go_search_api_material = 2131230759;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230760;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230761;
    public static final int abc_ic_menu_overflow_material = 2131230762;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230765;
    public static final int abc_ic_search_api_material = 2131230766;
    public static final int abc_ic_star_black_16dp = 2131230767;
    public static final int abc_ic_star_black_36dp = 2131230768;
    public static final int abc_ic_star_black_48dp = 2131230769;
    public static final int abc_ic_star_half_black_16dp = 2131230770;
    public static final int abc_ic_star_half_black_36dp = 2131230771;
    public static final int abc_ic_star_half_black_48dp = 2131230772;
    public static final int abc_ic_voice_search_api_material = 2131230773;
    public static final int abc_item_background_holo_dark = 2131230774;
    public static final int abc_item_background_holo_light = 2131230775;
    public static final int abc_list_divider_material = 2131230776;
    public static final int abc_list_divider_mtrl_alpha = 2131230777;
    public static final int abc_list_focused_holo = 2131230778;
    public static final int abc_list_longpressed_holo = 2131230779;
    public static final int abc_list_pressed_holo_dark = 2131230780;
    public static final int abc_list_pressed_holo_light = 2131230781;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230782;
    public static final int abc_list_selector_background_transition_holo_light = 2131230783;
    public static final int abc_list_selector_disabled_holo_dark = 2131230784;
    public static final int abc_list_selector_disabled_holo_light = 2131230785;
    public static final int abc_list_selector_holo_dark = 2131230786;
    public static final int abc_list_selector_holo_light = 2131230787;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230788;
    public static final int abc_popup_background_mtrl_mult = 2131230789;
    public static final int abc_ratingbar_indicator_material = 2131230790;
    public static final int abc_ratingbar_material = 2131230791;
    public static final int abc_ratingbar_small_material = 2131230792;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230793;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230794;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230795;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230797;
    public static final int abc_seekbar_thumb_material = 2131230798;
    public static final int abc_seekbar_tick_mark_material = 2131230799;
    public static final int abc_seekbar_track_material = 2131230800;
    public static final int abc_spinner_mtrl_am_alpha = 2131230801;
    public static final int abc_spinner_textfield_background_material = 2131230802;
    public static final int abc_switch_thumb_material = 2131230803;
    public static final int abc_switch_track_mtrl_alpha = 2131230804;
    public static final int abc_tab_indicator_material = 2131230805;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230806;
    public static final int abc_text_cursor_material = 2131230807;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230808;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230809;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230810;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230811;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230812;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230813;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230814;
    public static final int abc_textfield_default_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230816;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230817;
    public static final int abc_textfield_search_material = 2131230818;
    /**
     * This entry closes a run of consecutive values at 2131230819. The next constant jumps to
     * 2131230860, so the numbers in this table are not contiguous, and this class declares no
     * identifier for the values in between.
     */
    public static final int abc_vector_test = 2131230819;
    /**
     * The two entries here hold 2131230860 and 2131230861. After them the table jumps again, to
     * 2131231278 on the following line, so a range test on values cannot tell which name group a
     * number belongs to.
     */
    public static final int avd_hide_password = 2131230860;
    public static final int avd_show_password = 2131230861;
    /**
     * Each name ending in _animation is a distinct constant from its neighbour without that
     * suffix. For example, btn_radio_off_mtrl is 2131231282 while
     * btn_radio_off_to_on_mtrl_animation is 2131231283, so choosing one means choosing a different
     * field.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231278;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231279;
    public static final int btn_checkbox_unchecked_mtrl = 2131231280;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231281;
    public static final int btn_radio_off_mtrl = 2131231282;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231283;
    public static final int btn_radio_on_mtrl = 2131231284;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231285;
    /**
     * The clui_ entries span 2131232132 through 2131232219 but not every value in that span. Like
     * every field here, each is an int constant inlined into callers at compile time, so renaming
     * or renumbering one affects every class that uses it on its next build.
     */
    public static final int clui_action_menu_text_color = 2131232132;
    public static final int clui_alert_no_collect = 2131232133;
    public static final int clui_alert_no_coupon = 2131232134;
    public static final int clui_alert_no_information = 2131232135;
    public static final int clui_alert_no_license = 2131232136;
    public static final int clui_alert_no_message = 2131232137;
    public static final int clui_alert_no_net = 2131232138;
    public static final int clui_alert_no_record = 2131232139;
    public static final int clui_alert_unavailable = 2131232140;
    public static final int clui_alert_wifi = 2131232141;
    public static final int clui_button_background_large = 2131232142;
    public static final int clui_button_background_large_inverse = 2131232143;
    public static final int clui_button_background_medium = 2131232144;
    public static final int clui_button_background_medium_inverse = 2131232145;
    public static final int clui_button_background_small = 2131232146;
    public static final int clui_button_background_small_inverse = 2131232147;
    /**
     * The table skips from 2131232148 here to 2131232150 on the next line, and 2131232149 is
     * declared nowhere in this class. Code must not assume that adjacent names differ by exactly
     * one.
     */
    public static final int clui_button_background_through = 2131232148;
    public static final int clui_description_complementary_primary_background = 2131232150;
    public static final int clui_description_complementary_secondary_background = 2131232151;
    public static final int clui_description_danger_background = 2131232152;
    public static final int clui_generic_back_icon = 2131232153;
    public static final int clui_generic_back_icon_v = 2131232154;
    public static final int clui_generic_dratetia_loading = 2131232155;
    public static final int clui_generic_gif_album_icon = 2131232156;
    public static final int clui_generic_gif_icon = 2131232157;
    public static final int clui_ic_no_data = 2131232158;
    public static final int clui_icon_vip_crown = 2131232159;
    public static final int clui_indicator_circle = 2131232160;
    public static final int clui_label_selector_border_background = 2131232161;
    public static final int clui_label_selector_colored_background = 2131232162;
    public static final int clui_label_selector_normal_background = 2131232163;
    /**
     * clui_loading_bg is 2131232164 and clui_loading_bg2 is 2131232165. The trailing digit is just
     * part of the name, and alphabetical order places the longer name directly after the shorter
     * one.
     */
    public static final int clui_loading_bg = 2131232164;
    public static final int clui_loading_bg2 = 2131232165;
    public static final int clui_loading_car = 2131232166;
    public static final int clui_loading_car_wheel = 2131232167;
    public static final int clui_loading_listview_juhua_icon = 2131232168;
    public static final int clui_navigation_bar_bg = 2131232169;
    public static final int clui_page_loading_arm = 2131232170;
    public static final int clui_page_loading_ball = 2131232171;
    public static final int clui_page_loading_bg = 2131232172;
    public static final int clui_page_loading_body = 2131232173;
    public static final int clui_page_loading_car = 2131232174;
    public static final int clui_profile_icon_defalut_avatar = 2131232175;
    public static final int clui_progress_bar_drawable = 2131232176;
    public static final int clui_progress_bar_drawable_bg = 2131232177;
    public static final int clui_pull_list_ablum_progress = 2131232178;
    public static final int clui_round_circle = 2131232179;
    public static final int clui_selector_data_picker_date_background = 2131232180;
    public static final int clui_selector_generic_back_btn = 2131232181;
    public static final int clui_selector_ripple_main_btn = 2131232182;
    public static final int clui_selector_switch_track = 2131232183;
    public static final int clui_selector_titlebar_item_bg = 2131232184;
    public static final int clui_selector_transparent = 2131232185;
    public static final int clui_shape_data_picker_date_shadow = 2131232186;
    public static final int clui_shape_dialog_common_bg = 2131232187;
    public static final int clui_shape_dialog_date_picker_bg = 2131232188;
    public static final int clui_shape_loading_bg = 2131232189;
    public static final int clui_shape_red_circle = 2131232190;
    public static final int clui_svg_anim_loading = 2131232191;
    public static final int clui_svg_check_box = 2131232192;
    public static final int clui_svg_check_box_checked = 2131232193;
    public static final int clui_svg_check_box_solid = 2131232194;
    public static final int clui_svg_check_box_solid_checked = 2131232195;
    public static final int clui_svg_check_box_unchecked = 2131232196;
    public static final int clui_svg_label_colored_selected_corner_marker = 2131232197;
    public static final int clui_svg_loading = 2131232198;
    public static final int clui_svg_side_tips = 2131232199;
    public static final int clui_svg_side_tips_wrapper = 2131232200;
    public static final int clui_switch_thumb = 2131232201;
    public static final int clui_switch_thumb_on = 2131232202;
    public static final int clui_switch_track_off = 2131232203;
    public static final int clui_switch_track_on = 2131232204;
    public static final int clui_switch_track_thumb = 2131232205;
    public static final int clui_switcher_first_bg = 2131232206;
    public static final int clui_tab_indicator = 2131232207;
    public static final int clui_tab_indicator_inverse = 2131232208;
    public static final int clui_tag_highlight_background = 2131232209;
    public static final int clui_tag_normal_background = 2131232210;
    public static final int clui_tag_unclickable_background = 2131232211;
    public static final int clui_text_web_icon = 2131232212;
    public static final int clui_tips_dialog_fail_icon = 2131232213;
    public static final int clui_tips_dialog_success_icon = 2131232214;
    public static final int clui_tips_popwin_dialog_bg = 2131232215;
    public static final int clui_top_bottom_line = 2131232216;
    /**
     * clui_top_bottom_line at 2131232216 and this constant at 2131232219 leave 2131232217 and
     * 2131232218 without a name in this class. A lookup for either value finds no match among
     * these fields.
     */
    public static final int clui_vip_icon = 2131232219;
    /**
     * The values jump from 2131232219 to 2131232372 between the last clui_ entry and this one, the
     * widest step among neighbouring names so far.
     */
    public static final int design_bottom_navigation_item_background = 2131232372;
    public static final int design_fab_background = 2131232373;
    public static final int design_ic_visibility = 2131232374;
    public static final int design_ic_visibility_off = 2131232375;
    public static final int design_password_eye = 2131232376;
    public static final int design_snackbar_background = 2131232377;
    public static final int ic_mtrl_checked_circle = 2131232565;
    public static final int ic_mtrl_chip_checked_black = 2131232566;
    public static final int ic_mtrl_chip_checked_circle = 2131232567;
    public static final int ic_mtrl_chip_close_circle = 2131232568;
    /**
     * like1 through like8 hold eight consecutive values, 2131232707 to 2131232714, so like1 + 3
     * happens to equal like4 here. Nothing in the class guarantees that spacing, so a sequence of
     * these is safer to build from the named constants, for example in an int array, than by
     * arithmetic on like1.
     */
    public static final int like1 = 2131232707;
    public static final int like2 = 2131232708;
    public static final int like3 = 2131232709;
    public static final int like4 = 2131232710;
    public static final int like5 = 2131232711;
    public static final int like6 = 2131232712;
    public static final int like7 = 2131232713;
    public static final int like8 = 2131232714;
    /**
     * From like8 at 2131232714 to this entry at 2131232764 the table skips fifty values. Each
     * constant still stands alone and depends on no other field.
     */
    public static final int material_ic_calendar_black_24dp = 2131232764;
    public static final int material_ic_clear_black_24dp = 2131232765;
    public static final int material_ic_edit_black_24dp = 2131232766;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232767;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232768;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232769;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232770;
    public static final int mtrl_dialog_background = 2131232799;
    public static final int mtrl_dropdown_arrow = 2131232800;
    public static final int mtrl_ic_arrow_drop_down = 2131232801;
    public static final int mtrl_ic_arrow_drop_up = 2131232802;
    public static final int mtrl_ic_cancel = 2131232803;
    public static final int mtrl_ic_error = 2131232804;
    public static final int mtrl_popupmenu_background = 2131232805;
    public static final int mtrl_popupmenu_background_dark = 2131232806;
    public static final int mtrl_tabs_default_indicator = 2131232807;
    public static final int navigation_empty_icon = 2131232815;
    /**
     * The notification_ and notify_ entries hold consecutive values 2131232832 through 2131232843.
     * Because all of them are constant expressions, they can serve as labels in a switch statement
     * that maps an identifier back to a name.
     */
    public static final int notification_action_background = 2131232832;
    public static final int notification_bg = 2131232833;
    public static final int notification_bg_low = 2131232834;
    public static final int notification_bg_low_normal = 2131232835;
    public static final int notification_bg_low_pressed = 2131232836;
    public static final int notification_bg_normal = 2131232837;
    public static final int notification_bg_normal_pressed = 2131232838;
    public static final int notification_icon_background = 2131232839;
    public static final int notification_template_icon_bg = 2131232840;
    public static final int notification_template_icon_low_bg = 2131232841;
    public static final int notification_tile_bg = 2131232842;
    public static final int notify_panel_notification_icon_bg = 2131232843;
    /**
     * This entry follows 2131232843 with 2131233183, one more gap in the numbering. Its value is a
     * constant like every other, with no code here reading it.
     */
    public static final int test_custom_background = 2131233183;
    public static final int tooltip_frame_dark = 2131233191;
    /**
     * This constant holds the largest value in the table, 2131233192, so the rising order that
     * began with 2131230734 ends here.
     */
    public static final int tooltip_frame_light = 2131233192;

    /**
     * Java would otherwise supply a public no-argument constructor, which would let outside code
     * create instances. With only static constants present, an instance would carry no data of its
     * own.
     */
    private R$drawable() {
    }
}
