/*
 * Holds a flat table of named int constants, one per color entry, and has no behavior of its own.
 * Every field is public static final and set from an int literal, so Java code that reads one gets
 * the number folded into its own bytecode at compile time and does not load it from this class at
 * run time. All values are distinct, and each is larger than the value declared just above it.
 * Declaration order matches a character-by-character sort of the names. No state changes after
 * class initialization and no call order applies, because the only constructor is private and
 * nothing else here is callable.
 */
package com.dratetia.libraries.clinfo;

/**
 * Being final, the class cannot be subclassed. With its private constructor, the only thing code
 * elsewhere can do with it is read the static fields. Because each field is a compile-time
 * constant, it can serve as a case label in a switch or as an annotation argument. That also means
 * a changed value reaches other classes only after they are recompiled.
 */
public final class R$color {
  /**
   * Names that differ only in a trailing _dark or _light get adjacent ids, with _dark one lower
   * because "d" sorts before "l". Here 2131099649 is followed by 2131099650. The same step of one
   * holds for each such pair below, for example accent_material_dark 2131099674 and
   * accent_material_light 2131099675.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099649;

  public static final int abc_background_cache_hint_selector_material_light = 2131099650;

  public static final int abc_btn_colored_borderless_text_material = 2131099651;

  public static final int abc_btn_colored_text_material = 2131099652;

  public static final int abc_color_highlight_material = 2131099653;

  public static final int abc_decor_view_status_guard = 2131099654;

  public static final int abc_decor_view_status_guard_light = 2131099655;

  public static final int abc_hint_foreground_material_dark = 2131099656;

  public static final int abc_hint_foreground_material_light = 2131099657;

  public static final int abc_primary_text_disable_only_material_dark = 2131099658;

  public static final int abc_primary_text_disable_only_material_light = 2131099659;

  public static final int abc_primary_text_material_dark = 2131099660;

  public static final int abc_primary_text_material_light = 2131099661;

  /**
   * Ids follow the names in character order, so a bare name comes before its longer forms.
   * abc_search_url_text (2131099662) precedes the _normal, _pressed and _selected variants, which
   * take 2131099663 through 2131099665 in that alphabetical order.
   */
  public static final int abc_search_url_text = 2131099662;

  public static final int abc_search_url_text_normal = 2131099663;

  public static final int abc_search_url_text_pressed = 2131099664;

  public static final int abc_search_url_text_selected = 2131099665;

  public static final int abc_secondary_text_material_dark = 2131099666;

  public static final int abc_secondary_text_material_light = 2131099667;

  public static final int abc_tint_btn_checkable = 2131099668;

  public static final int abc_tint_default = 2131099669;

  public static final int abc_tint_edittext = 2131099670;

  public static final int abc_tint_seek_thumb = 2131099671;

  public static final int abc_tint_spinner = 2131099672;

  public static final int abc_tint_switch_track = 2131099673;

  public static final int accent_material_dark = 2131099674;

  public static final int accent_material_light = 2131099675;

  public static final int androidx_core_ripple_material_light = 2131099678;

  public static final int androidx_core_secondary_text_default_material_light = 2131099679;

  public static final int appdownloader_notification_material_background_color = 2131099680;

  public static final int appdownloader_notification_title_color = 2131099681;

  /**
   * These suffixes compare as text, not as numbers, so s13 and s18 sort before s4. The ids show
   * it: s1 is 2131099682, s13 is 2131099683, s18 is 2131099684, s4 is 2131099685 and s8 is
   * 2131099686.
   */
  public static final int appdownloader_s1 = 2131099682;

  public static final int appdownloader_s13 = 2131099683;

  public static final int appdownloader_s18 = 2131099684;

  public static final int appdownloader_s4 = 2131099685;

  public static final int appdownloader_s8 = 2131099686;

  public static final int background_floating_material_dark = 2131099689;

  public static final int background_floating_material_light = 2131099690;

  public static final int background_material_dark = 2131099691;

  public static final int background_material_light = 2131099692;

  public static final int bright_foreground_disabled_material_dark = 2131099787;

  public static final int bright_foreground_disabled_material_light = 2131099788;

  public static final int bright_foreground_inverse_material_dark = 2131099789;

  public static final int bright_foreground_inverse_material_light = 2131099790;

  public static final int bright_foreground_material_dark = 2131099791;

  public static final int bright_foreground_material_light = 2131099792;

  public static final int button_material_dark = 2131099796;

  public static final int button_material_light = 2131099797;

  public static final int button_normal_blue = 2131099798;

  public static final int cardview_dark_background = 2131099809;

  public static final int cardview_light_background = 2131099810;

  public static final int cardview_shadow_end_color = 2131099811;

  public static final int cardview_shadow_start_color = 2131099812;

  /**
   * The jump from 2131099812 to 2131099813 keeps the one-per-name step. cc_ sorts after cardview_
   * because "cc" follows "ca" character by character.
   */
  public static final int cc_driver_yellow = 2131099813;

  public static final int cc_selector_like = 2131099814;

  public static final int ch_common_blue = 2131099815;

  public static final int ch_divider = 2131099816;

  public static final int ch_forum_727_color = 2131099817;

