/*
 * Holds integer identifiers for drawables as public static final int fields, one field per name,
 * grouped by name prefix. Every value shares the upper sixteen bits 0x7f08 and differs only in the
 * low sixteen bits. The values rise in declaration order except for cltrack_float_button. Every
 * field but cltrack_float_button is a compile-time constant, so the compiler copies its value into
 * each class that reads it. cltrack_float_button is instead read from this class at run time,
 * after its static initializer has run. The class keeps no other state and cannot be instantiated.
 */
package com.dratetia.support.cltrack;

/**
 * Final and given only a private constructor, so it acts purely as a holder for the constants
 * below: nothing can subclass it or create an instance, and it declares no methods that could
 * change anything after initialization.
 */
public final class R$drawable {
        /**
         * The abc_ fields form one run with no gaps, from 0x7f08000e to 0x7f080063, each value one
         * above the previous. The low sixteen bits therefore count 14 through 99 across these 86
         * fields, so a new value placed inside this range would equal an existing one unless later
         * values move.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000e;
        public static final int abc_action_bar_item_background_material = 0x7f08000f;
        public static final int abc_btn_borderless_material = 0x7f080010;
        public static final int abc_btn_check_material = 0x7f080011;
        public static final int abc_btn_check_material_anim = 0x7f080012;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080013;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080014;
        public static final int abc_btn_colored_material = 0x7f080015;
        public static final int abc_btn_default_mtrl_shape = 0x7f080016;
        public static final int abc_btn_radio_material = 0x7f080017;
        public static final int abc_btn_radio_material_anim = 0x7f080018;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080019;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001a;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001b;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001c;
        public static final int abc_cab_background_internal_bg = 0x7f08001d;
        public static final int abc_cab_background_top_material = 0x7f08001e;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001f;
        public static final int abc_control_background_material = 0x7f080020;
        public static final int abc_dialog_material_background = 0x7f080021;
        public static final int abc_edit_text_material = 0x7f080022;
        public static final int abc_ic_ab_back_material = 0x7f080023;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080024;
        public static final int abc_ic_clear_material = 0x7f080025;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080026;
        public static final int abc_ic_go_search_api_material = 0x7f080027;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080028;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080029;
        public static final int abc_ic_menu_overflow_material = 0x7f08002a;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002b;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002c;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002d;
        public static final int abc_ic_search_api_material = 0x7f08002e;
        public static final int abc_ic_star_black_16dp = 0x7f08002f;
        public static final int abc_ic_star_black_36dp = 0x7f080030;
        public static final int abc_ic_star_black_48dp = 0x7f080031;
        public static final int abc_ic_star_half_black_16dp = 0x7f080032;
        public static final int abc_ic_star_half_black_36dp = 0x7f080033;
        public static final int abc_ic_star_half_black_48dp = 0x7f080034;
        public static final int abc_ic_voice_search_api_material = 0x7f080035;
        public static final int abc_item_background_holo_dark = 0x7f080036;
        public static final int abc_item_background_holo_light = 0x7f080037;
        public static final int abc_list_divider_material = 0x7f080038;
        public static final int abc_list_divider_mtrl_alpha = 0x7f080039;
        public static final int abc_list_focused_holo = 0x7f08003a;
        public static final int abc_list_longpressed_holo = 0x7f08003b;
        public static final int abc_list_pressed_holo_dark = 0x7f08003c;
        public static final int abc_list_pressed_holo_light = 0x7f08003d;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003e;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f08003f;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f080040;
        public static final int abc_list_selector_disabled_holo_light = 0x7f080041;
        public static final int abc_list_selector_holo_dark = 0x7f080042;
        public static final int abc_list_selector_holo_light = 0x7f080043;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080044;
        public static final int abc_popup_background_mtrl_mult = 0x7f080045;
        public static final int abc_ratingbar_indicator_material = 0x7f080046;
        public static final int abc_ratingbar_material = 0x7f080047;
        public static final int abc_ratingbar_small_material = 0x7f080048;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080049;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004a;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004b;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004c;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004d;
        public static final int abc_seekbar_thumb_material = 0x7f08004e;
        public static final int abc_seekbar_tick_mark_material = 0x7f08004f;
        public static final int abc_seekbar_track_material = 0x7f080050;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f080051;
        public static final int abc_spinner_textfield_background_material = 0x7f080052;
        public static final int abc_switch_thumb_material = 0x7f080053;
        public static final int abc_switch_track_mtrl_alpha = 0x7f080054;
        public static final int abc_tab_indicator_material = 0x7f080055;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f080056;
        public static final int abc_text_cursor_material = 0x7f080057;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080058;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f080059;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005a;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005b;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005c;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005d;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005e;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f08005f;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080060;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080061;
        public static final int abc_textfield_search_material = 0x7f080062;
        public static final int abc_vector_test = 0x7f080063;
        /**
         * The numbering jumps here from 0x63 to 0x8c in the low bits, that is from 99 to 140, so
         * no field in this class carries any of the 40 values in between.
         */
        public static final int avd_hide_password = 0x7f08008c;
        public static final int avd_show_password = 0x7f08008d;
        /**
         * The btn_ fields form another run with no gaps, 0x7f08022e through 0x7f080235, eight
         * values for eight fields, again increasing by exactly one per declaration.
         */
        public static final int btn_checkbox_checked_mtrl = 0x7f08022e;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08022f;
        public static final int btn_checkbox_unchecked_mtrl = 0x7f080230;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080231;
        public static final int btn_radio_off_mtrl = 0x7f080232;
        public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080233;
        public static final int btn_radio_on_mtrl = 0x7f080234;
        public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080235;
        /**
         * The clui_ run starts at 0x7f080584, one above the value the static initializer gives
         * cltrack_float_button. The two are adjacent in value even though that field is declared
         * after this whole run.
         */
        public static final int clui_action_menu_text_color = 0x7f080584;
        public static final int clui_alert_no_collect = 0x7f080585;
        public static final int clui_alert_no_coupon = 0x7f080586;
        public static final int clui_alert_no_information = 0x7f080587;
        public static final int clui_alert_no_license = 0x7f080588;
        public static final int clui_alert_no_message = 0x7f080589;
        public static final int clui_alert_no_net = 0x7f08058a;
        public static final int clui_alert_no_record = 0x7f08058b;
        public static final int clui_alert_unavailable = 0x7f08058c;
        public static final int clui_alert_wifi = 0x7f08058d;
        public static final int clui_button_background_large = 0x7f08058e;
        public static final int clui_button_background_large_inverse = 0x7f08058f;
        public static final int clui_button_background_medium = 0x7f080590;
        public static final int clui_button_background_medium_inverse = 0x7f080591;
        public static final int clui_button_background_small = 0x7f080592;
        public static final int clui_button_background_small_inverse = 0x7f080593;
        public static final int clui_button_background_through = 0x7f080594;
        /**
         * 0x7f080595 is skipped between the previous field and this one, and later in the clui_
         * run further values are skipped too. For example, 0x5aa through 0x5ae are missing before
         * clui_profile_icon_defalut_avatar, so neighbouring names do not imply neighbouring
         * values.
         */
        public static final int clui_description_complementary_primary_background = 0x7f080596;
        public static final int clui_description_complementary_secondary_background = 0x7f080597;
        public static final int clui_description_danger_background = 0x7f080598;
        public static final int clui_generic_back_icon = 0x7f080599;
        public static final int clui_generic_back_icon_v = 0x7f08059a;
        public static final int clui_generic_dratetia_loading = 0x7f08059b;
        public static final int clui_generic_gif_album_icon = 0x7f08059c;
        public static final int clui_generic_gif_icon = 0x7f08059d;
        public static final int clui_ic_no_data = 0x7f08059e;
        public static final int clui_icon_vip_crown = 0x7f08059f;
        public static final int clui_indicator_circle = 0x7f0805a0;
        public static final int clui_label_selector_border_background = 0x7f0805a1;
        public static final int clui_label_selector_colored_background = 0x7f0805a2;
        public static final int clui_label_selector_normal_background = 0x7f0805a3;
        public static final int clui_loading_bg = 0x7f0805a4;
        public static final int clui_loading_bg2 = 0x7f0805a5;
        public static final int clui_loading_car = 0x7f0805a6;
        public static final int clui_loading_car_wheel = 0x7f0805a7;
        public static final int clui_loading_listview_juhua_icon = 0x7f0805a8;
        public static final int clui_navigation_bar_bg = 0x7f0805a9;
        public static final int clui_profile_icon_defalut_avatar = 0x7f0805af;
        public static final int clui_progress_bar_drawable = 0x7f0805b0;
        public static final int clui_progress_bar_drawable_bg = 0x7f0805b1;
        public static final int clui_pull_list_ablum_progress = 0x7f0805b2;
        public static final int clui_round_circle = 0x7f0805b3;
        public static final int clui_selector_generic_back_btn = 0x7f0805b5;
        public static final int clui_selector_ripple_main_btn = 0x7f0805b6;
        public static final int clui_selector_switch_track = 0x7f0805b7;
        public static final int clui_selector_titlebar_item_bg = 0x7f0805b8;
        public static final int clui_selector_transparent = 0x7f0805b9;
        public static final int clui_shape_dialog_common_bg = 0x7f0805bb;
        public static final int clui_shape_red_circle = 0x7f0805be;
        public static final int clui_svg_check_box = 0x7f0805c0;
        public static final int clui_svg_check_box_checked = 0x7f0805c1;
        public static final int clui_svg_check_box_solid = 0x7f0805c2;
        public static final int clui_svg_check_box_solid_checked = 0x7f0805c3;
        public static final int clui_svg_check_box_unchecked = 0x7f0805c4;
        public static final int clui_svg_label_colored_selected_corner_marker = 0x7f0805c5;
        /**
         * clui_svg_side_tips begins a stretch with no gaps that ends at clui_top_bottom_line,
         * 0x7f0805c7 to 0x7f0805d8, eighteen values for eighteen fields, right after 0x7f0805c6 is
         * skipped.
         */
        public static final int clui_svg_side_tips = 0x7f0805c7;
        public static final int clui_svg_side_tips_wrapper = 0x7f0805c8;
        public static final int clui_switch_thumb = 0x7f0805c9;
        public static final int clui_switch_thumb_on = 0x7f0805ca;
        public static final int clui_switch_track_off = 0x7f0805cb;
        public static final int clui_switch_track_on = 0x7f0805cc;
        public static final int clui_switch_track_thumb = 0x7f0805cd;
        public static final int clui_switcher_first_bg = 0x7f0805ce;
        public static final int clui_tab_indicator = 0x7f0805cf;
        public static final int clui_tab_indicator_inverse = 0x7f0805d0;
        public static final int clui_tag_highlight_background = 0x7f0805d1;
        public static final int clui_tag_normal_background = 0x7f0805d2;
        public static final int clui_tag_unclickable_background = 0x7f0805d3;
        public static final int clui_text_web_icon = 0x7f0805d4;
        public static final int clui_tips_dialog_fail_icon = 0x7f0805d5;
        public static final int clui_tips_dialog_success_icon = 0x7f0805d6;
        public static final int clui_tips_popwin_dialog_bg = 0x7f0805d7;
        public static final int clui_top_bottom_line = 0x7f0805d8;
        /**
         * Two values, 0x5d9 and 0x5da, are skipped before this field, which leaves it with the
         * highest clui_ value in the class, 0x7f0805db.
         */
        public static final int clui_vip_icon = 0x7f0805db;
        // Assigned in the static initializer, so it is not a compile-time constant
        public static final int cltrack_float_button;
        /**
         * The design_ values continue the ascending sequence from the last clui_ field,
         * 0x7f0805db, rather than from cltrack_float_button declared just above, whose value
         * 0x7f080583 is lower than both.
         */
        public static final int design_bottom_navigation_item_background = 0x7f080674;
        public static final int design_fab_background = 0x7f080675;
        public static final int design_ic_visibility = 0x7f080676;
        public static final int design_ic_visibility_off = 0x7f080677;
        public static final int design_password_eye = 0x7f080678;
        public static final int design_snackbar_background = 0x7f080679;
        /**
         * ic_mtrl_ fields hold four consecutive values, 0x7f080735 to 0x7f080738. Like every field
         * here except cltrack_float_button, each is a constant expression, so it can serve as a
         * case label in a switch statement.
         */
        public static final int ic_mtrl_checked_circle = 0x7f080735;
        public static final int ic_mtrl_chip_checked_black = 0x7f080736;
        public static final int ic_mtrl_chip_checked_circle = 0x7f080737;
        public static final int ic_mtrl_chip_close_circle = 0x7f080738;
        /**
         * like1 through like8 hold consecutive values 0x7f0807c3 to 0x7f0807ca, so for n from 1 to
         * 8 the value equals like1 plus n minus 1. For example, like5 is 0x7f0807c3 + 4 =
         * 0x7f0807c7. Any code relying on that arithmetic depends on these eight values staying
         * consecutive and in this order.
         */
        public static final int like1 = 0x7f0807c3;
        public static final int like2 = 0x7f0807c4;
        public static final int like3 = 0x7f0807c5;
        public static final int like4 = 0x7f0807c6;
        public static final int like5 = 0x7f0807c7;
        public static final int like6 = 0x7f0807c8;
        public static final int like7 = 0x7f0807c9;
        public static final int like8 = 0x7f0807ca;
        /**
         * The mtrl_ values run from 0x7f08081f to 0x7f080827 without gaps. navigation_empty_icon
         * then follows after seven skipped values, 0x828 through 0x82e.
         */
        public static final int mtrl_dialog_background = 0x7f08081f;
        public static final int mtrl_dropdown_arrow = 0x7f080820;
        public static final int mtrl_ic_arrow_drop_down = 0x7f080821;
        public static final int mtrl_ic_arrow_drop_up = 0x7f080822;
        public static final int mtrl_ic_cancel = 0x7f080823;
        public static final int mtrl_ic_error = 0x7f080824;
        public static final int mtrl_popupmenu_background = 0x7f080825;
        public static final int mtrl_popupmenu_background_dark = 0x7f080826;
        public static final int mtrl_tabs_default_indicator = 0x7f080827;
        public static final int navigation_empty_icon = 0x7f08082f;
        /**
         * The notification_ and notify_ fields together cover 0x7f080840 to 0x7f08084b, twelve
         * consecutive values for twelve names in declaration order.
         */
        public static final int notification_action_background = 0x7f080840;
        public static final int notification_bg = 0x7f080841;
        public static final int notification_bg_low = 0x7f080842;
        public static final int notification_bg_low_normal = 0x7f080843;
        public static final int notification_bg_low_pressed = 0x7f080844;
        public static final int notification_bg_normal = 0x7f080845;
        public static final int notification_bg_normal_pressed = 0x7f080846;
        public static final int notification_icon_background = 0x7f080847;
        public static final int notification_template_icon_bg = 0x7f080848;
        public static final int notification_template_icon_low_bg = 0x7f080849;
        public static final int notification_tile_bg = 0x7f08084a;
        public static final int notify_panel_notification_icon_bg = 0x7f08084b;
        /**
         * test_custom_background sits far above the previous field, at 0x7f08099f, and
         * tooltip_frame_dark jumps again to 0x7f0809a7. The two tooltip_frame_ fields hold the
         * highest values in the class.
         */
        public static final int test_custom_background = 0x7f08099f;
        public static final int tooltip_frame_dark = 0x7f0809a7;
        public static final int tooltip_frame_light = 0x7f0809a8;

        static {
            // Runs once, when the class is initialized, which happens the first time code reads
            // cltrack_float_button or otherwise triggers initialization. Reading any other field
            // from another class does not initialize this one, because that value is already
            // copied into the reader. Since the field is a blank final, this is its only
            // assignment, and adding a second would not compile.
            cltrack_float_button = 0x7f080583;
        }

        /**
         * The only constructor, private and empty, which keeps other classes from creating
         * instances; every member here is static, so an instance would have nothing of its own to
         * hold.
         */
        private R$drawable() {}
    }
