/*
 * Holds one int constant per drawable name, so other code can refer to a drawable by field name
 * rather than by a raw number. All values share the high bits 0x7f08, and the low 16 bits run
 * without a gap from 0x000e to 0x015a. They rise by one per field, with the fields listed in ASCII
 * order of their names. The class has no methods and no mutable state; callers read the static
 * fields directly, and nothing here depends on call order.
 */
package cn.branonex.dratetia;

/**
 * Being final with only static members, the class is never usefully subclassed or instantiated,
 * though Java still gives it an implicit public no-argument constructor. Each field is a static
 * final int with a constant initializer, so javac copies the value into every class that reads it.
 * A changed value here therefore reaches those classes only after they are recompiled too.
 */
public final class R$drawable {
	/**
	 * This first field sets the base of the run at 0x7f08000e, and each later field adds one. The
	 * field k places below this one has value 0x7f08000e + k. For example, abc_vector_test is 85
	 * fields further on, giving 0x0e + 85 = 0x63, which matches its initializer.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f08000e;
	public static final int abc_action_bar_item_background_material=0x7f08000f;
	public static final int abc_btn_borderless_material=0x7f080010;
	public static final int abc_btn_check_material=0x7f080011;
	public static final int abc_btn_check_material_anim=0x7f080012;
	/**
	 * Numeric suffixes are ordered as text, not as numbers, so the zero padding matters. The name
	 * ending "000" gets 0x13 and the one ending "015" gets 0x14. Without padding, a suffix such as
	 * "15" would still sort after "000", but "100" would land before "15".
	 */
	public static final int abc_btn_check_to_on_mtrl_000=0x7f080013;
	public static final int abc_btn_check_to_on_mtrl_015=0x7f080014;
	public static final int abc_btn_colored_material=0x7f080015;
	public static final int abc_btn_default_mtrl_shape=0x7f080016;
	public static final int abc_btn_radio_material=0x7f080017;
	public static final int abc_btn_radio_material_anim=0x7f080018;
	public static final int abc_btn_radio_to_on_mtrl_000=0x7f080019;
	public static final int abc_btn_radio_to_on_mtrl_015=0x7f08001a;
	/**
	 * The five-digit suffixes follow the same text ordering: "00001" compares below "00012" at the
	 * fourth digit, so they take 0x1b and 0x1c in that order.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08001b;
	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f08001c;
	public static final int abc_cab_background_internal_bg=0x7f08001d;
	public static final int abc_cab_background_top_material=0x7f08001e;
	public static final int abc_cab_background_top_mtrl_alpha=0x7f08001f;
	public static final int abc_control_background_material=0x7f080020;
	public static final int abc_dialog_material_background=0x7f080021;
	public static final int abc_edit_text_material=0x7f080022;
	public static final int abc_ic_ab_back_material=0x7f080023;
	/**
	 * Digits and underscores sort before lowercase letters in this ordering. That is why
	 * "arrow_drop_right_black_24dp" comes after "ab_back_material" but before "clear_material":
	 * the comparison is decided at the letter following "abc_ic_", and 'a' < 'c'.
	 */
	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080024;
	public static final int abc_ic_clear_material=0x7f080025;
	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080026;
	public static final int abc_ic_go_search_api_material=0x7f080027;
	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080028;
	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080029;
	public static final int abc_ic_menu_overflow_material=0x7f08002a;
	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08002b;
	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f08002c;
	public static final int abc_ic_menu_share_mtrl_alpha=0x7f08002d;
	public static final int abc_ic_search_api_material=0x7f08002e;
	public static final int abc_ic_star_black_16dp=0x7f08002f;
	public static final int abc_ic_star_black_36dp=0x7f080030;
	public static final int abc_ic_star_black_48dp=0x7f080031;
	public static final int abc_ic_star_half_black_16dp=0x7f080032;
	public static final int abc_ic_star_half_black_36dp=0x7f080033;
	public static final int abc_ic_star_half_black_48dp=0x7f080034;
	public static final int abc_ic_voice_search_api_material=0x7f080035;
	public static final int abc_item_background_holo_dark=0x7f080036;
	public static final int abc_item_background_holo_light=0x7f080037;
	public static final int abc_list_divider_material=0x7f080038;
	public static final int abc_list_divider_mtrl_alpha=0x7f080039;
	public static final int abc_list_focused_holo=0x7f08003a;
	public static final int abc_list_longpressed_holo=0x7f08003b;
	public static final int abc_list_pressed_holo_dark=0x7f08003c;
	public static final int abc_list_pressed_holo_light=0x7f08003d;
	public static final int abc_list_selector_background_transition_holo_dark=0x7f08003e;
	public static final int abc_list_selector_background_transition_holo_light=0x7f08003f;
	public static final int abc_list_selector_disabled_holo_dark=0x7f080040;
	public static final int abc_list_selector_disabled_holo_light=0x7f080041;
	public static final int abc_list_selector_holo_dark=0x7f080042;
	public static final int abc_list_selector_holo_light=0x7f080043;
	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080044;
	public static final int abc_popup_background_mtrl_mult=0x7f080045;
	public static final int abc_ratingbar_indicator_material=0x7f080046;
	public static final int abc_ratingbar_material=0x7f080047;
	public static final int abc_ratingbar_small_material=0x7f080048;
	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080049;
	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f08004a;
	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f08004b;
	public static final int abc_scrubber_primary_mtrl_alpha=0x7f08004c;
	public static final int abc_scrubber_track_mtrl_alpha=0x7f08004d;
	public static final int abc_seekbar_thumb_material=0x7f08004e;
	public static final int abc_seekbar_tick_mark_material=0x7f08004f;
	public static final int abc_seekbar_track_material=0x7f080050;
	public static final int abc_spinner_mtrl_am_alpha=0x7f080051;
	public static final int abc_spinner_textfield_background_material=0x7f080052;
	public static final int abc_switch_thumb_material=0x7f080053;
	public static final int abc_switch_track_mtrl_alpha=0x7f080054;
	public static final int abc_tab_indicator_material=0x7f080055;
	public static final int abc_tab_indicator_mtrl_alpha=0x7f080056;
	public static final int abc_text_cursor_material=0x7f080057;
	public static final int abc_text_select_handle_left_mtrl_dark=0x7f080058;
	public static final int abc_text_select_handle_left_mtrl_light=0x7f080059;
	public static final int abc_text_select_handle_middle_mtrl_dark=0x7f08005a;
	public static final int abc_text_select_handle_middle_mtrl_light=0x7f08005b;
	public static final int abc_text_select_handle_right_mtrl_dark=0x7f08005c;
	public static final int abc_text_select_handle_right_mtrl_light=0x7f08005d;
	public static final int abc_textfield_activated_mtrl_alpha=0x7f08005e;
	public static final int abc_textfield_default_mtrl_alpha=0x7f08005f;
	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080060;
	public static final int abc_textfield_search_default_mtrl_alpha=0x7f080061;
	public static final int abc_textfield_search_material=0x7f080062;
	/**
	 * abc_vector_test, at 0x7f080063, is the last name starting "abc_". The following "about_"
	 * names continue the count with no gap, because "abo" compares above "abc" at the third
	 * character.
	 */
	public static final int abc_vector_test=0x7f080063;
	public static final int about_app_logo_icon=0x7f080064;
	public static final int about_app_new_version_icon=0x7f080065;
	public static final int activity_input_pen_icon=0x7f080066;
	public static final int activity_profile_detail_ban_img=0x7f080067;
	/**
	 * add_car_activity_arrow_white and the two add_new_car names come before every addcar_ name.
	 * This is because '_' (0x5F) compares below 'c' (0x63) at the fourth character. So 0x68
	 * through 0x6a go to the underscore forms, and addcar_add_btn starts at 0x6b.
	 */
	public static final int add_car_activity_arrow_white=0x7f080068;
	public static final int add_new_car_number_background=0x7f080069;
	public static final int add_new_car_number_belong_city_background=0x7f08006a;
	public static final int addcar_add_btn=0x7f08006b;
	public static final int addcar_back=0x7f08006c;
	public static final int addcar_central=0x7f08006d;
	public static final int addcar_cover=0x7f08006e;
	public static final int addcar_front=0x7f08006f;
	public static final int addcar_icon_close=0x7f080070;
	public static final int addcar_item_title_bg=0x7f080071;
	public static final int addcar_set_default_btn=0x7f080072;
	public static final int addcar_side=0x7f080073;
	/**
	 * af0 takes 0x74, right after addcar_side at 0x73, since "af" compares above "ad" at the
	 * second character. Its position follows only from that comparison.
	 */
	public static final int af0=0x7f080074;
	public static final int alert_admire=0x7f080075;
	public static final int alert_collection=0x7f080076;
	public static final int alert_empty=0x7f080077;
	public static final int alert_history=0x7f080078;
	public static final int alert_message=0x7f080079;
	public static final int alert_network_error=0x7f08007a;
	public static final int alert_no_content=0x7f08007b;
	public static final int alert_reply=0x7f08007c;
	public static final int alert_search_msg=0x7f08007d;
	public static final int alert_user=0x7f08007e;
	public static final int alert_wifi=0x7f08007f;
	/**
	 * The two names starting "anim_" come before anima_voice_player, again because '_' compares
	 * below 'a'. They take 0x80 and 0x81, and anima_voice_player takes 0x82.
	 */
	public static final int anim_pump_list=0x7f080080;
	public static final int anim_voice_send_player=0x7f080081;
	public static final int anima_voice_player=0x7f080082;
	public static final int appdownloader_action_bg=0x7f080083;
	public static final int appdownloader_action_new_bg=0x7f080084;
	public static final int appdownloader_ad_detail_download_progress=0x7f080085;
	public static final int appdownloader_detail_download_success_bg=0x7f080086;
	public static final int appdownloader_download_progress_bar_horizontal=0x7f080087;
	public static final int appdownloader_download_progress_bar_horizontal_new=0x7f080088;
	public static final int appdownloader_download_progress_bar_horizontal_night=0x7f080089;
	/**
	 * A name that is a prefix of another sorts first: arrow (0x8a) precedes arrow_blue (0x8b). The
	 * same rule orders rounded_rectangle before rounded_rectangle2 further down.
	 */
	public static final int arrow=0x7f08008a;
	public static final int arrow_blue=0x7f08008b;
	public static final int avd_hide_password=0x7f08008c;
	public static final int avd_show_password=0x7f08008d;
	public static final int baoxue=0x7f08008e;
	public static final int bar_dialog_tips_img=0x7f08008f;
	public static final int bar_new_shape_bottom_corner=0x7f080090;
	public static final int bg_image_add=0x7f080091;
	public static final int bg_image_describe=0x7f080092;
	public static final int bg_image_select=0x7f080093;
	public static final int bg_new_car_qa=0x7f080094;
	public static final int bg_new_car_qa_text=0x7f080095;
	public static final int bg_person_head=0x7f080096;
	/**
	 * From here to the end every name starts with "bj_". That block runs from 0x97 to 0x15a, so it
	 * holds 0x15a - 0x97 + 1 = 196 fields. It is the largest contiguous group in the class and
	 * keeps the same one-step spacing.
	 */
	public static final int bj_alert_history=0x7f080097;
	public static final int bj_alert_no_content=0x7f080098;
	public static final int bj_arrow=0x7f080099;
	public static final int bj_background_btn_loan=0x7f08009a;
	public static final int bj_background_depreciate_remainday=0x7f08009b;
	public static final int bj_background_tips_dialog=0x7f08009c;
	public static final int bj_bg_city_list_item_bg=0x7f08009d;
	public static final int bj_bg_img_line=0x7f08009e;
	public static final int bj_bg_praise_category_send_bad=0x7f08009f;
	public static final int bj_bg_praise_category_send_good=0x7f0800a0;
	public static final int bj_bg_praise_category_send_mainlayout_left=0x7f0800a1;
	public static final int bj_bg_praise_category_send_mainlayout_right=0x7f0800a2;
	public static final int bj_bg_praise_score=0x7f0800a3;
	public static final int bj_buy_car_calculator=0x7f0800a4;
	public static final int bj_buy_car_with_loan_downpayment_line_rect=0x7f0800a5;
	public static final int bj_buy_car_with_loan_line_rect=0x7f0800a6;
	public static final int bj_car_alert_to_loan=0x7f0800a7;
	public static final int bj_car_compare_list_rect_bg=0x7f0800a8;
	public static final int bj_car_mianbaoche_normal=0x7f0800a9;
	public static final int bj_car_type_holder=0x7f0800aa;
	public static final int bj_checkbox=0x7f0800ab;
	public static final int bj_checkbox_checked=0x7f0800ac;
	public static final int bj_cion_bargain=0x7f0800ad;
	public static final int bj_circle_red_small=0x7f0800ae;
	public static final int bj_common_blue_close=0x7f0800af;
	public static final int bj_custom_phone_bg=0x7f0800b0;
	public static final int bj_default_car_icon=0x7f0800b1;
	/**
	 * Most find_car shapes appear as a plain name followed at once by the same name with
	 * "_selected", one value apart: city_suv is 0xb2 and city_suv_selected is 0xb3. Two names
	 * break this pattern. bj_find_car_mini_selected (0xc4) has no plain partner, and
	 * bj_find_car_van (0xd1) has no "_selected" partner. Code that computes a selected ID by
	 * adding one to a plain ID would therefore hold only for the paired names.
	 */
	public static final int bj_find_car_city_suv=0x7f0800b2;
	public static final int bj_find_car_city_suv_selected=0x7f0800b3;
	public static final int bj_find_car_collapse_arrow=0x7f0800b4;
	public static final int bj_find_car_compact_sedan=0x7f0800b5;
	public static final int bj_find_car_compact_sedan_selected=0x7f0800b6;
	public static final int bj_find_car_expand_arrow=0x7f0800b7;
	public static final int bj_find_car_full_size_luxury=0x7f0800b8;
	public static final int bj_find_car_full_size_luxury_selected=0x7f0800b9;
	public static final int bj_find_car_full_size_sedan=0x7f0800ba;
	public static final int bj_find_car_full_size_sedan_selected=0x7f0800bb;
	public static final int bj_find_car_light_bus=0x7f0800bc;
	public static final int bj_find_car_light_bus_selected=0x7f0800bd;
	public static final int bj_find_car_micro_sedan=0x7f0800be;
	public static final int bj_find_car_micro_sedan_selected=0x7f0800bf;
	public static final int bj_find_car_mid_size_sedan=0x7f0800c0;
	public static final int bj_find_car_mid_size_sedan_selected=0x7f0800c1;
	public static final int bj_find_car_mini_sedan=0x7f0800c2;
	public static final int bj_find_car_mini_sedan_selected=0x7f0800c3;
	/**
	 * This name sits between mini_sedan_selected and mini_truck. After the common text "mini_se",
	 * 'd' compares below 'l'; after "mini_", 's' compares below 't'. So it takes 0xc4, and
	 * mini_truck takes 0xc5.
	 */
	public static final int bj_find_car_mini_selected=0x7f0800c4;
	public static final int bj_find_car_mini_truck=0x7f0800c5;
	public static final int bj_find_car_mini_truck_selected=0x7f0800c6;
	public static final int bj_find_car_mpv=0x7f0800c7;
	public static final int bj_find_car_mpv_selected=0x7f0800c8;
	public static final int bj_find_car_pickup=0x7f0800c9;
	public static final int bj_find_car_pickup_selected=0x7f0800ca;
	public static final int bj_find_car_result_order_arrow=0x7f0800cb;
	public static final int bj_find_car_result_order_checked=0x7f0800cc;
	public static final int bj_find_car_sports=0x7f0800cd;
	public static final int bj_find_car_sports_selected=0x7f0800ce;
	public static final int bj_find_car_suv=0x7f0800cf;
	public static final int bj_find_car_suv_selected=0x7f0800d0;
	public static final int bj_find_car_van=0x7f0800d1;
	/**
	 * The remaining entries take the next values in the same text order. For example, "generic"
	 * starts at 0xd2 because "g" compares above "f". Names sharing a stem, such as "icon_add" and
	 * "icon_add_no", stay adjacent with the shorter one first.
	 */
	public static final int bj_generic_right_arrow_icon=0x7f0800d2;
	public static final int bj_generic_video_start_icon=0x7f0800d3;
	public static final int bj_head_left=0x7f0800d4;
	public static final int bj_ic_hot_car=0x7f0800d5;
	public static final int bj_ic_subsidy_detail_tip=0x7f0800d6;
	public static final int bj_ic_subsidy_updated=0x7f0800d7;
	public static final int bj_icon_ad_link=0x7f0800d8;
	public static final int bj_icon_add=0x7f0800d9;
	public static final int bj_icon_add_no=0x7f0800da;
	public static final int bj_icon_ask_result_loan=0x7f0800db;
	public static final int bj_icon_ask_result_ok=0x7f0800dc;
	public static final int bj_icon_back_vertical=0x7f0800dd;
	public static final int bj_icon_calculate=0x7f0800de;
	public static final int bj_icon_call=0x7f0800df;
	public static final int bj_icon_car_camera=0x7f0800e0;
	public static final int bj_icon_car_compare_addcar=0x7f0800e1;
	public static final int bj_icon_car_compare_config_selecte=0x7f0800e2;
	public static final int bj_icon_car_compare_config_standard=0x7f0800e3;
	public static final int bj_icon_car_compare_config_without=0x7f0800e4;
	public static final int bj_icon_car_compare_delect_car=0x7f0800e5;
	public static final int bj_icon_car_compare_list_add=0x7f0800e6;
	public static final int bj_icon_car_config_cate=0x7f0800e7;
	public static final int bj_icon_car_config_cate_bg=0x7f0800e8;
	/**
	 * The praise_send names alternate a base form and a "_v" form: bad 0xe9, bad_v 0xea, good
	 * 0xeb, good_v 0xec. Each "_v" form is exactly one above its base form.
	 */
	public static final int bj_icon_car_praise_send_bad=0x7f0800e9;
	public static final int bj_icon_car_praise_send_bad_v=0x7f0800ea;
	public static final int bj_icon_car_praise_send_good=0x7f0800eb;
	public static final int bj_icon_car_praise_send_good_v=0x7f0800ec;
	public static final int bj_icon_car_select_no=0x7f0800ed;
	public static final int bj_icon_car_select_yes=0x7f0800ee;
	public static final int bj_icon_carinfo_calculator=0x7f0800ef;
	public static final int bj_icon_carinfo_compare=0x7f0800f0;
	public static final int bj_icon_carinfo_compare_sel=0x7f0800f1;
	public static final int bj_icon_carinfo_compare_show_all=0x7f0800f2;
	public static final int bj_icon_carinfo_compare_show_different=0x7f0800f3;
	public static final int bj_icon_checkbox=0x7f0800f4;
	public static final int bj_icon_checkbox_v=0x7f0800f5;
	public static final int bj_icon_close=0x7f0800f6;
	public static final int bj_icon_close_small=0x7f0800f7;
	public static final int bj_icon_condition_douwn=0x7f0800f8;
	public static final int bj_icon_condition_up=0x7f0800f9;
	public static final int bj_icon_defalut_avatar=0x7f0800fa;
	public static final int bj_icon_depreciate_address=0x7f0800fb;
	public static final int bj_icon_depreciate_low=0x7f0800fc;
	public static final int bj_icon_depreciate_price_white=0x7f0800fd;
	/**
	 * depreciate_pull (0xfe) precedes depreciate_pull_normal (0xff) by the prefix rule. The next
	 * field, depreciate_time, takes 0x100, crossing into the third hex digit of the low part
	 * without any gap.
	 */
	public static final int bj_icon_depreciate_pull=0x7f0800fe;
	public static final int bj_icon_depreciate_pull_normal=0x7f0800ff;
	public static final int bj_icon_depreciate_time=0x7f080100;
	public static final int bj_icon_dialog_success=0x7f080101;
	public static final int bj_icon_double_arrow=0x7f080102;
	public static final int bj_icon_ev_fast=0x7f080103;
	public static final int bj_icon_ev_mile=0x7f080104;
	public static final int bj_icon_ev_percent=0x7f080105;
	public static final int bj_icon_ev_slow=0x7f080106;
	public static final int bj_icon_gifts=0x7f080107;
	public static final int bj_icon_gray_close=0x7f080108;
	public static final int bj_icon_hot_left=0x7f080109;
	public static final int bj_icon_hot_right=0x7f08010a;
	public static final int bj_icon_invalidate=0x7f08010b;
	public static final int bj_icon_loan=0x7f08010c;
	public static final int bj_icon_more=0x7f08010d;
	public static final int bj_icon_network_error=0x7f08010e;
	public static final int bj_icon_network_no_result=0x7f08010f;
	public static final int bj_icon_notice_open_push=0x7f080110;
	public static final int bj_icon_post_help_choose_car=0x7f080111;
	public static final int bj_icon_praise_bad=0x7f080112;
	public static final int bj_icon_praise_good=0x7f080113;
	public static final int bj_icon_praise_point_get=0x7f080114;
	public static final int bj_icon_praise_point_lost=0x7f080115;
	public static final int bj_icon_price_question=0x7f080116;
	public static final int bj_icon_radio_checked=0x7f080117;
	public static final int bj_icon_radio_normal=0x7f080118;
	public static final int bj_icon_range_touch=0x7f080119;
	public static final int bj_icon_right_arrow=0x7f08011a;
	public static final int bj_icon_right_arrow_gray=0x7f08011b;
	public static final int bj_icon_right_arrow_light=0x7f08011c;
	public static final int bj_icon_right_arrow_small=0x7f08011d;
	public static final int bj_icon_search=0x7f08011e;
	public static final int bj_icon_search_gray=0x7f08011f;
	public static final int bj_icon_select_menu_close=0x7f080120;
	public static final int bj_icon_select_menu_open=0x7f080121;
	public static final int bj_icon_success=0x7f080122;
	public static final int bj_icon_tips_dialog_success=0x7f080123;
	public static final int bj_icon_toolbar_compare=0x7f080124;
	public static final int bj_icon_vr_tag=0x7f080125;
	public static final int bj_img_alert_girl=0x7f080126;
	public static final int bj_img_car_config=0x7f080127;
	public static final int bj_img_card=0x7f080128;
	public static final int bj_img_depreciate_img=0x7f080129;
	public static final int bj_img_depreciate_text=0x7f08012a;
	/**
	 * Eight filter names each pair a plain form with a "_checked" form one value higher: ev,
	 * limousine, minibus, mpv, pickup, saloon, sports and suv. Together they fill 0x12b through
	 * 0x13a, which is 16 fields.
	 */
	public static final int bj_img_filter_ev=0x7f08012b;
	public static final int bj_img_filter_ev_checked=0x7f08012c;
	public static final int bj_img_filter_limousine=0x7f08012d;
	public static final int bj_img_filter_limousine_checked=0x7f08012e;
	public static final int bj_img_filter_minibus=0x7f08012f;
	public static final int bj_img_filter_minibus_checked=0x7f080130;
	public static final int bj_img_filter_mpv=0x7f080131;
	public static final int bj_img_filter_mpv_checked=0x7f080132;
	public static final int bj_img_filter_pickup=0x7f080133;
	public static final int bj_img_filter_pickup_checked=0x7f080134;
	public static final int bj_img_filter_saloon=0x7f080135;
	public static final int bj_img_filter_saloon_checked=0x7f080136;
	public static final int bj_img_filter_sports=0x7f080137;
	public static final int bj_img_filter_sports_checked=0x7f080138;
	public static final int bj_img_filter_suv=0x7f080139;
	public static final int bj_img_filter_suv_checked=0x7f08013a;
	public static final int bj_img_follow=0x7f08013b;
	public static final int bj_img_follow_no=0x7f08013c;
	public static final int bj_img_follow_pk=0x7f08013d;
	public static final int bj_img_intro_top_bg=0x7f08013e;
	public static final int bj_img_msg=0x7f08013f;
	/**
	 * The two-digit zero padding keeps text order and numeric order aligned: 01, 02 and 03 map to
	 * 0x140, 0x141 and 0x142. The padding would keep that alignment up to 99 entries.
	 */
	public static final int bj_img_number_01=0x7f080140;
	public static final int bj_img_number_02=0x7f080141;
	public static final int bj_img_number_03=0x7f080142;
	public static final int bj_img_vr_bg=0x7f080143;
	public static final int bj_jinrong_item_tag1=0x7f080144;
	public static final int bj_jinrong_item_tag2=0x7f080145;
	public static final int bj_list_foot_loading=0x7f080146;
	public static final int bj_loan_img_combined=0x7f080147;
	public static final int bj_modify_price=0x7f080148;
	public static final int bj_mycar_placehod_icon=0x7f080149;
	public static final int bj_nocontent_image_sort_normal=0x7f08014a;
	public static final int bj_pic_tic_ask_price=0x7f08014b;
	public static final int bj_praise_rating=0x7f08014c;
	public static final int bj_refresh=0x7f08014d;
	public static final int bj_replace_car_diff_shape=0x7f08014e;
	public static final int bj_replace_close=0x7f08014f;
	public static final int bj_replace_float_icon=0x7f080150;
	public static final int bj_replace_new_car_diff_shape=0x7f080151;
	/**
	 * Names under "bj_selector_" whose next character is a digit come before those whose next
	 * character is a letter, since digits compare below lowercase letters. That puts these three
	 * at 0x152 through 0x154, ahead of "askfloorprice" at 0x155.
	 */
	public static final int bj_selector_2ea6f2_rectangle=0x7f080152;
	public static final int bj_selector_2ea6f2_rounded_rectangle=0x7f080153;
	public static final int bj_selector_2ea6f2_rounded_rectangle2=0x7f080154;
	public static final int bj_selector_askfloorprice_checkbox=0x7f080155;
	/**
	 * The praise_category selector names are ordered by the text after "category_": "green" and
	 * "red" come before the "send_" forms. Among the "send_" forms, "bad", "good" and "nomal"
	 * follow in that order, ending the run at 0x15a.
	 */
	public static final int bj_selector_bg_car_praise_category_green=0x7f080156;
	public static final int bj_selector_bg_car_praise_category_red=0x7f080157;
	public static final int bj_selector_bg_car_praise_category_send_bad=0x7f080158;
	public static final int bj_selector_bg_car_praise_category_send_good=0x7f080159;
	/**
	 * This last field holds the highest value, 0x7f08015a. Each value is the previous one plus one
	 * in name order. If a new name were added anywhere but after this field while keeping that
	 * pattern, every later field would shift. Any class compiled against the old inlined values
	 * would then hold stale numbers until it is rebuilt.
	 */
	public static final int bj_selector_bg_car_praise_category_send_nomal=0x7f08015a;
}