  public static final int ch_forum_818181_black = 2131099818;

  public static final int ch_forum_dan_blue = 2131099819;

  public static final int ch_light_blue = 2131099820;

  public static final int ch_tv_rank_blue = 2131099821;

  public static final int ch_tv_rank_red = 2131099822;

  /**
   * checkbox_ lands between the ch_ and ci_ groups because its second and third characters "he"
   * sort after "h_" and before the "i" of ci_.
   */
  public static final int checkbox_themeable_attribute_color = 2131099823;

  public static final int ci_common_grey = 2131099824;

  public static final int ci_reply_color = 2131099825;

  public static final int ci_selector_like = 2131099826;

  public static final int ci_selector_person_attention = 2131099827;

  /**
   * Capitalised names such as these sort before the cl_ group further down because the character
   * 'B' has a lower code than '_'. That is why clBackgroundColorPrimary (2131099830) has a smaller
   * id than cl_333_color (2131099897).
   */
  public static final int clBackgroundColorPrimary = 2131099830;

  public static final int clBackgroundColorPrimaryInverse = 2131099831;

  public static final int clBackgroundColorSecondary = 2131099832;

  public static final int clBackgroundColorSecondaryInverse = 2131099833;

  public static final int clBackgroundColorTertiary = 2131099834;

  public static final int clBackgroundColorTertiaryInverse = 2131099835;

  public static final int clButtonBackgroundColor = 2131099836;

  public static final int clButtonBackgroundColorDisabled = 2131099837;

  public static final int clButtonBackgroundColorInverse = 2131099838;

  public static final int clButtonBackgroundColorPressed = 2131099839;

  public static final int clButtonTextColor = 2131099840;

  public static final int clButtonTextColorDisabled = 2131099841;

  public static final int clButtonTextColorInverse = 2131099842;

  public static final int clColorComplementaryPrimary = 2131099843;

  public static final int clColorComplementaryPrimaryAccent = 2131099844;

  public static final int clColorComplementaryPrimaryDark = 2131099845;

  public static final int clColorComplementaryPrimaryLight = 2131099846;

  public static final int clColorComplementaryPrimaryLighter = 2131099847;

  public static final int clColorComplementaryPrimaryLightest = 2131099848;

  public static final int clColorComplementaryPrimaryVeryLight = 2131099849;

  public static final int clColorComplementarySecondary = 2131099850;

  public static final int clColorComplementarySecondaryAccent = 2131099851;

  public static final int clColorComplementarySecondaryDark = 2131099852;

  public static final int clColorComplementarySecondaryLight = 2131099853;

  public static final int clColorComplementarySecondaryLighter = 2131099854;

  public static final int clColorComplementarySecondaryLightest = 2131099855;

  public static final int clColorComplementarySecondaryVeryLight = 2131099856;

  public static final int clColorDangerAccent = 2131099857;

  public static final int clColorDangerDark = 2131099858;

  public static final int clColorDangerLight = 2131099859;

  public static final int clColorDangerLighter = 2131099860;

  public static final int clColorDangerLightest = 2131099861;

  public static final int clColorDangerPrimary = 2131099862;

  public static final int clColorDangerVeryLight = 2131099863;

  /**
   * The base name gets the lowest id in its family: clColorPrimary is 2131099864, and the Accent,
   * Dark, Inverse, Light, Lighter, Lightest and VeryLight forms follow in alphabetical order up to
   * 2131099871.
   */
  public static final int clColorPrimary = 2131099864;

  public static final int clColorPrimaryAccent = 2131099865;

  public static final int clColorPrimaryDark = 2131099866;

  public static final int clColorPrimaryInverse = 2131099867;

  public static final int clColorPrimaryLight = 2131099868;

  public static final int clColorPrimaryLighter = 2131099869;

  public static final int clColorPrimaryLightest = 2131099870;

  public static final int clColorPrimaryVeryLight = 2131099871;

  public static final int clColorSafeAccent = 2131099872;

  public static final int clColorSafeDark = 2131099873;

  public static final int clColorSafeLight = 2131099874;

  public static final int clColorSafeLighter = 2131099875;

  public static final int clColorSafeLightest = 2131099876;

  public static final int clColorSafePrimary = 2131099877;

  public static final int clColorSafeVeryLight = 2131099878;

  public static final int clIconColorDisabled = 2131099879;

  public static final int clIconColorHighlight = 2131099880;

  public static final int clIconColorPrimary = 2131099881;

  public static final int clIconColorPrimaryInverse = 2131099882;

  public static final int clSeparatorColor = 2131099883;

  public static final int clSeparatorColorInverse = 2131099884;

  public static final int clTextColorActionMenu = 2131099885;

  public static final int clTextColorHighlight = 2131099886;

  public static final int clTextColorLink = 2131099887;

  /**
   * After clTextColorPrimary (2131099888), its Inverse and Translucence forms take the next two
   * ids, and only then does clTextColorQuaternary follow at 2131099891. This is because extending
   * a name never moves it past a name with a later letter at the same position.
   */
  public static final int clTextColorPrimary = 2131099888;

  public static final int clTextColorPrimaryInverse = 2131099889;

