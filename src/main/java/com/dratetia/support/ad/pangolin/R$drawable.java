/*
 * Maps each drawable name to a fixed int resource ID, so code can name an image or shape resource
 * through a compile-time constant instead of a string lookup. The class holds only static final
 * fields and a private constructor, so it carries no state and no call order matters; callers read
 * the fields directly, and nothing here loads or checks a resource. All 245 values start with
 * 0x7f08 and rise strictly, in the same alphabetical order as the names, so the low 16 bits alone
 * tell entries apart. The numbering has gaps, so no ID can be reached by adding a fixed offset to
 * another.
 */
package com.dratetia.support.ad.pangolin;

/**
 * The $ in the name matches the binary-name form Java gives a nested class, so Class.forName with
 * the string com.dratetia.support.ad.pangolin.R$drawable resolves to this class. Every field is
 * static final and set from a constant expression, so the compiler copies each value into any
 * class that reads it. After a value is edited here, every class that refers to it must be
 * recompiled, or it keeps using the old number.
 */
public final class R$drawable {
	/**
	 * Lowest value in the table is 0x7f08000e, which is 14 in the low 16 bits; indices 0 through
	 * 13 of the 0x7f08 range have no field here. Each following constant in the abc_ run adds
	 * exactly 1. For example, 0x7f08000e + 1 = 0x7f08000f on the next line, and the run continues
	 * that way up to 0x7f080063.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000e;

	/**
	 * Being compile-time constants, these fields can serve as case labels in a switch over a
	 * drawable ID. Two equal values would then fail to compile, and the strictly rising values
	 * keep all 245 distinct.
	 */
	public static final int abc_action_bar_item_background_material = 0x7f08000f;

	public static final int abc_btn_borderless_material = 0x7f080010;

	public static final int abc_btn_check_material = 0x7f080011;

	public static final int abc_btn_check_material_anim = 0x7f080012;

	/**
	 * The entries ending in _000 and _015 sit next to each other at 0x7f080013 and 0x7f080014. As
	 * with every field here, a number inside a name says nothing about the ID, which follows only
	 * from alphabetical position.
	 */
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

	/**
	 * Last entry of the unbroken abc_ run: 0x7f080063 - 0x7f08000e = 0x55 = 85, so the run holds
	 * 86 constants with no holes.
	 */
	public static final int abc_vector_test = 0x7f080063;

	/**
	 * The value jumps from 0x63 to 0x83, a step of 0x20 = 32, which leaves 31 indices unnamed. The
	 * seven appdownloader_ constants then run without gaps to 0x7f080089.
	 */
	public static final int appdownloader_action_bg = 0x7f080083;

	public static final int appdownloader_action_new_bg = 0x7f080084;

	public static final int appdownloader_ad_detail_download_progress = 0x7f080085;

	public static final int appdownloader_detail_download_success_bg = 0x7f080086;

	public static final int appdownloader_download_progress_bar_horizontal = 0x7f080087;

	public static final int appdownloader_download_progress_bar_horizontal_new = 0x7f080088;

	public static final int appdownloader_download_progress_bar_horizontal_night = 0x7f080089;

	/**
	 * The next block starts at 0x22e, which is 421 above 0x89. Its eight btn_ constants run from
	 * 0x7f08022e to 0x7f080235 without holes, so swapping two values would silently swap which
	 * drawable each name refers to.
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
	 * The value jumps by 1547, from 0x235 to 0x840. Twelve contiguous entries follow, ending at
	 * 0x7f08084b.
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

	/**
	 * notify_ sorts after every notification_ entry because the names first differ at the sixth
	 * letter, where 'y' comes after 'i'. That is why this ID is the highest of its block.
	 */
	public static final int notify_panel_notification_icon_bg = 0x7f08084b;

	/**
	 * The value jumps by 348, from 0x84b to 0x9a7. The two tooltip_ values are adjacent, and the
	 * next block starts 8 higher at 0x9b0, so the seven indices 0x9a9 through 0x9af are unnamed.
	 */
	public static final int tooltip_frame_dark = 0x7f0809a7;

	public static final int tooltip_frame_light = 0x7f0809a8;

	/**
	 * From here to the end of the class every step is exactly 1. 0x7f0809b0 through 0x7f080a31
	 * gives 0xa31 - 0x9b0 + 1 = 130 values, one for each of the 130 constants from this line down
	 * to the last field.
	 */
	public static final int tt_ad_backup_bk = 0x7f0809b0;

	public static final int tt_ad_backup_bk2 = 0x7f0809b1;

	public static final int tt_ad_cover_btn_begin_bg = 0x7f0809b2;

	public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f0809b3;

	public static final int tt_ad_download_progress_bar_horizontal = 0x7f0809b4;

	public static final int tt_ad_logo = 0x7f0809b5;

	public static final int tt_ad_logo_background = 0x7f0809b6;

	public static final int tt_ad_logo_reward_full = 0x7f0809b7;

