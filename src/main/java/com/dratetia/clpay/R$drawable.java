/*
 * Holds integer handles for drawable resources as public static final int fields, which is the
 * form Android resource calls take in order to load an image or shape. Nothing is computed at run
 * time. Each field is a compile-time constant, so the Java compiler copies its value into every
 * class that reads it. All values share the top bytes 0x7f08 and differ only in the low 16 bits.
 * Going down the list, those bits rise strictly as the names go in alphabetical order, so no two
 * fields hold the same value.
 */
package com.dratetia.clpay;

/**
 * Declared final with only a private constructor, so the class cannot be subclassed or
 * instantiated. Its fields are read statically, as R$drawable.name. Because every field is a
 * constant expression, a changed value reaches other classes only when they are recompiled.
 * Classes built against an older copy keep the old numbers inlined.
 */
public final class R$drawable {
    /**
     * Each value splits into three parts under the Android resource id layout. Taking 0x7f08000e
     * as the example, the top byte 0x7f is the package byte, the next byte 0x08 is the type byte
     * shared by every field here, and the low 16 bits 0x000e give entry 14 within that type.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000e;
    public static final int abc_action_bar_item_background_material = 0x7f08000f;
    /**
     * Entries are numbered in name order. abc_btn_borderless_material is 0x7f080010, two above
     * abc_ab_share_pack_mtrl_alpha at 0x7f08000e, because abc_action_bar_item_background_material
     * takes 0x7f08000f between them.
     */
    public static final int abc_btn_borderless_material = 0x7f080010;
    public static final int abc_btn_check_material = 0x7f080011;
    public static final int abc_btn_check_material_anim = 0x7f080012;
    /**
     * The numeric suffix belongs only to the name, not to the value. The _000 and _015 entries map
     * to the adjacent ids 0x7f080013 and 0x7f080014, so no arithmetic on the suffix recovers an
     * id.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080013;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080014;
    public static final int abc_btn_colored_material = 0x7f080015;
    public static final int abc_btn_default_mtrl_shape = 0x7f080016;
    public static final int abc_btn_radio_material = 0x7f080017;
    public static final int abc_btn_radio_material_anim = 0x7f080018;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080019;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001a;
    /**
     * The same holds for _00001 and _00012, which sit one apart at 0x7f08001b and 0x7f08001c even
     * though their suffixes differ by 11.
     */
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
    /**
     * Long names cost nothing in the value. Every field is a single int whatever the length of its
     * name, and ordering depends only on the name's position in the sorted list.
     */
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
    /**
     * abc_vector_test closes the run of abc_ entries at 0x7f080063. From 0x7f08000e to here the
     * entries are consecutive, so this run alone holds 0x63 - 0x0e + 1 = 86 ids.
     */
    public static final int abc_vector_test = 0x7f080063;
    /**
     * The value jumps from 0x7f080063 to 0x7f080074, a step of 17. An entry's id therefore cannot
     * be derived from its neighbour above, and code must refer to the named field rather than
     * offset from another one.
     */
    public static final int af0 = 0x7f080074;
    public static final int avd_hide_password = 0x7f08008c;
    public static final int avd_show_password = 0x7f08008d;
    /**
     * A larger jump follows, from 0x7f08008d to 0x7f08022e. The btn_ checkbox and radio entries
     * that begin here run consecutively to 0x7f080235.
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
     * The clpay_ entries run consecutively from 0x7f080545 to 0x7f080558, 20 ids in all, and sort
     * in the same order as their names.
     */
    public static final int clpay_generic_right_arrow_icon = 0x7f080545;
    public static final int clpay_icon_arrow = 0x7f080546;
    public static final int clpay_icon_button_alipay = 0x7f080547;
    public static final int clpay_icon_button_baidu = 0x7f080548;
    public static final int clpay_icon_button_huafei = 0x7f080549;
    public static final int clpay_icon_button_wallet = 0x7f08054a;
    public static final int clpay_icon_button_wechat = 0x7f08054b;
    public static final int clpay_icon_button_ywt = 0x7f08054c;
    public static final int clpay_icon_generic_delete = 0x7f08054d;
    /**
     * The checked and normal radio icons are separate ids, 0x7f08054e and 0x7f08054f, so any code
     * that switches between the two states has to pick one of these two fields.
     */
    public static final int clpay_icon_radio_checked = 0x7f08054e;
    public static final int clpay_icon_radio_normal = 0x7f08054f;
    public static final int clpay_icon_upmp = 0x7f080550;
    public static final int clpay_processbar_statue = 0x7f080551;
    public static final int clpay_selector_checked = 0x7f080552;
    public static final int clpay_selector_ffffff_dddddd = 0x7f080553;
    public static final int clpay_shape_black_round_line = 0x7f080554;
    public static final int clpay_shape_bottom_divider = 0x7f080555;
    public static final int clpay_shape_round_white_bg = 0x7f080556;
    public static final int clpay_shape_square_aaa = 0x7f080557;
    public static final int clpay_svg_black_pressed_close_icon = 0x7f080558;
    /**
     * The clui_ block is not contiguous. It skips from 0x7f080586 to 0x7f080588 and again from
     * 0x7f08058b to 0x7f08058d, so counting fields does not give the width of the range.
     */
    public static final int clui_alert_no_collect = 0x7f080585;
    public static final int clui_alert_no_coupon = 0x7f080586;
    public static final int clui_alert_no_license = 0x7f080588;
    public static final int clui_alert_no_message = 0x7f080589;
    public static final int clui_alert_no_net = 0x7f08058a;
    public static final int clui_alert_no_record = 0x7f08058b;
    public static final int clui_alert_wifi = 0x7f08058d;
    public static final int clui_generic_back_icon = 0x7f080599;
    public static final int clui_generic_back_icon_v = 0x7f08059a;
    public static final int clui_generic_dratetia_loading = 0x7f08059b;
    public static final int clui_generic_gif_album_icon = 0x7f08059c;
    public static final int clui_generic_gif_icon = 0x7f08059d;
    public static final int clui_ic_no_data = 0x7f08059e;
    public static final int clui_icon_vip_crown = 0x7f08059f;
    public static final int clui_indicator_circle = 0x7f0805a0;
    public static final int clui_loading_bg = 0x7f0805a4;
    public static final int clui_loading_bg2 = 0x7f0805a5;
    public static final int clui_loading_car = 0x7f0805a6;
    public static final int clui_loading_car_wheel = 0x7f0805a7;
    public static final int clui_loading_listview_juhua_icon = 0x7f0805a8;
    public static final int clui_navigation_bar_bg = 0x7f0805a9;
    /**
     * The field name is used exactly as spelled, defalut included. Renaming it would break every
     * class that refers to it by name.
     */
    public static final int clui_profile_icon_defalut_avatar = 0x7f0805af;
    public static final int clui_progress_bar_drawable = 0x7f0805b0;
    public static final int clui_progress_bar_drawable_bg = 0x7f0805b1;
    public static final int clui_pull_list_ablum_progress = 0x7f0805b2;
    public static final int clui_round_circle = 0x7f0805b3;
    public static final int clui_selector_generic_back_btn = 0x7f0805b5;
    public static final int clui_selector_ripple_main_btn = 0x7f0805b6;
    public static final int clui_selector_titlebar_item_bg = 0x7f0805b8;
    public static final int clui_selector_transparent = 0x7f0805b9;
    public static final int clui_shape_dialog_common_bg = 0x7f0805bb;
    public static final int clui_shape_red_circle = 0x7f0805be;
    public static final int clui_svg_side_tips = 0x7f0805c7;
    public static final int clui_svg_side_tips_wrapper = 0x7f0805c8;
    public static final int clui_switcher_first_bg = 0x7f0805ce;
    public static final int clui_text_web_icon = 0x7f0805d4;
    public static final int clui_tips_dialog_fail_icon = 0x7f0805d5;
    public static final int clui_tips_dialog_success_icon = 0x7f0805d6;
    public static final int clui_tips_popwin_dialog_bg = 0x7f0805d7;
    public static final int clui_top_bottom_line = 0x7f0805d8;
    public static final int clui_vip_icon = 0x7f0805db;
    /**
     * The cmbkb_ entries run without a gap from 0x7f0805dd to 0x7f0805ec, 16 ids.
     */
    public static final int cmbkb_backspace_dark_icon = 0x7f0805dd;
    public static final int cmbkb_backspace_icon = 0x7f0805de;
    public static final int cmbkb_bg = 0x7f0805df;
    public static final int cmbkb_btn_keyboard_key = 0x7f0805e0;
    public static final int cmbkb_btn_normal = 0x7f0805e1;
    public static final int cmbkb_btn_pressed = 0x7f0805e2;
    public static final int cmbkb_emotionstore_progresscancelbtn = 0x7f0805e3;
    public static final int cmbkb_key_delete_normal = 0x7f0805e4;
    public static final int cmbkb_list_separator = 0x7f0805e5;
    public static final int cmbkb_logo = 0x7f0805e6;
    public static final int cmbkb_shift_actived = 0x7f0805e7;
    public static final int cmbkb_shift_dark_normal = 0x7f0805e8;
    public static final int cmbkb_shift_normal = 0x7f0805e9;
    public static final int cmbkb_space = 0x7f0805ea;
    public static final int cmbkb_space_dark = 0x7f0805eb;
    public static final int cmbkb_sym_keyboard_space = 0x7f0805ec;
    /**
     * The design_ entries occupy 0x7f080674 to 0x7f080679, six consecutive ids.
     */
    public static final int design_bottom_navigation_item_background = 0x7f080674;
    public static final int design_fab_background = 0x7f080675;
    public static final int design_ic_visibility = 0x7f080676;
    public static final int design_ic_visibility_off = 0x7f080677;
    public static final int design_password_eye = 0x7f080678;
    public static final int design_snackbar_background = 0x7f080679;
    /**
     * The ic_mtrl_ entries take 0x7f080735 to 0x7f080738. The next field down starts at
     * 0x7f08074c, 20 higher.
     */
    public static final int ic_mtrl_checked_circle = 0x7f080735;
    public static final int ic_mtrl_chip_checked_black = 0x7f080736;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080737;
    public static final int ic_mtrl_chip_close_circle = 0x7f080738;
    /**
     * The icon_*_pay entries are not consecutive. 0x7f08074c is followed by 0x7f08074e, and
     * 0x7f080750 by 0x7f080758, so these eight fields span 16 ids.
     */
    public static final int icon_huawei_pay = 0x7f08074c;
    public static final int icon_le_pay = 0x7f08074e;
    public static final int icon_meizu_pay = 0x7f08074f;
    public static final int icon_mi_pay = 0x7f080750;
    public static final int icon_samsung_pay = 0x7f080758;
    public static final int icon_smartisan_pay = 0x7f080759;
    public static final int icon_vivo_pay = 0x7f08075a;
    public static final int icon_zte_pay = 0x7f08075b;
    /**
     * like1 through like8 are consecutive, from 0x7f0807c3 to 0x7f0807ca. Within this list likeN
     * equals 0x7f0807c2 + N, so like5 is 0x7f0807c2 + 5 = 0x7f0807c7. The relation holds only for
     * these values as listed, and referring to the fields by name avoids depending on it.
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
     * The mtrl_ entries run from 0x7f08081f to 0x7f080827. The dark popup menu background sits one
     * id above the plain one.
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
     * notification_ and notify_ entries fill 0x7f080840 to 0x7f08084b without a gap. notify_
     * follows notification_ because the sort is by the full name.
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
     * test_custom_background is an ordinary entry like the rest, at 0x7f08099f. It follows
     * notify_panel_notification_icon_bg at 0x7f08084b, a step of 0x154.
     */
    public static final int test_custom_background = 0x7f08099f;
    public static final int tooltip_frame_dark = 0x7f0809a7;
    /**
     * tooltip_frame_light holds the highest value in the class, 0x7f0809a8. That is 0x99a entries
     * above the lowest, 0x7f08000e, though far fewer fields than that are declared, because of the
     * jumps noted above.
     */
    public static final int tooltip_frame_light = 0x7f0809a8;

    /**
     * The private empty constructor blocks instantiation from outside the class. Nothing needs an
     * object, since every member is static and constant.
     */
    private R$drawable() {
    }
}