  public static final int clTextColorPrimaryTranslucence = 2131099890;

  public static final int clTextColorQuaternary = 2131099891;

  public static final int clTextColorQuaternaryInverse = 2131099892;

  public static final int clTextColorSecondary = 2131099893;

  public static final int clTextColorSecondaryInverse = 2131099894;

  public static final int clTextColorTertiary = 2131099895;

  public static final int clTextColorTertiaryInverse = 2131099896;

  /**
   * Digits sort before letters, so the numeric-looking names open the cl_ group, with 2131099897
   * to 2131099899, ahead of cl_assistant_color at 2131099900.
   */
  public static final int cl_333_color = 2131099897;

  public static final int cl_666_color = 2131099898;

  public static final int cl_999_color = 2131099899;

  public static final int cl_assistant_color = 2131099900;

  public static final int cl_assistant_text_color = 2131099901;

  public static final int cl_blue = 2131099902;

  public static final int cl_ccc_color = 2131099903;

  public static final int cl_cyan = 2131099904;

  public static final int cl_danger_color = 2131099905;

  public static final int cl_dark_blue = 2131099906;

  public static final int cl_dark_cyan = 2131099907;

  public static final int cl_dark_green = 2131099908;

  public static final int cl_dark_orange = 2131099909;

  public static final int cl_dark_red = 2131099910;

  public static final int cl_dark_yellow = 2131099911;

  /**
   * cl_e8e8e8_color and cl_f4f5f6_color take their place by their first character after the prefix
   * ('e', then 'f'), the same way as wordy names. That puts them between cl_dark_yellow and
   * cl_global_background.
   */
  public static final int cl_e8e8e8_color = 2131099912;

  public static final int cl_f4f5f6_color = 2131099913;

  public static final int cl_global_background = 2131099914;

  public static final int cl_green = 2131099915;

  public static final int cl_high_light = 2131099916;

  public static final int cl_light_blue = 2131099917;

  public static final int cl_light_cyan = 2131099918;

  public static final int cl_light_green = 2131099919;

  public static final int cl_light_orange = 2131099920;

  public static final int cl_light_red = 2131099921;

  public static final int cl_light_yellow = 2131099922;

  public static final int cl_main_color = 2131099923;

  public static final int cl_orange = 2131099924;

  public static final int cl_placeholder_text_color = 2131099925;

  public static final int cl_red = 2131099926;

  public static final int cl_safe_color = 2131099927;

  public static final int cl_separator_color = 2131099928;

  public static final int cl_sub_title_color = 2131099929;

  public static final int cl_title_color = 2131099930;

  public static final int cl_very_light_blue = 2131099931;

  public static final int cl_very_light_cyan = 2131099932;

  public static final int cl_very_light_green = 2131099933;

  public static final int cl_very_light_orange = 2131099934;

  public static final int cl_very_light_red = 2131099935;

  public static final int cl_very_light_yellow = 2131099936;

  public static final int cl_video_gray = 2131099937;

  public static final int cl_video_white = 2131099938;

  public static final int cl_yellow = 2131099939;

  /**
   * The clcom_ group follows all cl_ names because 'c' has a higher character code than '_'. Its
   * first id, 2131099949, is larger than cl_yellow's 2131099939.
   */
  public static final int clcom_all_page_bg_color = 2131099949;

  public static final int clcom_ask_color = 2131099950;

  public static final int clcom_attention_color = 2131099951;

  public static final int clcom_attention_new_color = 2131099952;

  public static final int clcom_black = 2131099953;

  public static final int clcom_button_disabled_blue = 2131099954;

  public static final int clcom_button_normal_blue = 2131099955;

  public static final int clcom_button_normal_gray = 2131099956;

  public static final int clcom_button_pressed_blue = 2131099957;

  public static final int clcom_common_black_313131 = 2131099958;

  public static final int clcom_common_blue = 2131099959;

  public static final int clcom_common_desc = 2131099960;

  public static final int clcom_common_grey = 2131099961;

  public static final int clcom_common_selector_pressed = 2131099962;

  public static final int clcom_dan_blue = 2131099963;

  public static final int clcom_divider = 2131099964;

  public static final int clcom_focused_bg = 2131099965;

  public static final int clcom_forum_818181_black = 2131099966;

  public static final int clcom_forum_999_black = 2131099967;

  public static final int clcom_forum_dan_blue = 2131099968;

  public static final int clcom_gray_black = 2131099969;

  public static final int clcom_gray_darker = 2131099970;

  public static final int clcom_gray_light = 2131099971;

  public static final int clcom_gray_white = 2131099972;

  public static final int clcom_img_placeholder = 2131099973;

  public static final int clcom_light_blue = 2131099974;

  public static final int clcom_line = 2131099975;

  public static final int clcom_list_attention_color = 2131099976;

  public static final int clcom_quote_bg = 2131099977;

  public static final int clcom_red = 2131099978;

  public static final int clcom_reply_color = 2131099979;

  public static final int clcom_select_tab_text = 2131099980;