	public static final int tt_ad_logo_small = 0x7f0809b8;

	public static final int tt_ad_logo_small_rectangle = 0x7f0809b9;

	public static final int tt_ad_skip_btn_bg = 0x7f0809ba;

	public static final int tt_app_detail_back_btn = 0x7f0809bb;

	public static final int tt_app_detail_bg = 0x7f0809bc;

	public static final int tt_app_detail_black = 0x7f0809bd;

	public static final int tt_app_detail_info = 0x7f0809be;

	public static final int tt_back_video = 0x7f0809bf;

	public static final int tt_backup_btn_1 = 0x7f0809c0;

	public static final int tt_backup_btn_2 = 0x7f0809c1;

	public static final int tt_browser_download_selector = 0x7f0809c2;

	public static final int tt_browser_progress_style = 0x7f0809c3;

	public static final int tt_circle_solid_mian = 0x7f0809c4;

	public static final int tt_close_move_detail = 0x7f0809c5;

	public static final int tt_close_move_details_normal = 0x7f0809c6;

	public static final int tt_close_move_details_pressed = 0x7f0809c7;

	public static final int tt_comment_tv = 0x7f0809c8;

	public static final int tt_common_download_bg = 0x7f0809c9;

	public static final int tt_common_download_btn_bg = 0x7f0809ca;

	public static final int tt_custom_dialog_bg = 0x7f0809cb;

	public static final int tt_detail_video_btn_bg = 0x7f0809cc;

	public static final int tt_dislike_bottom_seletor = 0x7f0809cd;

	public static final int tt_dislike_cancle_bg_selector = 0x7f0809ce;

	public static final int tt_dislike_dialog_bg = 0x7f0809cf;

	public static final int tt_dislike_flowlayout_tv_bg = 0x7f0809d0;

	public static final int tt_dislike_icon = 0x7f0809d1;

	public static final int tt_dislike_icon2 = 0x7f0809d2;

	public static final int tt_dislike_middle_seletor = 0x7f0809d3;

	public static final int tt_dislike_son_tag = 0x7f0809d4;

	public static final int tt_dislike_top_bg = 0x7f0809d5;

	public static final int tt_dislike_top_seletor = 0x7f0809d6;

	public static final int tt_download_btn_bg = 0x7f0809d7;

	public static final int tt_download_corner_bg = 0x7f0809d8;

	public static final int tt_download_dialog_btn_bg = 0x7f0809d9;

	public static final int tt_draw_back_bg = 0x7f0809da;

	public static final int tt_enlarge_video = 0x7f0809db;

	public static final int tt_forward_video = 0x7f0809dc;

	public static final int tt_install_bk = 0x7f0809dd;

	public static final int tt_install_btn_bk = 0x7f0809de;

	public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f0809df;

	public static final int tt_leftbackicon_selector = 0x7f0809e0;

	public static final int tt_leftbackicon_selector_for_dark = 0x7f0809e1;

	public static final int tt_lefterbackicon_titlebar = 0x7f0809e2;

	public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f0809e3;

	public static final int tt_lefterbackicon_titlebar_press = 0x7f0809e4;

	public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f0809e5;

	public static final int tt_mute = 0x7f0809e6;

	public static final int tt_mute_btn_bg = 0x7f0809e7;

	public static final int tt_new_pause_video = 0x7f0809e8;

	public static final int tt_new_pause_video_press = 0x7f0809e9;

	public static final int tt_new_play_video = 0x7f0809ea;

	public static final int tt_normalscreen_loading = 0x7f0809eb;

	public static final int tt_open_app_detail_download_btn_bg = 0x7f0809ec;

	public static final int tt_open_app_detail_list_item = 0x7f0809ed;

	public static final int tt_play_movebar_textpage = 0x7f0809ee;

	public static final int tt_playable_btn_bk = 0x7f0809ef;

	public static final int tt_playable_l_logo = 0x7f0809f0;

	public static final int tt_playable_progress_style = 0x7f0809f1;

	public static final int tt_refreshing_video_textpage = 0x7f0809f2;

	public static final int tt_refreshing_video_textpage_normal = 0x7f0809f3;

	public static final int tt_refreshing_video_textpage_pressed = 0x7f0809f4;

	public static final int tt_reward_countdown_bg = 0x7f0809f5;

	public static final int tt_reward_dislike_icon = 0x7f0809f6;

	public static final int tt_reward_full_new_bar_bg = 0x7f0809f7;

	public static final int tt_reward_full_new_bar_btn_bg = 0x7f0809f8;

	public static final int tt_reward_full_video_backup_btn_bg = 0x7f0809f9;

	public static final int tt_reward_video_download_btn_bg = 0x7f0809fa;

	public static final int tt_seek_progress = 0x7f0809fb;

	public static final int tt_seek_thumb = 0x7f0809fc;

	public static final int tt_seek_thumb_fullscreen = 0x7f0809fd;