  /**
   * The selector names come after clcom_select_tab_text because "select_" sorts before "selecto"
   * ('_' is below 'o'). The entry with digits in its name is first among them because '3' is below
   * 'a'.
   */
  public static final int clcom_selector_3aaffd_b6b6b6_color = 2131099981;

  public static final int clcom_selector_adopt = 2131099982;

  public static final int clcom_selector_main_category_text = 2131099983;

  public static final int clcom_selector_navigation_tab_text = 2131099984;

  public static final int clcom_selector_question_reply_sort = 2131099985;

  public static final int clcom_text_black = 2131099987;

  public static final int clcom_text_light = 2131099988;

  public static final int clcom_text_normal = 2131099989;

  public static final int clcom_tran_black = 2131099990;

  public static final int clcom_tran_gray = 2131099991;

  public static final int clcom_tv_rank_blue = 2131099992;

  public static final int clcom_tv_rank_red = 2131099993;

  public static final int clcom_white = 2131099994;

  /**
   * clinfo_ names follow the clcom_ group because "clc" sorts before "cli". Within the group, the
   * name starting with digits, clinfo_818181_black (2131099999), again takes the lowest id.
   */
  public static final int clinfo_818181_black = 2131099999;

  public static final int clinfo_allpage_bg_color = 2131100000;

  public static final int clinfo_common_blue = 2131100001;

  public static final int clinfo_common_color = 2131100002;

  public static final int clinfo_common_selector_pressed = 2131100003;

  public static final int clinfo_dan_blue = 2131100004;

  public static final int clinfo_divider = 2131100005;

  public static final int clinfo_focused_bg = 2131100006;

  public static final int clinfo_forum_999_black = 2131100007;

  public static final int clinfo_light_blue = 2131100008;

  public static final int clinfo_line = 2131100009;

  public static final int clinfo_text_black = 2131100010;

  public static final int clinfo_text_light = 2131100011;

  public static final int clinfo_text_normal = 2131100012;

  public static final int clinfo_tran_black = 2131100013;

  public static final int clinfo_tran_gray = 2131100014;

  public static final int clinfo_transparent = 2131100015;

  public static final int clinfo_white = 2131100016;

  public static final int cllistfragment_focused_bg = 2131100022;

  public static final int clmedia_black = 2131100023;

  public static final int clmedia_common_blue = 2131100024;

  /**
   * In this group, clpm_common_white_pressed (2131100038) sits between the red and yellow entries,
   * placed by the word after common_ and not by its suffix.
   */
  public static final int clpm_black = 2131100031;

  public static final int clpm_blue_light = 2131100032;

  public static final int clpm_camera_backgroud = 2131100033;

  public static final int clpm_common_blue = 2131100034;

  public static final int clpm_common_gray = 2131100035;

  public static final int clpm_common_green = 2131100036;

  public static final int clpm_common_red = 2131100037;

  public static final int clpm_common_white_pressed = 2131100038;

  public static final int clpm_common_yellow = 2131100039;

  public static final int clpm_crop_background = 2131100040;

  public static final int clpm_default_crop_dimmed = 2131100041;

  public static final int clpm_default_crop_frame_color = 2131100042;

  public static final int clpm_default_crop_grid_color = 2131100043;

  public static final int clpm_divider = 2131100044;

  public static final int clpm_text_light = 2131100045;

  public static final int clpm_transparent = 2131100046;

  public static final int clpm_white = 2131100047;

  public static final int clshare_focused_bg = 2131100048;

  public static final int clui_action_menu_text_color = 2131100049;

  public static final int clui_button_text_color = 2131100050;

  public static final int clui_date_picker_date_text_color = 2131100051;

  public static final int clui_label_border_text_color = 2131100052;

  public static final int clui_label_colored_text_color = 2131100053;

  public static final int clui_label_normal_text_color = 2131100054;

  public static final int clui_switch_thumb_color = 2131100055;

  public static final int clui_switch_track_color = 2131100056;

  public static final int clui_translucence_menu_text_color = 2131100057;

  /**
   * Ids here keep rising but no longer by exactly one per field: common_black is 2131100110 and
   * common_grey is 2131100116. So a field's id cannot be worked out from its neighbour's. Only the
   * ordering holds.
   */
  public static final int common_black = 2131100110;

  public static final int common_grey = 2131100116;

  public static final int cs_blue = 2131100118;

  public static final int cs_city_color = 2131100119;

  public static final int cs_common_blue = 2131100120;

  public static final int cs_common_desc = 2131100121;

  public static final int cs_dan_blue = 2131100122;

  public static final int cs_divider = 2131100123;

  public static final int cs_forum_727_color = 2131100124;

  public static final int cs_gray_black = 2131100125;

  public static final int cs_gray_light = 2131100126;

  public static final int cs_menu_edit_color = 2131100127;

  public static final int cs_normal_tag_color = 2131100128;

  public static final int cs_selector_color_black_gray = 2131100129;

  public static final int cs_selector_forum_city_color = 2131100130;

  public static final int dark_transparent = 2131100132;

  public static final int default_circle_indicator_fill_color = 2131100133;

  public static final int default_circle_indicator_page_color = 2131100134;

  public static final int default_circle_indicator_stroke_color = 2131100135;

  public static final int default_line_indicator_selected_color = 2131100136;

  public static final int default_line_indicator_unselected_color = 2131100137;

  public static final int default_title_indicator_footer_color = 2131100138;

  public static final int default_title_indicator_selected_color = 2131100139;

  public static final int default_title_indicator_text_color = 2131100140;

  public static final int default_underline_indicator_selected_color = 2131100141;

  public static final int design_bottom_navigation_shadow_color = 2131100142;

  public static final int design_box_stroke_color = 2131100143;

  /**
   * This block of 13 design_dark_default_color_* fields mirrors the 13 design_default_color_*
   * fields that follow. Each matching pair is exactly 13 apart; for example, _background is
   * 2131100144 in the dark set and 2131100157 in the other.
   */
  public static final int design_dark_default_color_background = 2131100144;

  public static final int design_dark_default_color_error = 2131100145;

  public static final int design_dark_default_color_on_background = 2131100146;

  public static final int design_dark_default_color_on_error = 2131100147;

  public static final int design_dark_default_color_on_primary = 2131100148;

  public static final int design_dark_default_color_on_secondary = 2131100149;

  public static final int design_dark_default_color_on_surface = 2131100150;

  public static final int design_dark_default_color_primary = 2131100151;

  public static final int design_dark_default_color_primary_dark = 2131100152;

  public static final int design_dark_default_color_primary_variant = 2131100153;

  public static final int design_dark_default_color_secondary = 2131100154;

  public static final int design_dark_default_color_secondary_variant = 2131100155;

  public static final int design_dark_default_color_surface = 2131100156;

  /**
   * The non-dark set sorts after the dark one because "defa" follows "dark" at the second
   * character of that segment ('e' above 'a').
   */
  public static final int design_default_color_background = 2131100157;

  public static final int design_default_color_error = 2131100158;

  public static final int design_default_color_on_background = 2131100159;

  public static final int design_default_color_on_error = 2131100160;

  public static final int design_default_color_on_primary = 2131100161;

  public static final int design_default_color_on_secondary = 2131100162;

  public static final int design_default_color_on_surface = 2131100163;

  public static final int design_default_color_primary = 2131100164;

  public static final int design_default_color_primary_dark = 2131100165;

  public static final int design_default_color_primary_variant = 2131100166;

  public static final int design_default_color_secondary = 2131100167;

  public static final int design_default_color_secondary_variant = 2131100168;

  public static final int design_default_color_surface = 2131100169;

  public static final int design_error = 2131100170;

  public static final int design_fab_shadow_end_color = 2131100171;

  public static final int design_fab_shadow_mid_color = 2131100172;

  public static final int design_fab_shadow_start_color = 2131100173;

  public static final int design_fab_stroke_end_inner_color = 2131100174;

  public static final int design_fab_stroke_end_outer_color = 2131100175;

  public static final int design_fab_stroke_top_inner_color = 2131100176;

  public static final int design_fab_stroke_top_outer_color = 2131100177;

  public static final int design_icon_tint = 2131100178;

  public static final int design_snackbar_background_color = 2131100179;

  /**
   * The dim_ names precede divider because "dim" sorts before "div". The _disabled forms take the
   * lower ids, 2131100180 and 2131100181, ahead of the plain dim_foreground_material pair.
   */
  public static final int dim_foreground_disabled_material_dark = 2131100180;

  public static final int dim_foreground_disabled_material_light = 2131100181;

  public static final int dim_foreground_material_dark = 2131100182;

  public static final int dim_foreground_material_light = 2131100183;

  public static final int divider = 2131100184;

  public static final int error_color_material_dark = 2131100187;

  public static final int error_color_material_light = 2131100188;

  public static final int exo_edit_mode_background_color = 2131100189;

  public static final int exo_error_message_background_color = 2131100190;

  public static final int focused_bg = 2131100191;

  public static final int foreground_material_dark = 2131100192;

  public static final int foreground_material_light = 2131100193;

  public static final int forum_2e2e2e_black = 2131100194;

  public static final int forum_contet_font_color = 2131100199;

  public static final int highlighted_text_material_dark = 2131100216;

  public static final int highlighted_text_material_light = 2131100217;

  /**
   * alpha20 comes before alpha50 by plain character order. The two ids, 2131100219 and 2131100220,
   * say nothing about the numbers in the names.
   */
  public static final int ksad_black_alpha20 = 2131100219;

  public static final int ksad_black_alpha50 = 2131100220;

  public static final int ksad_feed_covert_finish = 2131100221;

  public static final int ksad_feed_covert_idle = 2131100222;

  /**
   * Each dark/light pair in this run takes two consecutive ids. The four pairs run from 2131100225
   * to 2131100232, ordered container, retry, sub_title, title.
   */
  public static final int ksad_page_loading_error_container_dark_color = 2131100225;

  public static final int ksad_page_loading_error_container_light_color = 2131100226;

  public static final int ksad_page_loading_error_retry_dark_color = 2131100227;

  public static final int ksad_page_loading_error_retry_light_color = 2131100228;

  public static final int ksad_page_loading_error_sub_title_dark_color = 2131100229;

  public static final int ksad_page_loading_error_sub_title_light_color = 2131100230;