	public static final int tt_seek_thumb_fullscreen_press = 0x7f0809fe;

	public static final int tt_seek_thumb_fullscreen_selector = 0x7f0809ff;

	/**
	 * The hex digits roll over from 0x7f0809ff to 0x7f080a00 here, which is still a step of 1, so
	 * the block stays contiguous across the change in the third hex digit.
	 */
	public static final int tt_seek_thumb_normal = 0x7f080a00;

	public static final int tt_seek_thumb_press = 0x7f080a01;

	public static final int tt_shadow_btn_back = 0x7f080a02;

	public static final int tt_shadow_btn_back_withoutnight = 0x7f080a03;

	public static final int tt_shadow_fullscreen_top = 0x7f080a04;

	public static final int tt_shadow_lefterback_titlebar = 0x7f080a05;

	public static final int tt_shadow_lefterback_titlebar_press = 0x7f080a06;

	public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f080a07;

	public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f080a08;

	public static final int tt_shrink_fullscreen = 0x7f080a09;

	public static final int tt_shrink_video = 0x7f080a0a;

	public static final int tt_skip_text_bg = 0x7f080a0b;

	public static final int tt_splash_ad_logo = 0x7f080a0c;

	public static final int tt_splash_mute = 0x7f080a0d;

	public static final int tt_splash_unmute = 0x7f080a0e;

	public static final int tt_star_empty_bg = 0x7f080a0f;

	public static final int tt_star_full_bg = 0x7f080a10;

	public static final int tt_stop_movebar_textpage = 0x7f080a11;

	public static final int tt_suggestion_logo = 0x7f080a12;

	public static final int tt_titlebar_close_drawable = 0x7f080a13;

	public static final int tt_titlebar_close_for_dark = 0x7f080a14;

	public static final int tt_titlebar_close_press = 0x7f080a15;

	public static final int tt_titlebar_close_press_for_dark = 0x7f080a16;

	public static final int tt_titlebar_close_seletor = 0x7f080a17;

	public static final int tt_titlebar_close_seletor_for_dark = 0x7f080a18;

	/**
	 * This entry lies far from tt_mute at 0x7f0809e6 because IDs follow spelling order only.
	 * Related names get nearby values only when they sort together.
	 */
	public static final int tt_unmute = 0x7f080a19;

	public static final int tt_video_black_desc_gradient = 0x7f080a1a;

	public static final int tt_video_close_drawable = 0x7f080a1b;

	public static final int tt_video_loading_progress_bar = 0x7f080a1c;

	public static final int tt_video_progress_drawable = 0x7f080a1d;

	public static final int tt_video_traffic_continue_play_bg = 0x7f080a1e;

	public static final int tt_white_lefterbackicon_titlebar = 0x7f080a1f;

	public static final int tt_white_lefterbackicon_titlebar_press = 0x7f080a20;

	/**
	 * ttdownloader_ names sort after all tt_ names because '_' (0x5f) comes before 'd' (0x64) in
	 * character order. That is why this block follows the last tt_ entry at 0x7f080a20 directly.
	 */
	public static final int ttdownloader_bg_ad_corner_red_button = 0x7f080a21;

	public static final int ttdownloader_bg_ad_install_vivo = 0x7f080a22;

	public static final int ttdownloader_bg_ad_left_corner_gray = 0x7f080a23;

	public static final int ttdownloader_bg_ad_right_corner_gray = 0x7f080a24;

	public static final int ttdownloader_bg_ad_white_top_corner = 0x7f080a25;

	public static final int ttdownloader_bg_button_blue_corner = 0x7f080a26;

	public static final int ttdownloader_bg_huawei_btn1 = 0x7f080a27;

	public static final int ttdownloader_bg_huawei_btn2 = 0x7f080a28;

	public static final int ttdownloader_bg_kllk_btn1 = 0x7f080a29;

	public static final int ttdownloader_bg_kllk_btn2 = 0x7f080a2a;

	public static final int ttdownloader_bg_phone_border = 0x7f080a2b;

	public static final int ttdownloader_bg_phone_cover = 0x7f080a2c;

	public static final int ttdownloader_bg_transparent = 0x7f080a2d;

	public static final int ttdownloader_bg_vivo_btn1 = 0x7f080a2e;

	public static final int ttdownloader_bg_vivo_btn2 = 0x7f080a2f;

	public static final int ttdownloader_bg_white_corner = 0x7f080a30;

	/**
	 * Highest ID in the class is 0x7f080a31, which is 2609 in the low 16 bits. The 245 fields
	 * therefore cover only a sparse part of 0x7f080000 to 0x7f080a31, and an int in that range is
	 * not guaranteed to match any constant listed here.
	 */
	public static final int ttdownloader_icon_finger = 0x7f080a31;

	/**
	 * Private and empty, so no instance can be made from outside the class. Because every field is
	 * static, each is read through the class name.
	 */
	private R$drawable() {}
}