  public static final int ksad_page_loading_error_title_dark_color = 2131100231;

  public static final int ksad_page_loading_error_title_light_color = 2131100232;

  public static final int ksad_photo_hot_enter_bg = 2131100233;

  public static final int ksad_photo_hot_enter_text = 2131100234;

  public static final int ksad_photo_hot_list_item_count_text = 2131100235;

  public static final int ksad_photo_hot_list_item_name_text = 2131100236;

  public static final int ksad_profile_home_bg = 2131100237;

  public static final int ksad_translucent = 2131100238;

  public static final int ksad_tube_activity_bg = 2131100239;

  public static final int ksad_tube_detail_description_text = 2131100240;

  public static final int ksad_tube_detail_name_text = 2131100241;

  public static final int ksad_tube_detail_no_more_text = 2131100242;

  public static final int ksad_tube_enter_bg = 2131100243;

  public static final int ksad_tube_enter_text = 2131100244;

  public static final int ksad_tube_episode_photo_bg = 2131100245;

  public static final int ksad_tube_episode_title = 2131100246;

  public static final int ksad_tube_net_error_text = 2131100247;

  public static final int ksad_tube_profile_no_more_text = 2131100248;

  public static final int ksad_tube_trend_item_divider = 2131100249;

  public static final int light_transparent = 2131100252;

  /**
   * live_commmet_bg (2131100257) precedes live_common_blue (2131100258) because, after the shared
   * "comm", the next character 'm' sorts before 'o'. The spelling of each name therefore decides
   * its slot.
   */
  public static final int live_admire_red = 2131100256;

  public static final int live_commmet_bg = 2131100257;

  public static final int live_common_blue = 2131100258;

  public static final int live_common_grey = 2131100259;

  public static final int live_divider = 2131100260;

  public static final int live_focused_bg = 2131100261;

  public static final int live_forum_dan_blue = 2131100262;

  public static final int live_selector_blue_text = 2131100263;

  public static final int material_blue_grey_800 = 2131100264;

  public static final int material_blue_grey_900 = 2131100265;

  public static final int material_blue_grey_950 = 2131100266;

  public static final int material_deep_teal_200 = 2131100267;

  public static final int material_deep_teal_500 = 2131100268;

  /**
   * The shade numbers are ordered as text: 100, 300, 50, 600, 800, 850, 900 map to 2131100269
   * through 2131100275. So material_grey_50 has a larger id than material_grey_300 even though 50
   * is the smaller number.
   */
  public static final int material_grey_100 = 2131100269;

  public static final int material_grey_300 = 2131100270;

  public static final int material_grey_50 = 2131100271;

  public static final int material_grey_600 = 2131100272;

  public static final int material_grey_800 = 2131100273;

  public static final int material_grey_850 = 2131100274;

  public static final int material_grey_900 = 2131100275;

  public static final int material_on_background_disabled = 2131100276;

  public static final int material_on_background_emphasis_high_type = 2131100277;

  public static final int material_on_background_emphasis_medium = 2131100278;

  public static final int material_on_primary_disabled = 2131100279;

  public static final int material_on_primary_emphasis_high_type = 2131100280;

  public static final int material_on_primary_emphasis_medium = 2131100281;

  public static final int material_on_surface_disabled = 2131100282;

  public static final int material_on_surface_emphasis_high_type = 2131100283;

  public static final int material_on_surface_emphasis_medium = 2131100284;

  public static final int material_on_surface_stroke = 2131100285;

  public static final int material_slider_active_tick_marks_color = 2131100286;

  public static final int material_slider_active_track_color = 2131100287;

  public static final int material_slider_halo_color = 2131100288;

  public static final int material_slider_inactive_tick_marks_color = 2131100289;

  public static final int material_slider_inactive_track_color = 2131100290;

  public static final int material_slider_thumb_color = 2131100291;

  public static final int mtrl_bottom_nav_colored_item_tint = 2131100292;

  public static final int mtrl_bottom_nav_colored_ripple_color = 2131100293;

  public static final int mtrl_bottom_nav_item_tint = 2131100294;

  public static final int mtrl_bottom_nav_ripple_color = 2131100295;

  /**
   * Within mtrl_btn_, text_btn_* (2131100299, 2131100300) sorts before text_color_* (2131100301,
   * 2131100302) because 'b' comes before 'c', and transparent_bg_color follows them all at
   * 2131100303.
   */
  public static final int mtrl_btn_bg_color_selector = 2131100296;

  public static final int mtrl_btn_ripple_color = 2131100297;

  public static final int mtrl_btn_stroke_color_selector = 2131100298;

  public static final int mtrl_btn_text_btn_bg_color_selector = 2131100299;

  public static final int mtrl_btn_text_btn_ripple_color = 2131100300;

  public static final int mtrl_btn_text_color_disabled = 2131100301;

  public static final int mtrl_btn_text_color_selector = 2131100302;

  public static final int mtrl_btn_transparent_bg_color = 2131100303;

  public static final int mtrl_calendar_item_stroke_color = 2131100304;

  public static final int mtrl_calendar_selected_range = 2131100305;

  public static final int mtrl_card_view_foreground = 2131100306;

  public static final int mtrl_card_view_ripple = 2131100307;

  public static final int mtrl_chip_background_color = 2131100308;

  public static final int mtrl_chip_close_icon_tint = 2131100309;

  public static final int mtrl_chip_ripple_color = 2131100310;

  public static final int mtrl_chip_surface_color = 2131100311;

  public static final int mtrl_chip_text_color = 2131100312;

  /**
   * mtrl_choice_chip_* comes after every mtrl_chip_* field because "chi" sorts before "cho". That
   * is why the choice entries start at 2131100313, after mtrl_chip_text_color at 2131100312.
   */
  public static final int mtrl_choice_chip_background_color = 2131100313;

  public static final int mtrl_choice_chip_ripple_color = 2131100314;

  public static final int mtrl_choice_chip_text_color = 2131100315;

  public static final int mtrl_error = 2131100316;

  public static final int mtrl_fab_bg_color_selector = 2131100317;

  public static final int mtrl_fab_icon_text_color_selector = 2131100318;

  public static final int mtrl_fab_ripple_color = 2131100319;

  public static final int mtrl_filled_background_color = 2131100320;

  public static final int mtrl_filled_icon_tint = 2131100321;

  public static final int mtrl_filled_stroke_color = 2131100322;

  public static final int mtrl_indicator_text_color = 2131100323;

  public static final int mtrl_navigation_item_background_color = 2131100324;

  public static final int mtrl_navigation_item_icon_tint = 2131100325;

  public static final int mtrl_navigation_item_text_color = 2131100326;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 2131100327;

  public static final int mtrl_outlined_icon_tint = 2131100328;

  public static final int mtrl_outlined_stroke_color = 2131100329;

  public static final int mtrl_popupmenu_overlay_color = 2131100330;

  public static final int mtrl_scrim_color = 2131100331;

  public static final int mtrl_tabs_colored_ripple_color = 2131100332;

  public static final int mtrl_tabs_icon_color_selector = 2131100333;

  public static final int mtrl_tabs_icon_color_selector_colored = 2131100334;

  public static final int mtrl_tabs_legacy_text_color_selector = 2131100335;

  public static final int mtrl_tabs_ripple_color = 2131100336;

  /**
   * mtrl_text_btn_text_color_selector (2131100337) precedes the mtrl_textinput_ fields because
   * "text_" sorts before "texti" ('_' is below 'i').
   */
  public static final int mtrl_text_btn_text_color_selector = 2131100337;

  public static final int mtrl_textinput_default_box_stroke_color = 2131100338;

  public static final int mtrl_textinput_disabled_color = 2131100339;

  public static final int mtrl_textinput_filled_box_default_background_color = 2131100340;

  public static final int mtrl_textinput_focused_box_stroke_color = 2131100341;

  public static final int mtrl_textinput_hovered_box_stroke_color = 2131100342;

  public static final int notification_action_color_filter = 2131100349;

  public static final int notification_icon_bg_color = 2131100350;

  public static final int notification_material_background_media_default_color = 2131100351;

  /**
   * Four dark/light pairs run back to back here, from 2131100352 to 2131100359.
   * primary_dark_material_* sorts before primary_material_* because 'd' is below 'm'.
   */
  public static final int primary_dark_material_dark = 2131100352;

  public static final int primary_dark_material_light = 2131100353;

  public static final int primary_material_dark = 2131100354;

  public static final int primary_material_light = 2131100355;

  public static final int primary_text_default_material_dark = 2131100356;

  public static final int primary_text_default_material_light = 2131100357;

  public static final int primary_text_disabled_material_dark = 2131100358;

  public static final int primary_text_disabled_material_light = 2131100359;

  public static final int radiobutton_themeable_attribute_color = 2131100362;

  public static final int ripple_material_dark = 2131100366;

  public static final int ripple_material_light = 2131100367;

  public static final int secondary_text_default_material_dark = 2131100369;

  public static final int secondary_text_default_material_light = 2131100370;

  public static final int secondary_text_disabled_material_dark = 2131100371;

  public static final int secondary_text_disabled_material_light = 2131100372;

  public static final int selector_forum_city_color = 2131100378;

  public static final int shimmer_color = 2131100387;

  public static final int status_bar_bg = 2131100391;

  /**
   * switch_thumb_ has three dark/light pairs, disabled, material and normal, in that letter order.
   * They hold the consecutive ids 2131100392 through 2131100397.
   */
  public static final int switch_thumb_disabled_material_dark = 2131100392;

  public static final int switch_thumb_disabled_material_light = 2131100393;

  public static final int switch_thumb_material_dark = 2131100394;

  public static final int switch_thumb_material_light = 2131100395;

  public static final int switch_thumb_normal_material_dark = 2131100396;

  public static final int switch_thumb_normal_material_light = 2131100397;

  public static final int test_mtrl_calendar_day = 2131100399;

  public static final int test_mtrl_calendar_day_selected = 2131100400;

  public static final int tooltip_background_dark = 2131100412;

  public static final int tooltip_background_light = 2131100413;

  public static final int tt_cancle_bg = 2131100422;

  public static final int tt_dislike_transparent = 2131100426;

  public static final int tt_divider = 2131100427;

  public static final int tt_download_app_name = 2131100428;

  public static final int tt_download_bar_background = 2131100429;

  public static final int tt_download_bar_background_new = 2131100430;

  public static final int tt_download_text_background = 2131100431;

  public static final int tt_draw_btn_back = 2131100432;

  public static final int tt_full_screen_skip_bg = 2131100433;

  public static final int tt_header_font = 2131100434;

  /**
   * tt_heise3 sorts between tt_header_font and tt_listview by its third character ('i' after 'a'),
   * which gives it 2131100435.
   */
  public static final int tt_heise3 = 2131100435;

  public static final int tt_listview = 2131100436;

  public static final int tt_listview_press = 2131100437;

  public static final int tt_rating_comment = 2131100438;

  public static final int tt_rating_comment_vertical = 2131100439;

  public static final int tt_rating_star = 2131100440;

  public static final int tt_skip_red = 2131100441;

  public static final int tt_ssxinbaise4 = 2131100442;

  public static final int tt_ssxinbaise4_press = 2131100443;

  public static final int tt_ssxinheihui3 = 2131100444;

  public static final int tt_ssxinhongse1 = 2131100445;

  public static final int tt_ssxinmian1 = 2131100446;

  /**
   * After tt_ssxinmian1, the 11 and 15 forms come before 6, 7 and 8 because only the character
   * after "mian1" or "mian" is compared. That gives the order 2131100446 to 2131100451.
   */
  public static final int tt_ssxinmian11 = 2131100447;

  public static final int tt_ssxinmian15 = 2131100448;

  public static final int tt_ssxinmian6 = 2131100449;

  public static final int tt_ssxinmian7 = 2131100450;

  public static final int tt_ssxinmian8 = 2131100451;

  public static final int tt_ssxinxian11 = 2131100452;

  public static final int tt_ssxinxian11_selected = 2131100453;

  public static final int tt_ssxinxian3 = 2131100454;

  public static final int tt_ssxinxian3_press = 2131100455;

  /**
   * As with the shade numbers above, tt_ssxinzi12 and tt_ssxinzi15 take 2131100456 and 2131100457,
   * lower than tt_ssxinzi4 at 2131100458, because '1' is below '4'.
   */
  public static final int tt_ssxinzi12 = 2131100456;

  public static final int tt_ssxinzi15 = 2131100457;

  public static final int tt_ssxinzi4 = 2131100458;

  public static final int tt_ssxinzi9 = 2131100459;

  public static final int tt_text_font = 2131100460;

  public static final int tt_titlebar_background_dark = 2131100461;

  public static final int tt_titlebar_background_ffffff = 2131100462;

  public static final int tt_titlebar_background_light = 2131100463;

  public static final int tt_trans_black = 2131100464;

  /**
   * tt_trans_half_black (2131100465) sits between tt_trans_black and tt_transparent because
   * "trans_" sorts before "transp" ('_' is below 'p').
   */
  public static final int tt_trans_half_black = 2131100465;

  public static final int tt_transparent = 2131100466;

  public static final int tt_video_player_text = 2131100467;

  /**
   * The _withoutnight form (2131100468) comes before tt_video_playerbg_color (2131100469) because
   * after "player" the character '_' sorts before 'b'.
   */
  public static final int tt_video_player_text_withoutnight = 2131100468;

  public static final int tt_video_playerbg_color = 2131100469;

  public static final int tt_video_shadow_color = 2131100470;

  /**
   * tt_video_shaoow_color_fullscreen is used exactly as spelled. It follows tt_video_shadow_color
   * because 'o' sorts after 'd' at the fourth character of that segment.
   */
  public static final int tt_video_shaoow_color_fullscreen = 2131100471;

  public static final int tt_video_time_color = 2131100472;

  public static final int tt_video_traffic_tip_background_color = 2131100473;

  public static final int tt_video_transparent = 2131100474;

  public static final int tt_white = 2131100475;

  /**
   * The double underscore in the vpi__ names is part of each identifier. Its dark/light pairs keep
   * the step of one from 2131100479 to 2131100488.
   */
  public static final int vpi__background_holo_dark = 2131100479;

  public static final int vpi__background_holo_light = 2131100480;

  public static final int vpi__bright_foreground_disabled_holo_dark = 2131100481;

  public static final int vpi__bright_foreground_disabled_holo_light = 2131100482;

  public static final int vpi__bright_foreground_holo_dark = 2131100483;

  public static final int vpi__bright_foreground_holo_light = 2131100484;

  public static final int vpi__bright_foreground_inverse_holo_dark = 2131100485;

  public static final int vpi__bright_foreground_inverse_holo_light = 2131100486;

  public static final int vpi__dark_theme = 2131100487;

  public static final int vpi__light_theme = 2131100488;

  /**
   * At 2131100490, this is the largest value in the table, since every value is larger than the
   * one declared above it.
   */
  public static final int window_background_color = 2131100490;

  /**
   * Private and empty, so no instance can be created from outside this class. Code that compiles
   * against these constants never touches it.
   */
  private R$color() {
  }
}
