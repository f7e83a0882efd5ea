/*
 * Holds a flat table of int identifiers, one public static final field per name, with no methods
 * and no state that changes at run time. Callers read a field by name and get back a fixed 32-bit
 * value; nothing here looks anything up or computes anything. Read top to bottom, the names climb
 * in ASCII order and the values climb with them, so each value is larger than every value above it
 * and no two fields share a value. Each field is a compile-time constant, which Java copies into
 * every class that reads it, so editing a value here does not change callers already compiled
 * against the old one.
 */
package cn.branonex.dratetia;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated, and every member is read straight off the class. Each field is a constant variable
 * in the Java sense, so its name can serve as a case label in a switch, and such a switch never
 * has a duplicate label because the values strictly increase down the file.
 */
public final class R$id {
    /**
     * Starts a run in which each value is the previous one plus one: 0x7f09046a here, 0x7f09046b
     * on the next line, and so on until exo_overlay closes the run at 0x7f090610. That is 0x1a6,
     * or 422, steps after this field, which matches the 422 declarations that follow it in the
     * run. The top byte 0x7f has its highest bit clear, so every value is a positive int; this one
     * is 2131297386 in decimal.
     */
    public static final int clui_update_dialog_confirm_btn = 0x7f09046a;
    public static final int clui_update_dialog_content = 0x7f09046b;
    public static final int clui_update_dialog_title = 0x7f09046c;
    /**
     * clui_wheel1 and clui_wheel2 take 0x7f09046d and 0x7f09046e; a digit suffix sorts straight
     * after its shared stem, so the numbered names stay next to each other.
     */
    public static final int clui_wheel1 = 0x7f09046d;
    public static final int clui_wheel2 = 0x7f09046e;
    public static final int clwelfare_loading_view_tip_text = 0x7f09046f;
    public static final int clwelfare_main_container = 0x7f090470;
    public static final int clwelfare_main_tabsview = 0x7f090471;
    public static final int clwelfare_navigationbar = 0x7f090472;
    public static final int clwelfare_newview_title_leftline = 0x7f090473;
    public static final int clwelfare_pull_refresh_header_arrow = 0x7f090474;
    public static final int clwelfare_time_limited_buy_goods_cprice_view = 0x7f090475;
    /**
     * Names sort by raw character code, not case-insensitively: cmbkb_contentLayout comes before
     * cmbkb_ivNote because 'c' (0x63) is below 'i' (0x69), and within a name any uppercase letter
     * counts lower than every lowercase one.
     */
    public static final int cmbkb_contentLayout = 0x7f090476;
    public static final int cmbkb_ivNote = 0x7f090477;
    public static final int cmbkb_safeSign = 0x7f090478;
    public static final int cmbkb_tvComplete = 0x7f090479;
    public static final int cmbkb_tvLabel = 0x7f09047a;
    public static final int cmbkb_tvNote = 0x7f09047b;
    public static final int cmbkeyboard_view = 0x7f09047c;
    /**
     * The trailing underscore is part of this identifier, so every reference has to spell it
     * exactly this way to compile.
     */
    public static final int cn_issue_big_ = 0x7f09047d;
    public static final int cn_root = 0x7f09047e;
    public static final int code_button = 0x7f09047f;
    public static final int code_message = 0x7f090480;
    public static final int code_show_img = 0x7f090481;
    /**
     * collapseActionView (0x7f090482) comes before collapseToolbar (0x7f090483) because 'A' (0x41)
     * is below 'T' (0x54), and column comes before column_reverse because a name that is a prefix
     * of another always sorts first.
     */
    public static final int collapseActionView = 0x7f090482;
    public static final int collapseToolbar = 0x7f090483;
    public static final int column = 0x7f090484;
    public static final int column_reverse = 0x7f090485;
    public static final int comment = 0x7f090486;
    public static final int comment_icon_iv = 0x7f090487;
    public static final int comment_icon_layout = 0x7f090488;
    public static final int comment_text = 0x7f090489;
    public static final int commonAction = 0x7f09048a;
    public static final int common_dialog_content = 0x7f09048b;
    public static final int common_dialog_desc = 0x7f09048c;
    public static final int common_dialog_negative_btn = 0x7f09048d;
    public static final int common_dialog_positive_btn = 0x7f09048e;
    public static final int common_dialog_title = 0x7f09048f;
    /**
     * These four common_edit_ fields share their suffixes with the four cs_common_edit_ fields
     * further down, yet each has its own value (0x7f090490 to 0x7f090493 here, 0x7f0904c0 to
     * 0x7f0904c3 there), so an id from one set never compares equal to its namesake in the other.
     */
    public static final int common_edit_clear_btn = 0x7f090490;
    public static final int common_edit_hint = 0x7f090491;
    public static final int common_edit_input = 0x7f090492;
    public static final int common_edit_limit_text = 0x7f090493;
    public static final int community_blocked_dialog_cancel_btn = 0x7f090494;
    public static final int community_blocked_dialog_confirm_btn = 0x7f090495;
    public static final int community_blocked_dialog_content = 0x7f090496;
    public static final int complete_btn = 0x7f090497;
    public static final int complete_iv = 0x7f090498;
    public static final int component = 0x7f090499;
    public static final int condition_layout = 0x7f09049a;
    public static final int condition_more_close = 0x7f09049b;
    public static final int condition_more_title = 0x7f09049c;
    public static final int condition_recyclerview = 0x7f09049d;
    public static final int config_exit_login = 0x7f09049e;
    public static final int confirm_button = 0x7f09049f;
    public static final int confirm_tv = 0x7f0904a0;
    public static final int contacts_list = 0x7f0904a1;
    public static final int container = 0x7f0904a2;
    public static final int container_layout = 0x7f0904a3;
    /**
     * The order content, contentGuide, contentPanel, content_ll, content_view follows character
     * codes: 'G' (0x47) is below 'P' (0x50), which is below '_' (0x5F), and the bare prefix
     * content comes first of all at 0x7f0904a4.
     */
    public static final int content = 0x7f0904a4;
    public static final int contentGuide = 0x7f0904a5;
    public static final int contentPanel = 0x7f0904a6;
    public static final int content_ll = 0x7f0904a7;
    public static final int content_view = 0x7f0904a8;
    public static final int coordinator = 0x7f0904a9;
    public static final int copy = 0x7f0904aa;
    public static final int cos = 0x7f0904ab;
    public static final int count = 0x7f0904ac;
    public static final int count_down = 0x7f0904ad;
    public static final int create_forum_btn = 0x7f0904ae;
    public static final int create_forum_btn1 = 0x7f0904af;
    public static final int created_forum_listview = 0x7f0904b0;
    public static final int creating_forum_listview = 0x7f0904b1;
    public static final int creating_prompt = 0x7f0904b2;
    public static final int crop_high_light = 0x7f0904b3;
    public static final int crop_image = 0x7f0904b4;
    /**
     * The cs_ fields from here down to cs_voice_view form one unbroken stretch, 0x7f0904b5 up to
     * 0x7f090544. That is 0x8f, or 143, steps across 144 declarations, so the values inside it can
     * be checked by counting lines.
     */
    public static final int cs_add_img = 0x7f0904b5;
    public static final int cs_add_name = 0x7f0904b6;
    public static final int cs_album_back = 0x7f0904b7;
    public static final int cs_album_center = 0x7f0904b8;
    public static final int cs_album_count = 0x7f0904b9;
    public static final int cs_album_dot = 0x7f0904ba;
    public static final int cs_album_main = 0x7f0904bb;
    public static final int cs_album_name = 0x7f0904bc;
    public static final int cs_at_layout = 0x7f0904bd;
    public static final int cs_at_num = 0x7f0904be;
    public static final int cs_close_btn = 0x7f0904bf;
    /**
     * Each of these cs_common_edit_ fields differs from its common_edit_ namesake above by exactly
     * 0x30, for example 0x7f0904c0 minus 0x7f090490; the gap is simply the 48 declarations that
     * sort between the two groups.
     */
    public static final int cs_common_edit_clear_btn = 0x7f0904c0;
    public static final int cs_common_edit_hint = 0x7f0904c1;
    public static final int cs_common_edit_input = 0x7f0904c2;
    public static final int cs_common_edit_limit_text = 0x7f0904c3;
    public static final int cs_component = 0x7f0904c4;
    public static final int cs_container = 0x7f0904c5;
    public static final int cs_day = 0x7f0904c6;
    public static final int cs_delete_voice_icon = 0x7f0904c7;
    public static final int cs_edit_rank_view = 0x7f0904c8;
    public static final int cs_emotion_icon_container = 0x7f0904c9;
    public static final int cs_emotion_layout = 0x7f0904ca;
    public static final int cs_emotion_num = 0x7f0904cb;
    public static final int cs_emotion_view = 0x7f0904cc;
    /**
     * cs_etContent (0x7f0904cd) comes just before cs_etContent_layout (0x7f0904ce) because the
     * shorter name is a prefix of the longer one.
     */
    public static final int cs_etContent = 0x7f0904cd;
    public static final int cs_etContent_layout = 0x7f0904ce;
    public static final int cs_filter_image = 0x7f0904cf;
    public static final int cs_filter_name = 0x7f0904d0;
    public static final int cs_filter_tip = 0x7f0904d1;
    public static final int cs_forum_gridview = 0x7f0904d2;
    public static final int cs_forum_icon = 0x7f0904d3;
    public static final int cs_forum_name = 0x7f0904d4;
    public static final int cs_forum_send_view_car_content = 0x7f0904d5;
    public static final int cs_forum_send_view_car_del = 0x7f0904d6;
    public static final int cs_forum_send_view_car_icon = 0x7f0904d7;
    public static final int cs_forum_send_view_car_title = 0x7f0904d8;
    public static final int cs_forum_send_view_content = 0x7f0904d9;
    public static final int cs_forum_send_view_del = 0x7f0904da;
    public static final int cs_forum_send_view_title = 0x7f0904db;
    public static final int cs_go_draft = 0x7f0904dc;
    public static final int cs_image = 0x7f0904dd;
    public static final int cs_item_del = 0x7f0904de;
    public static final int cs_item_img = 0x7f0904df;
    public static final int cs_item_img_layout = 0x7f0904e0;
    public static final int cs_item_time = 0x7f0904e1;
    public static final int cs_item_tips = 0x7f0904e2;
    public static final int cs_ivDelete = 0x7f0904e3;
    public static final int cs_ivImage = 0x7f0904e4;
    public static final int cs_layout_extra_info = 0x7f0904e5;
    public static final int cs_left_view = 0x7f0904e6;
    public static final int cs_line_bottom = 0x7f0904e7;
    public static final int cs_llContent = 0x7f0904e8;
    public static final int cs_menu_ok_btn = 0x7f0904e9;
    public static final int cs_middle_view = 0x7f0904ea;
    public static final int cs_month = 0x7f0904eb;
    public static final int cs_navigationBar = 0x7f0904ec;
    public static final int cs_other_forum_view = 0x7f0904ed;
    public static final int cs_photo_filter = 0x7f0904ee;
    public static final int cs_photo_image = 0x7f0904ef;
    public static final int cs_photo_indicator = 0x7f0904f0;
    public static final int cs_photo_pager = 0x7f0904f1;
    public static final int cs_photo_select = 0x7f0904f2;
    public static final int cs_player_surface = 0x7f0904f3;
    public static final int cs_preview = 0x7f0904f4;
    public static final int cs_rank_layout = 0x7f0904f5;
    public static final int cs_rank_num = 0x7f0904f6;
    public static final int cs_rank_view = 0x7f0904f7;
    public static final int cs_record_time_tv = 0x7f0904f8;
    public static final int cs_record_voice_icon = 0x7f0904f9;
    public static final int cs_recyclerEmotion = 0x7f0904fa;
    public static final int cs_recyclerImgs = 0x7f0904fb;
    public static final int cs_right_delete_view = 0x7f0904fc;
    public static final int cs_right_view = 0x7f0904fd;
    public static final int cs_rlAddImage = 0x7f0904fe;
    public static final int cs_scrollContent = 0x7f0904ff;
    public static final int cs_search_list = 0x7f090500;
    public static final int cs_search_name = 0x7f090501;
    public static final int cs_search_title = 0x7f090502;
    public static final int cs_select_bar_tv = 0x7f090503;
    public static final int cs_send_at_iv = 0x7f090504;
    public static final int cs_send_car_type = 0x7f090505;
    public static final int cs_send_emotion_iv = 0x7f090506;
    public static final int cs_send_first_layout = 0x7f090507;
    public static final int cs_send_first_line = 0x7f090508;
    public static final int cs_send_msg_view = 0x7f090509;
    public static final int cs_send_normal = 0x7f09050a;
    public static final int cs_send_rank_iv = 0x7f09050b;
    public static final int cs_send_second_layout = 0x7f09050c;
    public static final int cs_send_second_line = 0x7f09050d;
    public static final int cs_send_tag_view = 0x7f09050e;
    public static final int cs_send_video_add = 0x7f09050f;
    public static final int cs_send_video_layout = 0x7f090510;
    public static final int cs_send_video_trans_progress = 0x7f090511;
    public static final int cs_send_video_view_layout = 0x7f090512;
    public static final int cs_send_view_add_car = 0x7f090513;
    public static final int cs_send_view_car_list = 0x7f090514;
    public static final int cs_send_view_rank_list = 0x7f090515;
    public static final int cs_send_voice_iv = 0x7f090516;
    public static final int cs_tag_content = 0x7f090517;
    public static final int cs_tag_del = 0x7f090518;
    public static final int cs_tag_go = 0x7f090519;
    public static final int cs_tag_img = 0x7f09051a;
    public static final int cs_tag_list = 0x7f09051b;
    public static final int cs_tag_name = 0x7f09051c;
    public static final int cs_tag_tips = 0x7f09051d;
    public static final int cs_take_cate_list = 0x7f09051e;
    public static final int cs_take_photo_list = 0x7f09051f;
    public static final int cs_time_monthday = 0x7f090520;
    public static final int cs_topic_title = 0x7f090521;
    public static final int cs_tvAddImg = 0x7f090522;
    public static final int cs_tvLocation = 0x7f090523;
    public static final int cs_video_cancel = 0x7f090524;
    public static final int cs_video_change_camera = 0x7f090525;
    public static final int cs_video_close = 0x7f090526;
    public static final int cs_video_drag_bar = 0x7f090527;
    public static final int cs_video_focus_view = 0x7f090528;
    public static final int cs_video_history = 0x7f090529;
    public static final int cs_video_history_bottom_tip = 0x7f09052a;
    public static final int cs_video_history_close = 0x7f09052b;
    public static final int cs_video_history_edit = 0x7f09052c;
    public static final int cs_video_history_img = 0x7f09052d;
    public static final int cs_video_history_layout = 0x7f09052e;
    public static final int cs_video_history_title_layout = 0x7f09052f;
    public static final int cs_video_layout_bottom = 0x7f090530;
    public static final int cs_video_layout_progress = 0x7f090531;
    public static final int cs_video_layout_surface = 0x7f090532;
    public static final int cs_video_layout_surface_layout = 0x7f090533;
    public static final int cs_video_list = 0x7f090534;
    public static final int cs_video_loading = 0x7f090535;
    public static final int cs_video_loading_layout = 0x7f090536;
    public static final int cs_video_loading_tips = 0x7f090537;
    public static final int cs_video_logo = 0x7f090538;
    public static final int cs_video_preview_surface = 0x7f090539;
    public static final int cs_video_record_btn = 0x7f09053a;
    public static final int cs_video_record_time = 0x7f09053b;
    public static final int cs_video_record_time_layout = 0x7f09053c;
    public static final int cs_video_record_tip = 0x7f09053d;
    public static final int cs_video_record_view = 0x7f09053e;
    public static final int cs_video_tips = 0x7f09053f;
    public static final int cs_video_up_cancel = 0x7f090540;
    public static final int cs_voice_bg = 0x7f090541;
    public static final int cs_voice_layout = 0x7f090542;
    public static final int cs_voice_num = 0x7f090543;
    public static final int cs_voice_view = 0x7f090544;
    public static final int ct_hook = 0x7f090545;
    public static final int ct_view = 0x7f090546;
    public static final int ctime = 0x7f090547;
    public static final int ctime_layout = 0x7f090548;
    /**
     * ctv_1 through ctv_5 take the consecutive values 0x7f090549 to 0x7f09054d, so ctv_1 plus n
     * minus 1 gives ctv_n for n from 1 to 5; ctv_img and ctv_text follow because digits sort
     * before letters.
     */
    public static final int ctv_1 = 0x7f090549;
    public static final int ctv_2 = 0x7f09054a;
    public static final int ctv_3 = 0x7f09054b;
    public static final int ctv_4 = 0x7f09054c;
    public static final int ctv_5 = 0x7f09054d;
    public static final int ctv_img = 0x7f09054e;
    public static final int ctv_text = 0x7f09054f;
    public static final int custom = 0x7f090550;
    public static final int customPanel = 0x7f090551;
    public static final int customer_group = 0x7f090552;
    public static final int customer_img = 0x7f090553;
    public static final int customer_name = 0x7f090554;
    public static final int cut = 0x7f090555;
    /**
     * dataTipsView (0x7f090556) and data_tips_view (0x7f090557) are separate fields with different
     * values; Java identifiers are case- and underscore-sensitive, so choosing the wrong one
     * compiles but yields the other id.
     */
    public static final int dataTipsView = 0x7f090556;
    public static final int data_tips_view = 0x7f090557;
    public static final int date_picker_actions = 0x7f090558;
    public static final int dealerLayout = 0x7f090559;
    public static final int dealerName = 0x7f09055a;
    public static final int dealer_address = 0x7f09055b;
    public static final int dealer_company = 0x7f09055c;
    public static final int dealer_distance = 0x7f09055d;
    public static final int dealer_list_prompt = 0x7f09055e;
    public static final int decelerate = 0x7f09055f;
    public static final int decelerateAndComplete = 0x7f090560;
    /**
     * decode, decode_failed and decode_succeeded (0x7f090561 to 0x7f090564) are distinct from the
     * fields of the same stems that carry the prefix zxing_ at 0x7f091023 to 0x7f091025, so these
     * must not be mixed up with those.
     */
    public static final int decode = 0x7f090561;
    public static final int decode_failed = 0x7f090562;
    public static final int decode_from_photo = 0x7f090563;
    public static final int decode_succeeded = 0x7f090564;
    public static final int decor_content_parent = 0x7f090565;
    public static final int default_activity_button = 0x7f090566;
    /**
     * The fourteen del_account_ fields run from 0x7f090567 to 0x7f090574, 13 steps, ordered by the
     * text after the prefix; del_account_protocol precedes del_account_protocol_agree and
     * del_account_protocol_check because a prefix sorts first.
     */
    public static final int del_account_action = 0x7f090567;
    public static final int del_account_desc = 0x7f090568;
    public static final int del_account_group = 0x7f090569;
    public static final int del_account_icon = 0x7f09056a;
    public static final int del_account_launcher = 0x7f09056b;
    public static final int del_account_protocol = 0x7f09056c;
    public static final int del_account_protocol_agree = 0x7f09056d;
    public static final int del_account_protocol_check = 0x7f09056e;
    public static final int del_account_reason = 0x7f09056f;
    public static final int del_account_reason_group = 0x7f090570;
    public static final int del_account_reason_title = 0x7f090571;
    public static final int del_account_successful_desc = 0x7f090572;
    public static final int del_account_title = 0x7f090573;
    public static final int del_account_warning = 0x7f090574;
    /**
     * del_btn follows del_account_warning because 'b' comes after 'a', and delete_account follows
     * del_btn because '_' (0x5F) is below 'e' (0x65), which puts every del_ name ahead of every
     * dele name.
     */
    public static final int del_btn = 0x7f090575;
    public static final int delete_account = 0x7f090576;
    public static final int delete_iv = 0x7f090577;
    public static final int delete_view = 0x7f090578;
    public static final int deltaRelative = 0x7f090579;
    public static final int depPrice = 0x7f09057a;
    public static final int dependency_ordering = 0x7f09057b;
    public static final int depreciate_most = 0x7f09057c;
    public static final int depreciate_view = 0x7f09057d;
    public static final int depreciatelist_layout = 0x7f09057e;
    public static final int desc = 0x7f09057f;
    public static final int desc_layout = 0x7f090580;
    public static final int desc_tv = 0x7f090581;
    public static final int desc_txt_tv = 0x7f090582;
    public static final int description_tv = 0x7f090583;
    public static final int design_bottom_sheet = 0x7f090584;
    public static final int design_menu_item_action_area = 0x7f090585;
    public static final int design_menu_item_action_area_stub = 0x7f090586;
    public static final int design_menu_item_text = 0x7f090587;
    public static final int design_navigation_view = 0x7f090588;
    public static final int destination = 0x7f090589;
    public static final int detail_btn = 0x7f09058a;
    public static final int dialog_bottom_layout = 0x7f09058b;
    public static final int dialog_btn_box = 0x7f09058c;
    public static final int dialog_button = 0x7f09058d;
    public static final int dialog_cance_btn = 0x7f09058e;
    public static final int dialog_common_confirm_cancel = 0x7f09058f;
    public static final int dialog_common_confirm_img = 0x7f090590;
    public static final int dialog_common_confirm_ok = 0x7f090591;
    public static final int dialog_common_confirm_text = 0x7f090592;
    public static final int dialog_common_content = 0x7f090593;
    public static final int dialog_common_logo = 0x7f090594;
    public static final int dialog_common_tips = 0x7f090595;
    public static final int dialog_common_title = 0x7f090596;
    public static final int dialog_content = 0x7f090597;
    public static final int dialog_loading_desc = 0x7f090598;
    public static final int dialog_loading_pb = 0x7f090599;
    public static final int dialog_loading_pbar = 0x7f09059a;
    public static final int dialog_loading_title = 0x7f09059b;
    public static final int dialog_search_back = 0x7f09059c;
    public static final int dialog_search_bg = 0x7f09059d;
    public static final int dialog_search_cancel = 0x7f09059e;
    public static final int dialog_search_clear = 0x7f09059f;
    public static final int dialog_search_content = 0x7f0905a0;
    public static final int dialog_search_input = 0x7f0905a1;
    public static final int dialog_search_keyword = 0x7f0905a2;
    public static final int dialog_search_keyword_tip_layout = 0x7f0905a3;
    public static final int dialog_title_tv = 0x7f0905a4;
    public static final int dialog_top_view = 0x7f0905a5;
    public static final int dialog_update_cancel_btn = 0x7f0905a6;
    public static final int dialog_update_content = 0x7f0905a7;
    public static final int dialog_update_ok_btn = 0x7f0905a8;
    public static final int dialog_update_version = 0x7f0905a9;
    public static final int diff_car_price = 0x7f0905aa;
    public static final int dimensions = 0x7f0905ab;
    public static final int direct = 0x7f0905ac;
    public static final int disableHome = 0x7f0905ad;
    public static final int disablePostScroll = 0x7f0905ae;
    public static final int disableScroll = 0x7f0905af;
    public static final int dismissView = 0x7f0905b0;
    public static final int displace_title = 0x7f0905b1;
    public static final int divider = 0x7f0905b2;
    public static final int divider_bold = 0x7f0905b3;
    public static final int divider_privacy = 0x7f0905b4;
    public static final int do_task_view = 0x7f0905b5;
    public static final int download_btn = 0x7f0905b6;
    public static final int download_dratetia_btn = 0x7f0905b7;
    public static final int download_pro = 0x7f0905b8;
    public static final int draft_check = 0x7f0905b9;
    public static final int draft_content = 0x7f0905ba;
    public static final int draft_image = 0x7f0905bb;
    public static final int draft_submit_btn = 0x7f0905bc;
    public static final int draft_submit_label = 0x7f0905bd;
    public static final int draft_time = 0x7f0905be;
    public static final int draft_title = 0x7f0905bf;
    public static final int draft_video_icon = 0x7f0905c0;
    /**
     * In the drag names an uppercase letter decides the order: dragDown, dragEnd, dragLeft,
     * dragRight, dragScrollView, dragStart, dragTableLayout, dragTableLayout_parent, dragUp, with
     * dragScrollView ahead of dragStart because 'c' is below 't'.
     */
    public static final int dragDown = 0x7f0905c1;
    public static final int dragEnd = 0x7f0905c2;
    public static final int dragLeft = 0x7f0905c3;
    public static final int dragRight = 0x7f0905c4;
    public static final int dragScrollView = 0x7f0905c5;
    public static final int dragStart = 0x7f0905c6;
    public static final int dragTableLayout = 0x7f0905c7;
    public static final int dragTableLayout_parent = 0x7f0905c8;
    public static final int dragUp = 0x7f0905c9;
    public static final int drawer_layout = 0x7f0905ca;
    public static final int dropdown_menu = 0x7f0905cb;
    public static final int dynamic_listview = 0x7f0905cc;
    /**
     * easeIn (0x7f0905cd) comes first as a prefix of easeInOut, and easeInOut (0x7f0905ce)
     * precedes easeOut (0x7f0905cf) because 'I' (0x49) is below 'O' (0x4F).
     */
    public static final int easeIn = 0x7f0905cd;
    public static final int easeInOut = 0x7f0905ce;
    public static final int easeOut = 0x7f0905cf;
    public static final int easy_car_layout = 0x7f0905d0;
    public static final int editView = 0x7f0905d1;
    public static final int edit_birthday_label = 0x7f0905d2;
    public static final int edit_car_go = 0x7f0905d3;
    public static final int edit_car_top_bg = 0x7f0905d4;
    public static final int edit_city_label = 0x7f0905d5;
    public static final int edit_cmbinput = 0x7f0905d6;
    public static final int edit_name_go = 0x7f0905d7;
    public static final int edit_qianm_label = 0x7f0905d8;
    public static final int edit_query = 0x7f0905d9;
    public static final int edit_sex_label = 0x7f0905da;
    public static final int editcar_title = 0x7f0905db;
    public static final int editor_center_content = 0x7f0905dc;
    public static final int edittext_captcha = 0x7f0905dd;
    public static final int edittext_car_plate = 0x7f0905de;
    public static final int edittext_car_plate_layout = 0x7f0905df;
    public static final int edittext_image_code = 0x7f0905e0;
    public static final int edittext_naked_car_price = 0x7f0905e1;
    public static final int emoji_desc = 0x7f0905e2;
    public static final int emoji_iv = 0x7f0905e3;
    public static final int emoji_listview = 0x7f0905e4;
    public static final int emoji_manager_layout = 0x7f0905e5;
    public static final int emoji_title = 0x7f0905e6;
    public static final int emotion_gridview = 0x7f0905e7;
    public static final int emotion_icon_container = 0x7f0905e8;
    public static final int emotion_layout = 0x7f0905e9;
    public static final int emotion_view = 0x7f0905ea;
    public static final int end = 0x7f0905eb;
    public static final int end_padder = 0x7f0905ec;
    public static final int end_space = 0x7f0905ed;
    public static final int engine_number_et = 0x7f0905ee;
    public static final int engine_number_label = 0x7f0905ef;
    public static final int engine_number_layout = 0x7f0905f0;
    public static final int engine_number_scan = 0x7f0905f1;
    public static final int enterAlways = 0x7f0905f2;
    public static final int enterAlwaysCollapsed = 0x7f0905f3;
    public static final int error = 0x7f0905f4;
    public static final int error_layout = 0x7f0905f5;
    public static final int error_reload_btn = 0x7f0905f6;
    public static final int error_text = 0x7f0905f7;
    public static final int etNum = 0x7f0905f8;
    public static final int etSearch = 0x7f0905f9;
    public static final int etTag = 0x7f0905fa;
    public static final int et_four_content = 0x7f0905fb;
    public static final int et_input = 0x7f0905fc;
    public static final int et_input_name = 0x7f0905fd;
    public static final int et_input_phone = 0x7f0905fe;
    public static final int et_input_vercode = 0x7f0905ff;
    public static final int et_input_vercode_name = 0x7f090600;
    public static final int et_verify = 0x7f090601;
    public static final int ev_tag = 0x7f090602;
    public static final int ev_tag_check = 0x7f090603;
    public static final int exchange_car = 0x7f090604;
    public static final int exitUntilCollapsed = 0x7f090605;
    public static final int exo_ad_overlay = 0x7f090606;
    public static final int exo_artwork = 0x7f090607;
    public static final int exo_buffering = 0x7f090608;
    public static final int exo_content_frame = 0x7f090609;
    public static final int exo_controller = 0x7f09060a;
    public static final int exo_controller_placeholder = 0x7f09060b;
    public static final int exo_duration = 0x7f09060c;
    public static final int exo_error_message = 0x7f09060d;
    public static final int exo_ffwd = 0x7f09060e;
    public static final int exo_next = 0x7f09060f;
    public static final int exo_overlay = 0x7f090610;

  /**
   * Opens a second one-step run, from 0x7f0907c9 here to 0x7f09095d on logo, which is 0x194, or
   * 404, steps for 405 declarations; every value in it is still larger than any value in the run
   * above.
   */
  public static final int ivSelect = 0x7f0907c9;
  public static final int ivShare = 0x7f0907ca;
  public static final int ivSingle = 0x7f0907cb;
  public static final int ivStatus = 0x7f0907cc;
  public static final int ivTag = 0x7f0907cd;
  public static final int ivTagGood = 0x7f0907ce;
  public static final int ivTagPublic = 0x7f0907cf;
  public static final int ivTagRecommend = 0x7f0907d0;
  public static final int ivText = 0x7f0907d1;
  public static final int ivVip = 0x7f0907d2;
  /**
   * ivVoice (0x7f0907d3) sits before iv_av (0x7f0907d4) because 'V' (0x56) is below '_' (0x5F), so
   * all the camel-case iv names come ahead of the underscore ones.
   */
  public static final int ivVoice = 0x7f0907d3;
  public static final int iv_av = 0x7f0907d4;
  public static final int iv_balance = 0x7f0907d5;
  public static final int iv_bg = 0x7f0907d6;
  public static final int iv_car = 0x7f0907d7;
  public static final int iv_car_camera = 0x7f0907d8;
  public static final int iv_center = 0x7f0907d9;
  public static final int iv_close = 0x7f0907da;
  public static final int iv_close_page = 0x7f0907db;
  public static final int iv_commodity_img = 0x7f0907dc;
  public static final int iv_control_play = 0x7f0907dd;
  /**
   * The iv_*_go fields are ordered by spelling, not by the number word: iv_eight_go (0x7f0907de)
   * comes first and iv_two_go (0x7f0907f6) last. Adding one to iv_one_go (0x7f0907e8) gives
   * 0x7f0907e9, which is iv_pause_play rather than iv_two_go, so none of these ids can be computed
   * by arithmetic on another.
   */
  public static final int iv_eight_go = 0x7f0907de;
  public static final int iv_eleven_go = 0x7f0907df;
  public static final int iv_five_go = 0x7f0907e0;
  public static final int iv_follow = 0x7f0907e1;
  public static final int iv_four_go = 0x7f0907e2;
  public static final int iv_girl = 0x7f0907e3;
  public static final int iv_img = 0x7f0907e4;
  public static final int iv_logo = 0x7f0907e5;
  public static final int iv_main_post = 0x7f0907e6;
  public static final int iv_nine_go = 0x7f0907e7;
  /**
   * iv_one_go falls between iv_nine_go and iv_pause_play purely alphabetically; any code that
   * walks this series in numeric order has to name each field rather than step through values.
   */
  public static final int iv_one_go = 0x7f0907e8;
  public static final int iv_pause_play = 0x7f0907e9;
  public static final int iv_plane = 0x7f0907ea;
  public static final int iv_position = 0x7f0907eb;
  public static final int iv_product = 0x7f0907ec;
  public static final int iv_pump = 0x7f0907ed;
  public static final int iv_right = 0x7f0907ee;
  public static final int iv_screen = 0x7f0907ef;
  public static final int iv_seven_go = 0x7f0907f0;
  public static final int iv_six_go = 0x7f0907f1;
  public static final int iv_start = 0x7f0907f2;
  public static final int iv_ten_go = 0x7f0907f3;
  public static final int iv_three_go = 0x7f0907f4;
  public static final int iv_tranfer = 0x7f0907f5;
  public static final int iv_two_go = 0x7f0907f6;
  public static final int jialing_et = 0x7f0907f7;
  public static final int jialing_go = 0x7f0907f8;
  public static final int join_time_title = 0x7f0907f9;
  public static final int join_time_tv = 0x7f0907fa;
  public static final int jubao = 0x7f0907fb;
  public static final int jubao_btn = 0x7f0907fc;
  public static final int jumpToEnd = 0x7f0907fd;
  public static final int jumpToStart = 0x7f0907fe;
  public static final int kllk_install_tv = 0x7f0907ff;
  public static final int know_btn = 0x7f090800;
  /**
   * The ksad_ fields run without a break from 0x7f090801 here to ksad_web_video_seek_bar at
   * 0x7f0908c0, 0xbf or 191 steps for 192 declarations, ordered by the full text after the prefix.
   */
  public static final int ksad_actionbar_black_style_h5 = 0x7f090801;
  public static final int ksad_actionbar_landscape_vertical = 0x7f090802;
  public static final int ksad_actionbar_logo = 0x7f090803;
  public static final int ksad_actionbar_portrait_horizontal = 0x7f090804;
  public static final int ksad_ad_desc = 0x7f090805;
  public static final int ksad_ad_dislike = 0x7f090806;
  public static final int ksad_ad_dislike_logo = 0x7f090807;
  public static final int ksad_ad_download_container = 0x7f090808;
  public static final int ksad_ad_h5_container = 0x7f090809;
  public static final int ksad_ad_image = 0x7f09080a;
  public static final int ksad_ad_image_left = 0x7f09080b;
  public static final int ksad_ad_image_mid = 0x7f09080c;
  public static final int ksad_ad_image_right = 0x7f09080d;
  public static final int ksad_ad_label_play_bar = 0x7f09080e;
  public static final int ksad_ad_light_convert_btn = 0x7f09080f;
  public static final int ksad_ad_normal_container = 0x7f090810;
  public static final int ksad_ad_normal_convert_btn = 0x7f090811;
  public static final int ksad_ad_normal_des = 0x7f090812;
  public static final int ksad_ad_normal_logo = 0x7f090813;
  public static final int ksad_ad_normal_title = 0x7f090814;
  public static final int ksad_app_ad_desc = 0x7f090815;
  public static final int ksad_app_container = 0x7f090816;
  public static final int ksad_app_desc = 0x7f090817;
  public static final int ksad_app_download = 0x7f090818;
  public static final int ksad_app_download_before = 0x7f090819;
  public static final int ksad_app_download_btn = 0x7f09081a;
  public static final int ksad_app_download_btn_cover = 0x7f09081b;
  public static final int ksad_app_download_count = 0x7f09081c;
  public static final int ksad_app_download_cover = 0x7f09081d;
  public static final int ksad_app_icon = 0x7f09081e;
  public static final int ksad_app_introduce = 0x7f09081f;
  public static final int ksad_app_name = 0x7f090820;
  public static final int ksad_app_score = 0x7f090821;
  public static final int ksad_app_title = 0x7f090822;
  public static final int ksad_blur_video_cover = 0x7f090823;
  public static final int ksad_bottom_container = 0x7f090824;
  public static final int ksad_card_ad_desc = 0x7f090825;
  public static final int ksad_card_app_close = 0x7f090826;
  public static final int ksad_card_app_container = 0x7f090827;
  public static final int ksad_card_app_desc = 0x7f090828;
  public static final int ksad_card_app_download_btn = 0x7f090829;
  public static final int ksad_card_app_download_count = 0x7f09082a;
  public static final int ksad_card_app_icon = 0x7f09082b;
  public static final int ksad_card_app_name = 0x7f09082c;
  public static final int ksad_card_app_score = 0x7f09082d;
  public static final int ksad_card_app_score_container = 0x7f09082e;
  public static final int ksad_card_close = 0x7f09082f;
  public static final int ksad_card_h5_container = 0x7f090830;
  public static final int ksad_card_h5_open_btn = 0x7f090831;
  public static final int ksad_card_logo = 0x7f090832;
  public static final int ksad_click_mask = 0x7f090833;
  public static final int ksad_close_btn = 0x7f090834;
  public static final int ksad_container = 0x7f090835;
  public static final int ksad_continue_btn = 0x7f090836;
  public static final int ksad_data_flow_container = 0x7f090837;
  public static final int ksad_data_flow_play_btn = 0x7f090838;
  public static final int ksad_data_flow_play_tip = 0x7f090839;
  public static final int ksad_detail_call_btn = 0x7f09083a;
  public static final int ksad_detail_close_btn = 0x7f09083b;
  public static final int ksad_detail_reward_icon = 0x7f09083c;
  public static final int ksad_detail_reward_icon_new = 0x7f09083d;
  public static final int ksad_detail_reward_tip_new = 0x7f09083e;
  public static final int ksad_download_bar = 0x7f09083f;
  public static final int ksad_download_bar_cover = 0x7f090840;
  public static final int ksad_download_container = 0x7f090841;
  public static final int ksad_download_icon = 0x7f090842;
  public static final int ksad_download_install = 0x7f090843;
  public static final int ksad_download_name = 0x7f090844;
  public static final int ksad_download_percent_num = 0x7f090845;
  public static final int ksad_download_progress = 0x7f090846;
  public static final int ksad_download_progress_cover = 0x7f090847;
  public static final int ksad_download_size = 0x7f090848;
  public static final int ksad_download_status = 0x7f090849;
  public static final int ksad_download_tips_web_card_webView = 0x7f09084a;
  public static final int ksad_draw_h5_logo = 0x7f09084b;
  public static final int ksad_draw_tailframe_logo = 0x7f09084c;
  public static final int ksad_end_close_btn = 0x7f09084d;
  public static final int ksad_end_left_call_btn = 0x7f09084e;
  public static final int ksad_end_reward_icon = 0x7f09084f;
  public static final int ksad_end_reward_icon_layout = 0x7f090850;
  public static final int ksad_end_reward_icon_new_left = 0x7f090851;
  public static final int ksad_end_reward_icon_new_right = 0x7f090852;
  public static final int ksad_end_right_call_btn = 0x7f090853;
  public static final int ksad_feed_logo = 0x7f090854;
  public static final int ksad_feed_video_container = 0x7f090855;
  public static final int ksad_h5_ad_desc = 0x7f090856;
  public static final int ksad_h5_container = 0x7f090857;
  public static final int ksad_h5_desc = 0x7f090858;
  public static final int ksad_h5_open = 0x7f090859;
  public static final int ksad_h5_open_btn = 0x7f09085a;
  public static final int ksad_h5_open_cover = 0x7f09085b;
  public static final int ksad_image_container = 0x7f09085c;
  public static final int ksad_item_touch_helper_previous_elevation = 0x7f09085d;
  public static final int ksad_kwad_titlebar_title = 0x7f09085e;
  public static final int ksad_kwad_web_navi_back = 0x7f09085f;
  public static final int ksad_kwad_web_navi_close = 0x7f090860;
  public static final int ksad_kwad_web_title_bar = 0x7f090861;
  public static final int ksad_kwad_web_titlebar = 0x7f090862;
  public static final int ksad_logo_container = 0x7f090863;
  public static final int ksad_logo_icon = 0x7f090864;
  public static final int ksad_logo_text = 0x7f090865;
  public static final int ksad_message_toast_txt = 0x7f090866;
  public static final int ksad_middle_end_card = 0x7f090867;
  public static final int ksad_middle_end_card_native = 0x7f090868;
  public static final int ksad_middle_end_card_webview_container = 0x7f090869;
  public static final int ksad_mini_web_card_container = 0x7f09086a;
  public static final int ksad_mini_web_card_webView = 0x7f09086b;
  public static final int ksad_play_detail_top_toolbar = 0x7f09086c;
  public static final int ksad_play_end_top_toolbar = 0x7f09086d;
  public static final int ksad_play_end_web_card_container = 0x7f09086e;
  public static final int ksad_play_web_card_webView = 0x7f09086f;
  public static final int ksad_preload_container = 0x7f090870;
  public static final int ksad_product_name = 0x7f090871;
  public static final int ksad_progress_bg = 0x7f090872;
  public static final int ksad_recycler_container = 0x7f090873;
  public static final int ksad_recycler_view = 0x7f090874;
  public static final int ksad_reward_container_new = 0x7f090875;
  public static final int ksad_reward_mini_card_close = 0x7f090876;
  public static final int ksad_root_container = 0x7f090877;
  public static final int ksad_score_fifth = 0x7f090878;
  public static final int ksad_score_fourth = 0x7f090879;
  public static final int ksad_skip_icon = 0x7f09087a;
  public static final int ksad_splash_background = 0x7f09087b;
  public static final int ksad_splash_foreground = 0x7f09087c;
  public static final int ksad_splash_logo_container = 0x7f09087d;
  public static final int ksad_splash_preload_tips = 0x7f09087e;
  public static final int ksad_splash_root_container = 0x7f09087f;
  public static final int ksad_splash_skip_time = 0x7f090880;
  public static final int ksad_splash_sound = 0x7f090881;
  public static final int ksad_splash_video_player = 0x7f090882;
  public static final int ksad_splash_web_card_webView = 0x7f090883;
  public static final int ksad_status_tv = 0x7f090884;
  public static final int ksad_tf_h5_ad_desc = 0x7f090885;
  public static final int ksad_tf_h5_open_btn = 0x7f090886;
  public static final int ksad_title = 0x7f090887;
  public static final int ksad_top_container = 0x7f090888;
  public static final int ksad_top_container_product = 0x7f090889;
  public static final int ksad_top_outer = 0x7f09088a;
  public static final int ksad_video_app_tail_frame = 0x7f09088b;
  public static final int ksad_video_complete_app_container = 0x7f09088c;
  public static final int ksad_video_complete_h5_container = 0x7f09088d;
  public static final int ksad_video_container = 0x7f09088e;
  public static final int ksad_video_control_container = 0x7f09088f;
  public static final int ksad_video_control_fullscreen = 0x7f090890;
  public static final int ksad_video_control_fullscreen_container = 0x7f090891;
  public static final int ksad_video_control_fullscreen_title = 0x7f090892;
  public static final int ksad_video_control_play_button = 0x7f090893;
  public static final int ksad_video_control_play_duration = 0x7f090894;
  public static final int ksad_video_control_play_status = 0x7f090895;
  public static final int ksad_video_control_play_total = 0x7f090896;
  public static final int ksad_video_count_down = 0x7f090897;
  public static final int ksad_video_count_down_new = 0x7f090898;
  public static final int ksad_video_cover = 0x7f090899;
  public static final int ksad_video_cover_image = 0x7f09089a;
  public static final int ksad_video_error_container = 0x7f09089b;
  public static final int ksad_video_fail_tip = 0x7f09089c;
  public static final int ksad_video_first_frame = 0x7f09089d;
  public static final int ksad_video_first_frame_container = 0x7f09089e;
  public static final int ksad_video_h5_tail_frame = 0x7f09089f;
  public static final int ksad_video_landscape_horizontal = 0x7f0908a0;
  public static final int ksad_video_landscape_vertical = 0x7f0908a1;
  public static final int ksad_video_network_unavailable = 0x7f0908a2;
  public static final int ksad_video_place_holder = 0x7f0908a3;
  public static final int ksad_video_play_bar_app_landscape = 0x7f0908a4;
  public static final int ksad_video_play_bar_app_portrait = 0x7f0908a5;
  public static final int ksad_video_play_bar_h5 = 0x7f0908a6;
  public static final int ksad_video_player = 0x7f0908a7;
  public static final int ksad_video_portrait_horizontal = 0x7f0908a8;
  public static final int ksad_video_portrait_vertical = 0x7f0908a9;
  public static final int ksad_video_progress = 0x7f0908aa;
  public static final int ksad_video_sound_switch = 0x7f0908ab;
  public static final int ksad_video_tail_frame = 0x7f0908ac;
  public static final int ksad_video_tail_frame_container = 0x7f0908ad;
  public static final int ksad_video_text_below = 0x7f0908ae;
  public static final int ksad_video_tf_logo = 0x7f0908af;
  public static final int ksad_video_thumb_container = 0x7f0908b0;
  public static final int ksad_video_thumb_image = 0x7f0908b1;
  public static final int ksad_video_thumb_img = 0x7f0908b2;
  public static final int ksad_video_thumb_left = 0x7f0908b3;
  public static final int ksad_video_thumb_mid = 0x7f0908b4;
  public static final int ksad_video_thumb_right = 0x7f0908b5;
  public static final int ksad_video_webView = 0x7f0908b6;
  public static final int ksad_video_webview = 0x7f0908b7;
  public static final int ksad_web_card_container = 0x7f0908b8;
  public static final int ksad_web_card_frame = 0x7f0908b9;
  public static final int ksad_web_card_webView = 0x7f0908ba;
  public static final int ksad_web_download_container = 0x7f0908bb;
  public static final int ksad_web_download_progress = 0x7f0908bc;
  public static final int ksad_web_tip_bar = 0x7f0908bd;
  public static final int ksad_web_tip_bar_textview = 0x7f0908be;
  public static final int ksad_web_tip_close_btn = 0x7f0908bf;
  public static final int ksad_web_video_seek_bar = 0x7f0908c0;
  public static final int label_ok = 0x7f0908c1;
  public static final int label_title = 0x7f0908c2;
  public static final int labeled = 0x7f0908c3;
  public static final int lable = 0x7f0908c4;
  public static final int lahei_toggle_btn = 0x7f0908c5;
  public static final int largeLabel = 0x7f0908c6;
  public static final int lastAskedPrice = 0x7f0908c7;
  public static final int lastAskedTime = 0x7f0908c8;
  public static final int layout = 0x7f0908c9;
  /**
   * layout_1 to layout_4 take 0x7f0908ca to 0x7f0908cd and precede layout_bg because digits (0x30
   * to 0x39) sort below lowercase letters.
   */
  public static final int layout_1 = 0x7f0908ca;
  public static final int layout_2 = 0x7f0908cb;
  public static final int layout_3 = 0x7f0908cc;
  public static final int layout_4 = 0x7f0908cd;
  public static final int layout_bg = 0x7f0908ce;
  public static final int layout_data = 0x7f0908cf;
  /**
   * The word-numbered layout_ fields are, like the iv_*_go ones, ordered alphabetically:
   * layout_eight (0x7f0908d0) before layout_eleven (0x7f0908d1) because 'i' is below 'l', and
   * layout_two (0x7f0908dd) last.
   */
  public static final int layout_eight = 0x7f0908d0;
  public static final int layout_eleven = 0x7f0908d1;
  public static final int layout_five = 0x7f0908d2;
  public static final int layout_four = 0x7f0908d3;
  public static final int layout_nine = 0x7f0908d4;
  public static final int layout_one = 0x7f0908d5;
  public static final int layout_row1 = 0x7f0908d6;
  public static final int layout_row2 = 0x7f0908d7;
  public static final int layout_search = 0x7f0908d8;
  public static final int layout_seven = 0x7f0908d9;
  public static final int layout_six = 0x7f0908da;
  public static final int layout_ten = 0x7f0908db;
  public static final int layout_three = 0x7f0908dc;
  public static final int layout_two = 0x7f0908dd;
  public static final int lc_layout = 0x7f0908de;
  public static final int left = 0x7f0908df;
  public static final int leftRight = 0x7f0908e0;
  public static final int left_drawer = 0x7f0908e1;
  public static final int left_drawmenu = 0x7f0908e2;
  public static final int left_layout = 0x7f0908e3;
  public static final int left_one_tv = 0x7f0908e4;
  public static final int left_tv = 0x7f0908e5;
  public static final int left_two_tv = 0x7f0908e6;
  public static final int license_img = 0x7f0908e7;
  public static final int license_label = 0x7f0908e8;
  public static final int license_layout = 0x7f0908e9;
  public static final int limit_text = 0x7f0908ea;
  public static final int line = 0x7f0908eb;
  public static final int line1 = 0x7f0908ec;
  public static final int line3 = 0x7f0908ed;
  public static final int line_bottom = 0x7f0908ee;
  public static final int line_view = 0x7f0908ef;
  public static final int linear = 0x7f0908f0;
  public static final int linearlayout_ad_text_link = 0x7f0908f1;
  public static final int linearlayout_buy_car_whole_price_total_expense = 0x7f0908f2;
  public static final int linearlayout_buy_car_with_loan_total_expense = 0x7f0908f3;
  public static final int linearlayout_car_belong_province = 0x7f0908f4;
  public static final int linearlayout_car_business_insurance = 0x7f0908f5;
  public static final int linearlayout_car_price = 0x7f0908f6;
  public static final int linearlayout_car_required_expense = 0x7f0908f7;
  public static final int linearlayout_che_chuan_shi_yong_shui = 0x7f0908f8;
  public static final int linearlayout_floor_price = 0x7f0908f9;
  public static final int linearlayout_gou_zhi_shui = 0x7f0908fa;
  public static final int linearlayout_jiao_qiang_xian = 0x7f0908fb;
  public static final int linearlayout_loan_advertisement = 0x7f0908fc;
  public static final int linearlayout_loan_option = 0x7f0908fd;
  public static final int linearlayout_select_car_model = 0x7f0908fe;
  public static final int linearlayout_shang_pai_fei = 0x7f0908ff;
  public static final int link_et = 0x7f090900;
  public static final int listMode = 0x7f090901;
  public static final int listView = 0x7f090902;
  public static final int list_item = 0x7f090903;
  public static final int list_layout = 0x7f090904;
  public static final int list_video = 0x7f090905;
  public static final int listview = 0x7f090906;
  public static final int llAuthen = 0x7f090907;
  public static final int llCommentBg = 0x7f090908;
  public static final int llContent = 0x7f090909;
  public static final int llEnterTalent = 0x7f09090a;
  public static final int llFirst = 0x7f09090b;
  public static final int llFoot = 0x7f09090c;
  public static final int llImgTag = 0x7f09090d;
  public static final int llMulti = 0x7f09090e;
  public static final int llRoot = 0x7f09090f;
  public static final int llSearchHistory = 0x7f090910;
  public static final int llSecond = 0x7f090911;
  public static final int llServiceTag = 0x7f090912;
  public static final int llTag = 0x7f090913;
  public static final int llTagContainer = 0x7f090914;
  public static final int llTalent = 0x7f090915;
  public static final int llVote = 0x7f090916;
  public static final int ll_add_info = 0x7f090917;
  public static final int ll_ask_price = 0x7f090918;
  public static final int ll_bottom = 0x7f090919;
  public static final int ll_bottom_item = 0x7f09091a;
  public static final int ll_button = 0x7f09091b;
  public static final int ll_buycar_item = 0x7f09091c;
  public static final int ll_car = 0x7f09091d;
  public static final int ll_car_config = 0x7f09091e;
  public static final int ll_car_difine_role = 0x7f09091f;
  public static final int ll_car_price = 0x7f090920;
  public static final int ll_car_price_dife = 0x7f090921;
  public static final int ll_car_role = 0x7f090922;
  public static final int ll_car_type = 0x7f090923;
  public static final int ll_channels = 0x7f090924;
  public static final int ll_charge = 0x7f090925;
  public static final int ll_charge_slow = 0x7f090926;
  public static final int ll_content = 0x7f090927;
  public static final int ll_count = 0x7f090928;
  public static final int ll_coupon = 0x7f090929;
  public static final int ll_dealer = 0x7f09092a;
  public static final int ll_diff_middle = 0x7f09092b;
  public static final int ll_energy = 0x7f09092c;
  public static final int ll_item = 0x7f09092d;
  public static final int ll_left = 0x7f09092e;
  public static final int ll_list = 0x7f09092f;
  public static final int ll_loan = 0x7f090930;
  public static final int ll_loan_item = 0x7f090931;
  public static final int ll_main = 0x7f090932;
  public static final int ll_mile = 0x7f090933;
  public static final int ll_more = 0x7f090934;
  public static final int ll_price = 0x7f090935;
  public static final int ll_privacy = 0x7f090936;
  public static final int ll_rate = 0x7f090937;
  public static final int ll_right = 0x7f090938;
  public static final int ll_root = 0x7f090939;
  public static final int ll_series = 0x7f09093a;
  public static final int ll_should_pay = 0x7f09093b;
  public static final int ll_sms_code = 0x7f09093c;
  public static final int ll_tab = 0x7f09093d;
  public static final int ll_tag = 0x7f09093e;
  public static final int ll_tags = 0x7f09093f;
  public static final int ll_tip = 0x7f090940;
  public static final int ll_title = 0x7f090941;
  public static final int ll_top = 0x7f090942;
  public static final int ll_top_middle = 0x7f090943;
  public static final int ll_transfer = 0x7f090944;
  public static final int ll_year = 0x7f090945;
  public static final int loadItem = 0x7f090946;
  public static final int load_content = 0x7f090947;
  public static final int loading = 0x7f090948;
  public static final int loadingView = 0x7f090949;
  public static final int loading_bar = 0x7f09094a;
  public static final int loading_layout = 0x7f09094b;
  public static final int loading_pb = 0x7f09094c;
  public static final int loading_progress = 0x7f09094d;
  public static final int loading_text = 0x7f09094e;
  public static final int loading_tips_tv = 0x7f09094f;
  public static final int loading_view = 0x7f090950;
  public static final int loading_view_progressbar = 0x7f090951;
  public static final int loading_view_tip_img = 0x7f090952;
  public static final int loading_voice = 0x7f090953;
  public static final int loan_layout = 0x7f090954;
  public static final int local_install_hijack_layout = 0x7f090955;
  public static final int locationBtn = 0x7f090956;
  public static final int location_city = 0x7f090957;
  public static final int location_input = 0x7f090958;
  public static final int location_input_layout = 0x7f090959;
  public static final int location_row = 0x7f09095a;
  public static final int lock_layout = 0x7f09095b;
  public static final int login_status_layout = 0x7f09095c;
  public static final int logo = 0x7f09095d;

    /**
     * Opens a third one-step run, task_gold_tv at 0x7f090cd5 up to tvHotSearch at 0x7f090e65,
     * which is 0x190, or 400, steps for 401 declarations. The run carries on without a gap past
     * the existing comment below, since tvInfo takes 0x7f090e66.
     */
    public static final int task_gold_tv = 0x7f090cd5;

    public static final int task_icon = 0x7f090cd6;

    public static final int task_icon_iv = 0x7f090cd7;

    public static final int task_list = 0x7f090cd8;

    public static final int task_name_tv = 0x7f090cd9;

    public static final int task_progress = 0x7f090cda;

    public static final int task_progress_desc_tv = 0x7f090cdb;

    public static final int task_progress_tv = 0x7f090cdc;

    public static final int task_ptr_frame = 0x7f090cdd;

    public static final int task_reward = 0x7f090cde;

    public static final int task_title = 0x7f090cdf;

    public static final int task_title_tv = 0x7f090ce0;

    public static final int task_view = 0x7f090ce1;

    public static final int task_web_view = 0x7f090ce2;

    public static final int tb_tabs = 0x7f090ce3;

    public static final int tc_Layout = 0x7f090ce4;

    public static final int test_checkbox_android_button_tint = 0x7f090ce5;

    public static final int test_checkbox_app_button_tint = 0x7f090ce6;

    public static final int test_radiobutton_android_button_tint = 0x7f090ce7;

    public static final int test_radiobutton_app_button_tint = 0x7f090ce8;

    /**
     * text, text2 and textEnd take 0x7f090ce9, 0x7f090cea and 0x7f090ceb: the bare name comes
     * first as a prefix, and '2' (0x32) is below 'E' (0x45).
     */
    public static final int text = 0x7f090ce9;

    public static final int text2 = 0x7f090cea;

    public static final int textEnd = 0x7f090ceb;

    public static final int textSpacerNoButtons = 0x7f090cec;

    public static final int textSpacerNoTitle = 0x7f090ced;

    public static final int textStart = 0x7f090cee;

    /**
     * textView, textView2 and textView3 are followed by text_count because 'V' (0x56) is below '_'
     * (0x5F); the same rule later puts text_input_end_icon ahead of textinput_counter.
     */
    public static final int textView = 0x7f090cef;

    public static final int textView2 = 0x7f090cf0;

    public static final int textView3 = 0x7f090cf1;

    public static final int text_count = 0x7f090cf2;

    public static final int text_count_new = 0x7f090cf3;

    /**
     * text_input_end_icon and text_input_start_icon (0x7f090cf4, 0x7f090cf5) are separate from the
     * textinput_ fields that follow; the underscore after "text" is what keeps the two groups
     * apart both in sort order and in value.
     */
    public static final int text_input_end_icon = 0x7f090cf4;

    public static final int text_input_start_icon = 0x7f090cf5;

    public static final int textinput_counter = 0x7f090cf6;

    public static final int textinput_error = 0x7f090cf7;

    public static final int textinput_helper_text = 0x7f090cf8;

    public static final int textinput_placeholder = 0x7f090cf9;

    public static final int textinput_prefix_text = 0x7f090cfa;

    public static final int textinput_suffix_text = 0x7f090cfb;

    public static final int textswitcher_ad_text_link = 0x7f090cfc;

    public static final int texture_view = 0x7f090cfd;

    public static final int textview = 0x7f090cfe;

    public static final int textview_basic_insurance = 0x7f090cff;

    public static final int textview_belong_province = 0x7f090d00;

    public static final int textview_bolidanduposuixian_expense = 0x7f090d01;

    public static final int textview_bolidanduposuixian_selected_quota = 0x7f090d02;

    public static final int textview_bujimianpeiteyuexian_expense = 0x7f090d03;

    public static final int textview_business_insurance = 0x7f090d04;

    public static final int textview_captcha_cancel = 0x7f090d05;

    public static final int textview_car_model_description = 0x7f090d06;

    public static final int textview_chechuanshiyongshui = 0x7f090d07;

    public static final int textview_cheliangsunshixian_expense = 0x7f090d08;

    public static final int textview_chengkezerenxian_expense = 0x7f090d09;

    public static final int textview_chengkezerenxian_selected_quota = 0x7f090d0a;

    public static final int textview_cheshenhuahenxian_expense = 0x7f090d0b;

    public static final int textview_cheshenhuahenxian_selected_quota = 0x7f090d0c;

    public static final int textview_content = 0x7f090d0d;

    public static final int textview_countdown = 0x7f090d0e;

    public static final int textview_coupon_sum = 0x7f090d0f;

    public static final int textview_detail = 0x7f090d10;

    public static final int textview_disanzhezerenxian_expense = 0x7f090d11;

    public static final int textview_disanzhezerenxian_selected_quota = 0x7f090d12;

    public static final int textview_downpayment = 0x7f090d13;

    public static final int textview_economy_insurance = 0x7f090d14;

    public static final int textview_explain_1 = 0x7f090d15;

    public static final int textview_explain_2 = 0x7f090d16;

    public static final int textview_explain_3 = 0x7f090d17;

    public static final int textview_floor_price = 0x7f090d18;

    public static final int textview_function = 0x7f090d19;

    public static final int textview_gouzhishui = 0x7f090d1a;

    public static final int textview_image_code_ok = 0x7f090d1b;

    public static final int textview_interest = 0x7f090d1c;

    public static final int textview_jiaoqiangxian = 0x7f090d1d;

    public static final int textview_loan_total_expense = 0x7f090d1e;

    public static final int textview_message = 0x7f090d1f;

    public static final int textview_min_order_sum = 0x7f090d20;

    public static final int textview_monthly_payment = 0x7f090d21;

    public static final int textview_monthly_payment_title = 0x7f090d22;

    public static final int textview_naked_car_price = 0x7f090d23;

    public static final int textview_ok = 0x7f090d24;

    public static final int textview_phone = 0x7f090d25;

    public static final int textview_quanchedaoqiangxian_expense = 0x7f090d26;

    public static final int textview_refresh_captcha = 0x7f090d27;

    public static final int textview_required_expense = 0x7f090d28;

    public static final int textview_shangpaifei = 0x7f090d29;

    public static final int textview_sheshuixian_expense = 0x7f090d2a;

    public static final int textview_sijizerenxian_expense = 0x7f090d2b;

    public static final int textview_sijizerenxian_selected_quota = 0x7f090d2c;

    public static final int textview_text_link = 0x7f090d2d;

    public static final int textview_title = 0x7f090d2e;

    public static final int textview_total_business_insurance_expense = 0x7f090d2f;

    public static final int textview_total_expense = 0x7f090d30;

    public static final int textview_total_required_expense = 0x7f090d31;

    public static final int textview_valid_date = 0x7f090d32;

    public static final int textview_voice_captcha = 0x7f090d33;

    public static final int textview_whole_insurance = 0x7f090d34;

    public static final int textview_ziransunshixian_expense = 0x7f090d35;

    public static final int three_d_icon = 0x7f090d36;

    public static final int tieba_single_listview = 0x7f090d37;

    public static final int time = 0x7f090d38;

    /**
     * time2_monday falls between time and time_view because '2' (0x32) is below '_' (0x5F).
     */
    public static final int time2_monday = 0x7f090d39;

    public static final int time_view = 0x7f090d3a;

    public static final int tip = 0x7f090d3b;

    public static final int tipTv = 0x7f090d3c;

    public static final int tipView = 0x7f090d3d;

    public static final int tip_btn_line = 0x7f090d3e;

    public static final int tip_cancel = 0x7f090d3f;

    public static final int tip_content = 0x7f090d40;

    public static final int tip_img = 0x7f090d41;

    public static final int tip_sure = 0x7f090d42;

    public static final int tip_view = 0x7f090d43;

    public static final int tips = 0x7f090d44;

    public static final int tips_img = 0x7f090d45;

    public static final int tips_img_text = 0x7f090d46;

    public static final int tips_text = 0x7f090d47;

    public static final int tips_tv = 0x7f090d48;

    public static final int title = 0x7f090d49;

    public static final int titleDividerNoCustom = 0x7f090d4a;

    public static final int title_bar = 0x7f090d4b;

    public static final int title_container = 0x7f090d4c;

    public static final int title_push_content_tv = 0x7f090d4d;

    public static final int title_push_icon = 0x7f090d4e;

    public static final int title_push_link_tv = 0x7f090d4f;

    public static final int title_push_rl = 0x7f090d50;

    public static final int title_push_title_tv = 0x7f090d51;

    public static final int title_template = 0x7f090d52;

    public static final int title_textview = 0x7f090d53;

    public static final int title_view = 0x7f090d54;

    public static final int tmp01 = 0x7f090d55;

    public static final int tmp02 = 0x7f090d56;

    public static final int toggle = 0x7f090d57;

    /**
     * toolBar (0x7f090d58) and toolbar (0x7f090d59) are distinct fields that differ only in letter
     * case; 'B' (0x42) sorts below 'b' (0x62), which fixes their order.
     */
    public static final int toolBar = 0x7f090d58;

    public static final int toolbar = 0x7f090d59;

    public static final int toolbar_title = 0x7f090d5a;

    public static final int top = 0x7f090d5b;

    public static final int topPanel = 0x7f090d5c;

    public static final int topViewTip = 0x7f090d5d;

    public static final int top_content = 0x7f090d5e;

    public static final int top_fillet = 0x7f090d5f;

    public static final int top_layout = 0x7f090d60;

    public static final int top_line = 0x7f090d61;

    public static final int top_margin_view = 0x7f090d62;

    public static final int top_price = 0x7f090d63;

    public static final int top_prompt_tv = 0x7f090d64;

    public static final int top_tag_img = 0x7f090d65;

    public static final int topic_ad_uname = 0x7f090d66;

    public static final int topic_comment = 0x7f090d67;

    public static final int topic_content = 0x7f090d68;

    public static final int topic_hui = 0x7f090d69;

    public static final int topic_image = 0x7f090d6a;

    public static final int topic_img = 0x7f090d6b;

    public static final int topic_list = 0x7f090d6c;

    public static final int topic_name = 0x7f090d6d;

    public static final int topic_tag = 0x7f090d6e;

    public static final int topic_tags = 0x7f090d6f;

    public static final int topic_time = 0x7f090d70;

    public static final int topic_title = 0x7f090d71;

    public static final int topic_wonder = 0x7f090d72;

    public static final int total_price = 0x7f090d73;

    public static final int touch_outside = 0x7f090d74;

    public static final int transitionToEnd = 0x7f090d75;

    public static final int transitionToStart = 0x7f090d76;

    public static final int transition_current_scene = 0x7f090d77;

    public static final int transition_layout_save = 0x7f090d78;

    public static final int transition_position = 0x7f090d79;

    public static final int transition_scene_layoutid_cache = 0x7f090d7a;

    public static final int transition_transform = 0x7f090d7b;

    public static final int triangle = 0x7f090d7c;

    public static final int triggerDelayKey = 0x7f090d7d;

    public static final int triggerLastTimeKey = 0x7f090d7e;

    /**
     * The tt_ fields run from 0x7f090d7f here to tt_video_traffic_tip_tv at 0x7f090e3a, 0xbb or
     * 187 steps for 188 declarations, with no other name between them.
     */
    public static final int tt_ad_container = 0x7f090d7f;

    public static final int tt_ad_content_layout = 0x7f090d80;

    public static final int tt_ad_logo = 0x7f090d81;

    public static final int tt_app_detail_back_tv = 0x7f090d82;

    public static final int tt_app_developer_tv = 0x7f090d83;

    public static final int tt_app_name_tv = 0x7f090d84;

    public static final int tt_app_privacy_back_tv = 0x7f090d85;

    public static final int tt_app_privacy_title = 0x7f090d86;

    public static final int tt_app_privacy_tv = 0x7f090d87;

    public static final int tt_app_privacy_url_tv = 0x7f090d88;

    public static final int tt_app_version_tv = 0x7f090d89;

    public static final int tt_backup_draw_bg = 0x7f090d8a;

    public static final int tt_battery_time_layout = 0x7f090d8b;

    public static final int tt_browser_download_btn = 0x7f090d8c;

    public static final int tt_browser_download_btn_stub = 0x7f090d8d;

    public static final int tt_browser_progress = 0x7f090d8e;

    public static final int tt_browser_titlebar_dark_view_stub = 0x7f090d8f;

    public static final int tt_browser_titlebar_view_stub = 0x7f090d90;

    public static final int tt_browser_webview = 0x7f090d91;

    public static final int tt_browser_webview_loading = 0x7f090d92;

    public static final int tt_bu_close = 0x7f090d93;

    public static final int tt_bu_desc = 0x7f090d94;

    public static final int tt_bu_dislike = 0x7f090d95;

    public static final int tt_bu_download = 0x7f090d96;

    public static final int tt_bu_icon = 0x7f090d97;

    public static final int tt_bu_img = 0x7f090d98;

    /**
     * tt_bu_img_1, tt_bu_img_2 and tt_bu_img_3 follow tt_bu_img (0x7f090d98) at 0x7f090d99 to
     * 0x7f090d9b, so here the digit does line up with the offset from the bare name.
     */
    public static final int tt_bu_img_1 = 0x7f090d99;

    public static final int tt_bu_img_2 = 0x7f090d9a;

    public static final int tt_bu_img_3 = 0x7f090d9b;

    public static final int tt_bu_img_container = 0x7f090d9c;

    public static final int tt_bu_img_content = 0x7f090d9d;

    public static final int tt_bu_name = 0x7f090d9e;

    public static final int tt_bu_score = 0x7f090d9f;

    public static final int tt_bu_score_bar = 0x7f090da0;

    public static final int tt_bu_title = 0x7f090da1;

    public static final int tt_bu_video_container = 0x7f090da2;

    public static final int tt_bu_video_container_inner = 0x7f090da3;

    public static final int tt_bu_video_icon = 0x7f090da4;

    public static final int tt_bu_video_name1 = 0x7f090da5;

    public static final int tt_bu_video_name2 = 0x7f090da6;

    public static final int tt_bu_video_score = 0x7f090da7;

    public static final int tt_bu_video_score_bar = 0x7f090da8;

    public static final int tt_click_lower_non_content_layout = 0x7f090da9;

    public static final int tt_click_upper_non_content_layout = 0x7f090daa;

    public static final int tt_column_line = 0x7f090dab;

    public static final int tt_comment_backup = 0x7f090dac;

    public static final int tt_comment_close = 0x7f090dad;

    public static final int tt_comment_commit = 0x7f090dae;

    public static final int tt_comment_content = 0x7f090daf;

    public static final int tt_comment_number = 0x7f090db0;

    public static final int tt_comment_vertical = 0x7f090db1;

    public static final int tt_dislike_dialog_linearlayout = 0x7f090db2;

    public static final int tt_dislike_header_back = 0x7f090db3;

    public static final int tt_dislike_header_tv = 0x7f090db4;

    public static final int tt_dislike_line1 = 0x7f090db5;

    public static final int tt_dislike_title_content = 0x7f090db6;

    public static final int tt_download_app_btn = 0x7f090db7;

    public static final int tt_download_app_detail = 0x7f090db8;

    public static final int tt_download_app_developer = 0x7f090db9;

    public static final int tt_download_app_privacy = 0x7f090dba;

    public static final int tt_download_app_version = 0x7f090dbb;

    public static final int tt_download_btn = 0x7f090dbc;

    public static final int tt_download_cancel = 0x7f090dbd;

    public static final int tt_download_icon = 0x7f090dbe;

    public static final int tt_download_layout = 0x7f090dbf;

    public static final int tt_download_title = 0x7f090dc0;

    public static final int tt_edit_suggestion = 0x7f090dc1;

    public static final int tt_filer_words_lv = 0x7f090dc2;

    public static final int tt_filer_words_lv_second = 0x7f090dc3;

    public static final int tt_image = 0x7f090dc4;

    public static final int tt_insert_ad_img = 0x7f090dc5;

    public static final int tt_insert_ad_logo = 0x7f090dc6;

    public static final int tt_insert_ad_text = 0x7f090dc7;

    public static final int tt_insert_dislike_icon_img = 0x7f090dc8;

    public static final int tt_insert_express_ad_fl = 0x7f090dc9;

    public static final int tt_install_btn_no = 0x7f090dca;

    public static final int tt_install_btn_yes = 0x7f090dcb;

    public static final int tt_install_content = 0x7f090dcc;

    public static final int tt_install_title = 0x7f090dcd;

    public static final int tt_item_desc_tv = 0x7f090dce;

    public static final int tt_item_select_img = 0x7f090dcf;

    public static final int tt_item_title_tv = 0x7f090dd0;

    public static final int tt_item_tv = 0x7f090dd1;

    public static final int tt_item_tv_son = 0x7f090dd2;

    public static final int tt_message = 0x7f090dd3;

    public static final int tt_native_video_container = 0x7f090dd4;

    public static final int tt_native_video_frame = 0x7f090dd5;

    public static final int tt_native_video_img_cover = 0x7f090dd6;

    public static final int tt_native_video_img_cover_viewStub = 0x7f090dd7;

    public static final int tt_native_video_img_id = 0x7f090dd8;

    public static final int tt_native_video_layout = 0x7f090dd9;

    public static final int tt_native_video_play = 0x7f090dda;

    public static final int tt_native_video_titlebar = 0x7f090ddb;

    public static final int tt_negtive = 0x7f090ddc;

    public static final int tt_open_app_detail_layout = 0x7f090ddd;

    public static final int tt_playable_ad_close = 0x7f090dde;

    public static final int tt_playable_ad_close_layout = 0x7f090ddf;

    public static final int tt_playable_loading = 0x7f090de0;

    public static final int tt_playable_pb_view = 0x7f090de1;

    public static final int tt_playable_play = 0x7f090de2;

    public static final int tt_playable_progress_tip = 0x7f090de3;

    public static final int tt_playable_view = 0x7f090de4;

    public static final int tt_positive = 0x7f090de5;

    public static final int tt_privacy_layout = 0x7f090de6;

    public static final int tt_privacy_list = 0x7f090de7;

    public static final int tt_privacy_webview = 0x7f090de8;

    public static final int tt_rb_score = 0x7f090de9;

    public static final int tt_rb_score_backup = 0x7f090dea;

    public static final int tt_reward_ad_appname = 0x7f090deb;

    public static final int tt_reward_ad_appname_backup = 0x7f090dec;

    public static final int tt_reward_ad_download = 0x7f090ded;

    public static final int tt_reward_ad_download_backup = 0x7f090dee;

    public static final int tt_reward_ad_download_layout = 0x7f090def;

    public static final int tt_reward_ad_icon = 0x7f090df0;

    public static final int tt_reward_ad_icon_backup = 0x7f090df1;

    public static final int tt_reward_browser_webview = 0x7f090df2;

    public static final int tt_reward_full_endcard_backup = 0x7f090df3;

    public static final int tt_reward_playable_loading = 0x7f090df4;

    public static final int tt_reward_root = 0x7f090df5;

    public static final int tt_rl_download = 0x7f090df6;

    public static final int tt_root_view = 0x7f090df7;

    public static final int tt_scroll_view = 0x7f090df8;

    public static final int tt_splash_ad_gif = 0x7f090df9;

    public static final int tt_splash_express_container = 0x7f090dfa;

    public static final int tt_splash_skip_btn = 0x7f090dfb;

    public static final int tt_splash_video_ad_mute = 0x7f090dfc;

    public static final int tt_splash_video_container = 0x7f090dfd;

    public static final int tt_title = 0x7f090dfe;

    public static final int tt_titlebar_app_detail = 0x7f090dff;

    public static final int tt_titlebar_app_name = 0x7f090e00;

    public static final int tt_titlebar_app_privacy = 0x7f090e01;

    public static final int tt_titlebar_back = 0x7f090e02;

    public static final int tt_titlebar_close = 0x7f090e03;

    public static final int tt_titlebar_detail_layout = 0x7f090e04;

    public static final int tt_titlebar_developer = 0x7f090e05;

    public static final int tt_titlebar_dislike = 0x7f090e06;

    public static final int tt_titlebar_title = 0x7f090e07;

    public static final int tt_top_countdown = 0x7f090e08;

    public static final int tt_top_dislike = 0x7f090e09;

    public static final int tt_top_layout_proxy = 0x7f090e0a;

    public static final int tt_top_mute = 0x7f090e0b;

    public static final int tt_top_skip = 0x7f090e0c;

    public static final int tt_video_ad_bottom_layout = 0x7f090e0d;

    public static final int tt_video_ad_button = 0x7f090e0e;

    public static final int tt_video_ad_button_draw = 0x7f090e0f;

    public static final int tt_video_ad_close = 0x7f090e10;

    public static final int tt_video_ad_close_layout = 0x7f090e11;

    public static final int tt_video_ad_cover = 0x7f090e12;

    public static final int tt_video_ad_cover_center_layout = 0x7f090e13;

    public static final int tt_video_ad_cover_center_layout_draw = 0x7f090e14;

    public static final int tt_video_ad_covers = 0x7f090e15;

    public static final int tt_video_ad_finish_cover_image = 0x7f090e16;

    public static final int tt_video_ad_full_screen = 0x7f090e17;

    public static final int tt_video_ad_logo_image = 0x7f090e18;

    public static final int tt_video_ad_name = 0x7f090e19;

    public static final int tt_video_ad_replay = 0x7f090e1a;

    public static final int tt_video_app_detail = 0x7f090e1b;

    public static final int tt_video_app_detail_layout = 0x7f090e1c;

    public static final int tt_video_app_name = 0x7f090e1d;

    public static final int tt_video_app_privacy = 0x7f090e1e;

    public static final int tt_video_back = 0x7f090e1f;

    public static final int tt_video_btn_ad_image_tv = 0x7f090e20;

    public static final int tt_video_close = 0x7f090e21;

    public static final int tt_video_current_time = 0x7f090e22;

    public static final int tt_video_developer = 0x7f090e23;

    public static final int tt_video_draw_layout_viewStub = 0x7f090e24;

    public static final int tt_video_fullscreen_back = 0x7f090e25;

    public static final int tt_video_loading_cover_image = 0x7f090e26;

    public static final int tt_video_loading_progress = 0x7f090e27;

    public static final int tt_video_loading_retry = 0x7f090e28;

    public static final int tt_video_loading_retry_layout = 0x7f090e29;

    public static final int tt_video_play = 0x7f090e2a;

    public static final int tt_video_progress = 0x7f090e2b;

    public static final int tt_video_retry = 0x7f090e2c;

    public static final int tt_video_retry_des = 0x7f090e2d;

    public static final int tt_video_reward_bar = 0x7f090e2e;

    public static final int tt_video_reward_container = 0x7f090e2f;

    public static final int tt_video_seekbar = 0x7f090e30;

    public static final int tt_video_time_left_time = 0x7f090e31;

    public static final int tt_video_time_play = 0x7f090e32;

    public static final int tt_video_title = 0x7f090e33;

    public static final int tt_video_top_layout = 0x7f090e34;

    public static final int tt_video_top_title = 0x7f090e35;

    public static final int tt_video_traffic_continue_play_btn = 0x7f090e36;

    public static final int tt_video_traffic_continue_play_tv = 0x7f090e37;

    public static final int tt_video_traffic_tip_layout = 0x7f090e38;

    public static final int tt_video_traffic_tip_layout_viewStub = 0x7f090e39;

    public static final int tt_video_traffic_tip_tv = 0x7f090e3a;

    public static final int ttview = 0x7f090e3b;

    /**
     * tv (0x7f090e3c) is a prefix of every later tv name and so comes first; the camel-case tv
     * names then come before the tv_ names because uppercase letters sort below '_'.
     */
    public static final int tv = 0x7f090e3c;

    public static final int tvAction = 0x7f090e3d;

    public static final int tvActivityTitle = 0x7f090e3e;

    public static final int tvAdContent = 0x7f090e3f;

    public static final int tvAdd = 0x7f090e40;

    public static final int tvAddHint = 0x7f090e41;

    public static final int tvAdmire = 0x7f090e42;

    public static final int tvAdopt = 0x7f090e43;

    public static final int tvAdoptNum = 0x7f090e44;

    public static final int tvAnswer = 0x7f090e45;

    public static final int tvAnswerStatus = 0x7f090e46;

    public static final int tvApply = 0x7f090e47;

    public static final int tvAskName = 0x7f090e48;

    public static final int tvAtlasTitle = 0x7f090e49;

    public static final int tvBannerTitle = 0x7f090e4a;

    public static final int tvBottom = 0x7f090e4b;

    public static final int tvCancel = 0x7f090e4c;

    public static final int tvCarName = 0x7f090e4d;

    public static final int tvCarStyleName = 0x7f090e4e;

    public static final int tvChangeCar = 0x7f090e4f;

    public static final int tvChelunhui = 0x7f090e50;

    public static final int tvCircle = 0x7f090e51;

    public static final int tvCity = 0x7f090e52;

    public static final int tvCitySubsidy = 0x7f090e53;

    public static final int tvCitySubsidyTip = 0x7f090e54;

    public static final int tvClear = 0x7f090e55;

    public static final int tvComment = 0x7f090e56;

    public static final int tvContent = 0x7f090e57;

    public static final int tvContent2 = 0x7f090e58;

    public static final int tvContentBlue = 0x7f090e59;

    public static final int tvContentRed = 0x7f090e5a;

    public static final int tvCount = 0x7f090e5b;

    public static final int tvCountrySubsidy = 0x7f090e5c;

    public static final int tvCountrySubsidyTip = 0x7f090e5d;

    public static final int tvDate = 0x7f090e5e;

    public static final int tvDes = 0x7f090e5f;

    public static final int tvDescribe = 0x7f090e60;

    public static final int tvEmpty = 0x7f090e61;

    public static final int tvEnd = 0x7f090e62;

    public static final int tvForum = 0x7f090e63;

    public static final int tvHint = 0x7f090e64;

    public static final int tvHotSearch = 0x7f090e65;

// View resource id constants.
    public static final int tvInfo = 0x7f090e66; // int R.id.tvInfo
    public static final int tvInput = 0x7f090e67; // int R.id.tvInput
    public static final int tvIntro = 0x7f090e68; // int R.id.tvIntro
    public static final int tvItem = 0x7f090e69; // int R.id.tvItem
    public static final int tvLabelBlue = 0x7f090e6a; // int R.id.tvLabelBlue
    public static final int tvLabelRed = 0x7f090e6b; // int R.id.tvLabelRed
    public static final int tvLastPrice = 0x7f090e6c; // int R.id.tvLastPrice
    public static final int tvLike = 0x7f090e6d; // int R.id.tvLike
    public static final int tvLiveAblum = 0x7f090e6e; // int R.id.tvLiveAblum
    public static final int tvLocation = 0x7f090e6f; // int R.id.tvLocation
    public static final int tvLowPrice = 0x7f090e70; // int R.id.tvLowPrice
    public static final int tvManage = 0x7f090e71; // int R.id.tvManage
    public static final int tvManager = 0x7f090e72; // int R.id.tvManager
    public static final int tvMore = 0x7f090e73; // int R.id.tvMore
    public static final int tvMyName = 0x7f090e74; // int R.id.tvMyName
    public static final int tvName = 0x7f090e75; // int R.id.tvName
    public static final int tvNameHead = 0x7f090e76; // int R.id.tvNameHead
    public static final int tvNick = 0x7f090e77; // int R.id.tvNick
    public static final int tvNowMsrp = 0x7f090e78; // int R.id.tvNowMsrp
    public static final int tvNum = 0x7f090e79; // int R.id.tvNum
    public static final int tvNumBlue = 0x7f090e7a; // int R.id.tvNumBlue
    public static final int tvNumRed = 0x7f090e7b; // int R.id.tvNumRed
    public static final int tvOnList = 0x7f090e7c; // int R.id.tvOnList
    public static final int tvOrder = 0x7f090e7d; // int R.id.tvOrder
    public static final int tvPercentage = 0x7f090e7e; // int R.id.tvPercentage
    public static final int tvPerson = 0x7f090e7f; // int R.id.tvPerson
    public static final int tvPersonNum = 0x7f090e80; // int R.id.tvPersonNum
    public static final int tvPop = 0x7f090e81; // int R.id.tvPop
    public static final int tvPraise = 0x7f090e82; // int R.id.tvPraise
    public static final int tvPrice = 0x7f090e83; // int R.id.tvPrice
    public static final int tvPriceTitle = 0x7f090e84; // int R.id.tvPriceTitle
    public static final int tvPump = 0x7f090e85; // int R.id.tvPump
    public static final int tvPv = 0x7f090e86; // int R.id.tvPv
    public static final int tvRank = 0x7f090e87; // int R.id.tvRank
    public static final int tvRecommendTag = 0x7f090e88; // int R.id.tvRecommendTag
    public static final int tvReply = 0x7f090e89; // int R.id.tvReply
    public static final int tvReplyContent = 0x7f090e8a; // int R.id.tvReplyContent
    public static final int tvSearch = 0x7f090e8b; // int R.id.tvSearch
    public static final int tvSearchHistory = 0x7f090e8c; // int R.id.tvSearchHistory
    public static final int tvSeason = 0x7f090e8d; // int R.id.tvSeason
    public static final int tvSelect = 0x7f090e8e; // int R.id.tvSelect
    public static final int tvSend = 0x7f090e8f; // int R.id.tvSend
    public static final int tvShare = 0x7f090e90; // int R.id.tvShare
    public static final int tvShow = 0x7f090e91; // int R.id.tvShow
    public static final int tvShrink = 0x7f090e92; // int R.id.tvShrink
    public static final int tvSignature = 0x7f090e93; // int R.id.tvSignature
    public static final int tvSingleTitle = 0x7f090e94; // int R.id.tvSingleTitle
    public static final int tvSolve = 0x7f090e95; // int R.id.tvSolve
    public static final int tvSrc = 0x7f090e96; // int R.id.tvSrc
    public static final int tvStart = 0x7f090e97; // int R.id.tvStart
    public static final int tvStatus = 0x7f090e98; // int R.id.tvStatus
    public static final int tvSubsidySeries = 0x7f090e99; // int R.id.tvSubsidySeries
    public static final int tvTag = 0x7f090e9a; // int R.id.tvTag
    public static final int tvTime = 0x7f090e9b; // int R.id.tvTime
    public static final int tvTips = 0x7f090e9c; // int R.id.tvTips
    public static final int tvTitle = 0x7f090e9d; // int R.id.tvTitle
    public static final int tvTitleBlue = 0x7f090e9e; // int R.id.tvTitleBlue
    public static final int tvTitleRed = 0x7f090e9f; // int R.id.tvTitleRed
    public static final int tvTop = 0x7f090ea0; // int R.id.tvTop
    public static final int tvTopicContent = 0x7f090ea1; // int R.id.tvTopicContent
    public static final int tvTopicNum = 0x7f090ea2; // int R.id.tvTopicNum
    public static final int tvUp = 0x7f090ea3; // int R.id.tvUp
    public static final int tvUserName = 0x7f090ea4; // int R.id.tvUserName
    public static final int tvVoice = 0x7f090ea5; // int R.id.tvVoice
    public static final int tvVoiceHint = 0x7f090ea6; // int R.id.tvVoiceHint
    /**
     * tvWechat (0x7f090ea7) is the last camel-case tv name, and tv_add_car_belong_key (0x7f090ea8)
     * follows it because 'W' (0x57) is below '_' (0x5F).
     */
    public static final int tvWechat = 0x7f090ea7; // int R.id.tvWechat
    public static final int tv_add_car_belong_key = 0x7f090ea8; // int R.id.tv_add_car_belong_key
    public static final int tv_admire = 0x7f090ea9; // int R.id.tv_admire
    public static final int tv_alipay_content = 0x7f090eaa; // int R.id.tv_alipay_content
    public static final int tv_anchor = 0x7f090eab; // int R.id.tv_anchor
    public static final int tv_apply = 0x7f090eac; // int R.id.tv_apply
    public static final int tv_ask = 0x7f090ead; // int R.id.tv_ask
    public static final int tv_ask_price = 0x7f090eae; // int R.id.tv_ask_price
    public static final int tv_baidu_content = 0x7f090eaf; // int R.id.tv_baidu_content
    public static final int tv_balance = 0x7f090eb0; // int R.id.tv_balance
    public static final int tv_baoyou = 0x7f090eb1; // int R.id.tv_baoyou
    public static final int tv_button = 0x7f090eb2; // int R.id.tv_button
    public static final int tv_button_subtitle = 0x7f090eb3; // int R.id.tv_button_subtitle
    public static final int tv_button_title = 0x7f090eb4; // int R.id.tv_button_title
    public static final int tv_buycar_subtitle = 0x7f090eb5; // int R.id.tv_buycar_subtitle
    public static final int tv_buycar_title = 0x7f090eb6; // int R.id.tv_buycar_title
    public static final int tv_car_intro = 0x7f090eb7; // int R.id.tv_car_intro
    public static final int tv_car_name = 0x7f090eb8; // int R.id.tv_car_name
    public static final int tv_car_set = 0x7f090eb9; // int R.id.tv_car_set
    public static final int tv_car_type = 0x7f090eba; // int R.id.tv_car_type
    public static final int tv_charge = 0x7f090ebb; // int R.id.tv_charge
    public static final int tv_check = 0x7f090ebc; // int R.id.tv_check
    public static final int tv_city = 0x7f090ebd; // int R.id.tv_city
    public static final int tv_close = 0x7f090ebe; // int R.id.tv_close
    public static final int tv_clpay_refund = 0x7f090ebf; // int R.id.tv_clpay_refund
    public static final int tv_club_name = 0x7f090ec0; // int R.id.tv_club_name
    public static final int tv_config = 0x7f090ec1; // int R.id.tv_config
    public static final int tv_content = 0x7f090ec2; // int R.id.tv_content
    public static final int tv_count = 0x7f090ec3; // int R.id.tv_count
    public static final int tv_coupon = 0x7f090ec4; // int R.id.tv_coupon
    public static final int tv_cprice = 0x7f090ec5; // int R.id.tv_cprice
    public static final int tv_date = 0x7f090ec6; // int R.id.tv_date
    public static final int tv_dealer = 0x7f090ec7; // int R.id.tv_dealer
    public static final int tv_des = 0x7f090ec8; // int R.id.tv_des
    public static final int tv_doNext = 0x7f090ec9; // int R.id.tv_doNext
    public static final int tv_double = 0x7f090eca; // int R.id.tv_double
    public static final int tv_eight_content = 0x7f090ecb; // int R.id.tv_eight_content
    public static final int tv_eight_label = 0x7f090ecc; // int R.id.tv_eight_label
    public static final int tv_eleven_content = 0x7f090ecd; // int R.id.tv_eleven_content
    public static final int tv_eleven_label = 0x7f090ece; // int R.id.tv_eleven_label
    public static final int tv_empty = 0x7f090ecf; // int R.id.tv_empty
    public static final int tv_ev_fast = 0x7f090ed0; // int R.id.tv_ev_fast
    public static final int tv_ev_mile = 0x7f090ed1; // int R.id.tv_ev_mile
    public static final int tv_ev_percent = 0x7f090ed2; // int R.id.tv_ev_percent
    public static final int tv_ev_slow = 0x7f090ed3; // int R.id.tv_ev_slow
    public static final int tv_expand = 0x7f090ed4; // int R.id.tv_expand
    public static final int tv_extra_tip = 0x7f090ed5; // int R.id.tv_extra_tip
    public static final int tv_five_content = 0x7f090ed6; // int R.id.tv_five_content
    public static final int tv_five_label = 0x7f090ed7; // int R.id.tv_five_label
    public static final int tv_four_label = 0x7f090ed8; // int R.id.tv_four_label
    public static final int tv_gen_text = 0x7f090ed9; // int R.id.tv_gen_text
    public static final int tv_get_sms = 0x7f090eda; // int R.id.tv_get_sms
    public static final int tv_guide_price = 0x7f090edb; // int R.id.tv_guide_price
    public static final int tv_hot_title = 0x7f090edc; // int R.id.tv_hot_title
    /**
     * tv_id_1 and tv_id_2 take the consecutive values 0x7f090edd and 0x7f090ede.
     */
    public static final int tv_id_1 = 0x7f090edd; // int R.id.tv_id_1
    public static final int tv_id_2 = 0x7f090ede; // int R.id.tv_id_2
    public static final int tv_img_title = 0x7f090edf; // int R.id.tv_img_title
    public static final int tv_intro = 0x7f090ee0; // int R.id.tv_intro
    public static final int tv_left = 0x7f090ee1; // int R.id.tv_left
    public static final int tv_loan = 0x7f090ee2; // int R.id.tv_loan
    public static final int tv_loan_subtitle = 0x7f090ee3; // int R.id.tv_loan_subtitle
    public static final int tv_loan_title = 0x7f090ee4; // int R.id.tv_loan_title
    public static final int tv_local_price = 0x7f090ee5; // int R.id.tv_local_price
    public static final int tv_location = 0x7f090ee6; // int R.id.tv_location
    public static final int tv_mile = 0x7f090ee7; // int R.id.tv_mile
    public static final int tv_month = 0x7f090ee8; // int R.id.tv_month
    public static final int tv_more = 0x7f090ee9; // int R.id.tv_more
    public static final int tv_msg = 0x7f090eea; // int R.id.tv_msg
    public static final int tv_my_joined = 0x7f090eeb; // int R.id.tv_my_joined
    public static final int tv_name = 0x7f090eec; // int R.id.tv_name
    public static final int tv_next = 0x7f090eed; // int R.id.tv_next
    public static final int tv_nine_content = 0x7f090eee; // int R.id.tv_nine_content
    public static final int tv_nine_label = 0x7f090eef; // int R.id.tv_nine_label
    public static final int tv_no_price = 0x7f090ef0; // int R.id.tv_no_price
    public static final int tv_numbers = 0x7f090ef1; // int R.id.tv_numbers
    public static final int tv_one_content = 0x7f090ef2; // int R.id.tv_one_content
    public static final int tv_one_label = 0x7f090ef3; // int R.id.tv_one_label
    public static final int tv_oprice = 0x7f090ef4; // int R.id.tv_oprice
    public static final int tv_per = 0x7f090ef5; // int R.id.tv_per
    public static final int tv_phone = 0x7f090ef6; // int R.id.tv_phone
    public static final int tv_pic = 0x7f090ef7; // int R.id.tv_pic
    public static final int tv_pic_1 = 0x7f090ef8; // int R.id.tv_pic_1
    public static final int tv_pic_3 = 0x7f090ef9; // int R.id.tv_pic_3
    public static final int tv_pose = 0x7f090efa; // int R.id.tv_pose
    public static final int tv_position = 0x7f090efb; // int R.id.tv_position
    public static final int tv_price = 0x7f090efc; // int R.id.tv_price
    public static final int tv_record_time = 0x7f090efd; // int R.id.tv_record_time
    public static final int tv_reference_2 = 0x7f090efe; // int R.id.tv_reference_2
    public static final int tv_refresh = 0x7f090eff; // int R.id.tv_refresh
    public static final int tv_reset = 0x7f090f00; // int R.id.tv_reset
    public static final int tv_result = 0x7f090f01; // int R.id.tv_result
    public static final int tv_right = 0x7f090f02; // int R.id.tv_right
    public static final int tv_search = 0x7f090f03; // int R.id.tv_search
    public static final int tv_seven_content = 0x7f090f04; // int R.id.tv_seven_content
    public static final int tv_seven_label = 0x7f090f05; // int R.id.tv_seven_label
    public static final int tv_should_pay = 0x7f090f06; // int R.id.tv_should_pay
    public static final int tv_six_content = 0x7f090f07; // int R.id.tv_six_content
    public static final int tv_six_label = 0x7f090f08; // int R.id.tv_six_label
    public static final int tv_size = 0x7f090f09; // int R.id.tv_size
    public static final int tv_skip = 0x7f090f0a; // int R.id.tv_skip
    public static final int tv_storage = 0x7f090f0b; // int R.id.tv_storage
    public static final int tv_sub_title = 0x7f090f0c; // int R.id.tv_sub_title
    public static final int tv_subsidy = 0x7f090f0d; // int R.id.tv_subsidy
    public static final int tv_subtitle = 0x7f090f0e; // int R.id.tv_subtitle
    public static final int tv_sure = 0x7f090f0f; // int R.id.tv_sure
    public static final int tv_tab = 0x7f090f10; // int R.id.tv_tab
    public static final int tv_ten_content = 0x7f090f11; // int R.id.tv_ten_content
    public static final int tv_ten_label = 0x7f090f12; // int R.id.tv_ten_label
    public static final int tv_text = 0x7f090f13; // int R.id.tv_text
    public static final int tv_three_content = 0x7f090f14; // int R.id.tv_three_content
    public static final int tv_three_label = 0x7f090f15; // int R.id.tv_three_label
    public static final int tv_time = 0x7f090f16; // int R.id.tv_time
    public static final int tv_tip = 0x7f090f17; // int R.id.tv_tip
    public static final int tv_title = 0x7f090f18; // int R.id.tv_title
    public static final int tv_to_series = 0x7f090f19; // int R.id.tv_to_series
    public static final int tv_topic = 0x7f090f1a; // int R.id.tv_topic
    public static final int tv_total_time = 0x7f090f1b; // int R.id.tv_total_time
    public static final int tv_tranfer = 0x7f090f1c; // int R.id.tv_tranfer
    public static final int tv_two_content = 0x7f090f1d; // int R.id.tv_two_content
    public static final int tv_two_label = 0x7f090f1e; // int R.id.tv_two_label
    public static final int tv_type = 0x7f090f1f; // int R.id.tv_type
    public static final int tv_upmp_content = 0x7f090f20; // int R.id.tv_upmp_content
    public static final int tv_verify = 0x7f090f21; // int R.id.tv_verify
    public static final int tv_video = 0x7f090f22; // int R.id.tv_video
    public static final int tv_vr = 0x7f090f23; // int R.id.tv_vr
    public static final int tv_warn_tip = 0x7f090f24; // int R.id.tv_warn_tip
    public static final int tv_wechat_content = 0x7f090f25; // int R.id.tv_wechat_content
    public static final int tv_year = 0x7f090f26; // int R.id.tv_year
    public static final int tv_ywt_content = 0x7f090f27; // int R.id.tv_ywt_content
    /**
     * uAttention, uImg, uLevel and uName come ahead of u_car_num because uppercase letters sort
     * below '_', and the u_ names in turn come ahead of uadress because '_' (0x5F) is below 'a'
     * (0x61).
     */
    public static final int uAttention = 0x7f090f28; // int R.id.uAttention
    public static final int uImg = 0x7f090f29; // int R.id.uImg
    public static final int uLevel = 0x7f090f2a; // int R.id.uLevel
    public static final int uName = 0x7f090f2b; // int R.id.uName
    public static final int u_car_num = 0x7f090f2c; // int R.id.u_car_num
    public static final int u_car_type_tv = 0x7f090f2d; // int R.id.u_car_type_tv
    public static final int u_content = 0x7f090f2e; // int R.id.u_content
    public static final int u_id = 0x7f090f2f; // int R.id.u_id
    public static final int u_img_iv = 0x7f090f30; // int R.id.u_img_iv
    public static final int u_join_time_tv = 0x7f090f31; // int R.id.u_join_time_tv
    public static final int u_level = 0x7f090f32; // int R.id.u_level
    public static final int u_level_layout = 0x7f090f33; // int R.id.u_level_layout
    public static final int u_level_tv = 0x7f090f34; // int R.id.u_level_tv
    public static final int u_name = 0x7f090f35; // int R.id.u_name
    public static final int u_name_layout = 0x7f090f36; // int R.id.u_name_layout
    public static final int u_name_tv = 0x7f090f37; // int R.id.u_name_tv
    public static final int u_person_icon = 0x7f090f38; // int R.id.u_person_icon
    public static final int u_phone_num_tv = 0x7f090f39; // int R.id.u_phone_num_tv
    public static final int u_sb = 0x7f090f3a; // int R.id.u_sb
    public static final int u_sign_tv = 0x7f090f3b; // int R.id.u_sign_tv
    public static final int uadress = 0x7f090f3c; // int R.id.uadress
    public static final int ucity = 0x7f090f3d; // int R.id.ucity
    public static final int uhead_layout = 0x7f090f3e; // int R.id.uhead_layout
    /**
     * uimg (0x7f090f3f) is a different field from uImg (0x7f090f29), and uimg_layout follows it as
     * a longer name sharing its prefix.
     */
    public static final int uimg = 0x7f090f3f; // int R.id.uimg
    public static final int uimg_layout = 0x7f090f40; // int R.id.uimg_layout
    public static final int ujialing = 0x7f090f41; // int R.id.ujialing
    public static final int ulc = 0x7f090f42; // int R.id.ulc
    /**
     * ulevel (0x7f090f43), uLevel (0x7f090f2a) and u_level (0x7f090f32) are three separate fields
     * with three separate values; picking the wrong spelling still compiles.
     */
    public static final int ulevel = 0x7f090f43; // int R.id.ulevel
    public static final int ulz = 0x7f090f44; // int R.id.ulz
    public static final int umeng_common_notification = 0x7f090f45; // int R.id.umeng_common_notification
    public static final int umeng_common_notification_controller = 0x7f090f46; // int R.id.umeng_common_notification_controller
    public static final int umeng_common_progress_bar = 0x7f090f47; // int R.id.umeng_common_progress_bar
    public static final int umeng_common_progress_text = 0x7f090f48; // int R.id.umeng_common_progress_text
    public static final int umeng_common_rich_notification_cancel = 0x7f090f49; // int R.id.umeng_common_rich_notification_cancel
    public static final int umeng_common_rich_notification_continue = 0x7f090f4a; // int R.id.umeng_common_rich_notification_continue
    public static final int umeng_common_title = 0x7f090f4b; // int R.id.umeng_common_title
    /**
     * uname (0x7f090f4c), uName (0x7f090f2b) and u_name (0x7f090f35) are likewise three separate
     * fields with three values.
     */
    public static final int uname = 0x7f090f4c; // int R.id.uname
    public static final int unchecked = 0x7f090f4d; // int R.id.unchecked
    public static final int underline = 0x7f090f4e; // int R.id.underline
    public static final int unick = 0x7f090f4f; // int R.id.unick
    public static final int uniform = 0x7f090f50; // int R.id.uniform
    public static final int unlabeled = 0x7f090f51; // int R.id.unlabeled
    public static final int up = 0x7f090f52; // int R.id.up
    public static final int update_clear_btn = 0x7f090f53; // int R.id.update_clear_btn
    public static final int update_desc = 0x7f090f54; // int R.id.update_desc
    public static final int update_text = 0x7f090f55; // int R.id.update_text
    public static final int uphone = 0x7f090f56; // int R.id.uphone
    public static final int useLogo = 0x7f090f57; // int R.id.useLogo
    public static final int user = 0x7f090f58; // int R.id.user
    public static final int userHead = 0x7f090f59; // int R.id.userHead
    public static final int user_about_layout = 0x7f090f5a; // int R.id.user_about_layout
    public static final int user_attention = 0x7f090f5b; // int R.id.user_attention
    public static final int user_avatar = 0x7f090f5c; // int R.id.user_avatar
    public static final int user_badge_name = 0x7f090f5d; // int R.id.user_badge_name
    public static final int user_badge_tv = 0x7f090f5e; // int R.id.user_badge_tv
    public static final int user_head = 0x7f090f5f; // int R.id.user_head
    public static final int user_identity = 0x7f090f60; // int R.id.user_identity
    public static final int user_info = 0x7f090f61; // int R.id.user_info
    public static final int user_layout = 0x7f090f62; // int R.id.user_layout
    public static final int user_level = 0x7f090f63; // int R.id.user_level
    public static final int user_name = 0x7f090f64; // int R.id.user_name
    public static final int user_set_layout = 0x7f090f65; // int R.id.user_set_layout
    public static final int user_title = 0x7f090f66; // int R.id.user_title
    public static final int user_wallpaper = 0x7f090f67; // int R.id.user_wallpaper
    public static final int user_wallpaper_holder = 0x7f090f68; // int R.id.user_wallpaper_holder
    public static final int usex = 0x7f090f69; // int R.id.usex
    public static final int usign = 0x7f090f6a; // int R.id.usign
    public static final int utag = 0x7f090f6b; // int R.id.utag
    public static final int utime = 0x7f090f6c; // int R.id.utime
    public static final int utips = 0x7f090f6d; // int R.id.utips
    public static final int uverify = 0x7f090f6e; // int R.id.uverify
    public static final int valuation_layout = 0x7f090f6f; // int R.id.valuation_layout
    public static final int verification_code_layout = 0x7f090f70; // int R.id.verification_code_layout
    public static final int vertical = 0x7f090f71; // int R.id.vertical
    public static final int vertical_divider = 0x7f090f72; // int R.id.vertical_divider
    public static final int vice_chairman_container = 0x7f090f73; // int R.id.vice_chairman_container
    public static final int vice_chairman_main_layout = 0x7f090f74; // int R.id.vice_chairman_main_layout
    public static final int videoPlayer = 0x7f090f75; // int R.id.videoPlayer
    public static final int videoView = 0x7f090f76; // int R.id.videoView
    public static final int video_ad_image = 0x7f090f77; // int R.id.video_ad_image
    public static final int video_ad_image_wrapper = 0x7f090f78; // int R.id.video_ad_image_wrapper
    public static final int video_ad_title = 0x7f090f79; // int R.id.video_ad_title
    public static final int video_ad_video = 0x7f090f7a; // int R.id.video_ad_video
    public static final int video_admire = 0x7f090f7b; // int R.id.video_admire
    public static final int video_alertView = 0x7f090f7c; // int R.id.video_alertView
    public static final int video_avatar = 0x7f090f7d; // int R.id.video_avatar
    public static final int video_back = 0x7f090f7e; // int R.id.video_back
    public static final int video_comment = 0x7f090f7f; // int R.id.video_comment
    public static final int video_control_back = 0x7f090f80; // int R.id.video_control_back
    public static final int video_control_bottom_control = 0x7f090f81; // int R.id.video_control_bottom_control
    public static final int video_control_bottom_progressbar = 0x7f090f82; // int R.id.video_control_bottom_progressbar
    public static final int video_control_current = 0x7f090f83; // int R.id.video_control_current
    public static final int video_control_fullscreen = 0x7f090f84; // int R.id.video_control_fullscreen
    public static final int video_control_loading = 0x7f090f85; // int R.id.video_control_loading
    public static final int video_control_parentview = 0x7f090f86; // int R.id.video_control_parentview
    public static final int video_control_progress = 0x7f090f87; // int R.id.video_control_progress
    public static final int video_control_start = 0x7f090f88; // int R.id.video_control_start
    public static final int video_control_thumb = 0x7f090f89; // int R.id.video_control_thumb
    public static final int video_control_title = 0x7f090f8a; // int R.id.video_control_title
    public static final int video_control_title_container = 0x7f090f8b; // int R.id.video_control_title_container
    public static final int video_control_total = 0x7f090f8c; // int R.id.video_control_total
    public static final int video_control_video_view = 0x7f090f8d; // int R.id.video_control_video_view
    public static final int video_cover = 0x7f090f8e; // int R.id.video_cover
    public static final int video_h_image = 0x7f090f8f; // int R.id.video_h_image
    public static final int video_h_pv = 0x7f090f90; // int R.id.video_h_pv
    public static final int video_image = 0x7f090f91; // int R.id.video_image
    public static final int video_img = 0x7f090f92; // int R.id.video_img
    public static final int video_lis = 0x7f090f93; // int R.id.video_lis
    public static final int video_list = 0x7f090f94; // int R.id.video_list
    public static final int video_list_frame = 0x7f090f95; // int R.id.video_list_frame
    public static final int video_manual_image = 0x7f090f96; // int R.id.video_manual_image
    public static final int video_manual_item_list = 0x7f090f97; // int R.id.video_manual_item_list
    public static final int video_manual_item_title = 0x7f090f98; // int R.id.video_manual_item_title
    public static final int video_manual_list = 0x7f090f99; // int R.id.video_manual_list
    public static final int video_manual_tabs = 0x7f090f9a; // int R.id.video_manual_tabs
    public static final int video_manual_title = 0x7f090f9b; // int R.id.video_manual_title
    public static final int video_name = 0x7f090f9c; // int R.id.video_name
    public static final int video_reply_action = 0x7f090f9d; // int R.id.video_reply_action
    public static final int video_reply_close = 0x7f090f9e; // int R.id.video_reply_close
    public static final int video_reply_line = 0x7f090f9f; // int R.id.video_reply_line
    public static final int video_reply_list = 0x7f090fa0; // int R.id.video_reply_list
    public static final int video_reply_list_frame = 0x7f090fa1; // int R.id.video_reply_list_frame
    public static final int video_reply_title = 0x7f090fa2; // int R.id.video_reply_title
    public static final int video_send_post = 0x7f090fa3; // int R.id.video_send_post
    public static final int video_share = 0x7f090fa4; // int R.id.video_share
    public static final int video_texture_view = 0x7f090fa5; // int R.id.video_texture_view
    public static final int video_time = 0x7f090fa6; // int R.id.video_time
    public static final int video_title = 0x7f090fa7; // int R.id.video_title
    public static final int video_view = 0x7f090fa8; // int R.id.video_view
    public static final int view = 0x7f090fa9; // int R.id.view
    public static final int viewBg = 0x7f090faa; // int R.id.viewBg
    public static final int viewBg2 = 0x7f090fab; // int R.id.viewBg2
    public static final int viewBottom = 0x7f090fac; // int R.id.viewBottom
    public static final int viewBottomLine = 0x7f090fad; // int R.id.viewBottomLine
    public static final int viewChelunhui = 0x7f090fae; // int R.id.viewChelunhui
    public static final int viewCircle = 0x7f090faf; // int R.id.viewCircle
    public static final int viewFirst = 0x7f090fb0; // int R.id.viewFirst
    public static final int viewFive = 0x7f090fb1; // int R.id.viewFive
    public static final int viewFlipper = 0x7f090fb2; // int R.id.viewFlipper
    public static final int viewFourth = 0x7f090fb3; // int R.id.viewFourth
    public static final int viewGuide = 0x7f090fb4; // int R.id.viewGuide
    public static final int viewHorizontalLine = 0x7f090fb5; // int R.id.viewHorizontalLine
    public static final int viewId = 0x7f090fb6; // int R.id.viewId
    public static final int viewLine = 0x7f090fb7; // int R.id.viewLine
    public static final int viewLine2 = 0x7f090fb8; // int R.id.viewLine2
    /**
     * viewPager (0x7f090fb9), view_pager (0x7f090fc5) and viewpager (0x7f090fc8) are three
     * separate fields, as are viewFlipper, view_flipper and viewflipper, ordered by uppercase
     * first, then '_', then lowercase.
     */
    public static final int viewPager = 0x7f090fb9; // int R.id.viewPager
    public static final int viewSecond = 0x7f090fba; // int R.id.viewSecond
    public static final int viewSix = 0x7f090fbb; // int R.id.viewSix
    public static final int viewSpace = 0x7f090fbc; // int R.id.viewSpace
    public static final int viewStatus = 0x7f090fbd; // int R.id.viewStatus
    public static final int viewThird = 0x7f090fbe; // int R.id.viewThird
    public static final int viewTop = 0x7f090fbf; // int R.id.viewTop
    public static final int viewTopLine = 0x7f090fc0; // int R.id.viewTopLine
    public static final int viewTriangle = 0x7f090fc1; // int R.id.viewTriangle
    public static final int view_badge = 0x7f090fc2; // int R.id.view_badge
    public static final int view_flipper = 0x7f090fc3; // int R.id.view_flipper
    public static final int view_offset_helper = 0x7f090fc4; // int R.id.view_offset_helper
    public static final int view_pager = 0x7f090fc5; // int R.id.view_pager
    public static final int view_privacy_tag = 0x7f090fc6; // int R.id.view_privacy_tag
    public static final int viewflipper = 0x7f090fc7; // int R.id.viewflipper
    public static final int viewpager = 0x7f090fc8; // int R.id.viewpager
    public static final int violation_query_appbar = 0x7f090fc9; // int R.id.violation_query_appbar
    public static final int visible = 0x7f090fca; // int R.id.visible
    public static final int visible_removing_fragment_view_tag = 0x7f090fcb; // int R.id.visible_removing_fragment_view_tag
    public static final int voiceLayout = 0x7f090fcc; // int R.id.voiceLayout
    public static final int voiceView = 0x7f090fcd; // int R.id.voiceView
    public static final int voiceWave = 0x7f090fce; // int R.id.voiceWave
    public static final int voice_icon = 0x7f090fcf; // int R.id.voice_icon
    public static final int voice_player = 0x7f090fd0; // int R.id.voice_player
    public static final int voice_time = 0x7f090fd1; // int R.id.voice_time
    public static final int volume = 0x7f090fd2; // int R.id.volume
    public static final int volume_and_close = 0x7f090fd3; // int R.id.volume_and_close
    public static final int vpBanner = 0x7f090fd4; // int R.id.vpBanner
    public static final int vpChooseCar = 0x7f090fd5; // int R.id.vpChooseCar
    public static final int vpContent = 0x7f090fd6; // int R.id.vpContent
    public static final int vp_fragments = 0x7f090fd7; // int R.id.vp_fragments
    public static final int vp_view = 0x7f090fd8; // int R.id.vp_view
    public static final int vr_view = 0x7f090fd9; // int R.id.vr_view
    public static final int wallet_divider = 0x7f090fda; // int R.id.wallet_divider
    public static final int wallpaper_divider = 0x7f090fdb; // int R.id.wallpaper_divider
    public static final int warning = 0x7f090fdc; // int R.id.warning
    /**
     * webView (0x7f090fdd), web_view (0x7f090fdf) and webview (0x7f090fe0) are separate fields;
     * web_frame (0x7f090fde) sorts between the first two because 'f' is below 'v'.
     */
    public static final int webView = 0x7f090fdd; // int R.id.webView
    public static final int web_frame = 0x7f090fde; // int R.id.web_frame
    public static final int web_view = 0x7f090fdf; // int R.id.web_view
    public static final int webview = 0x7f090fe0; // int R.id.webview
    public static final int wechat_set_tv = 0x7f090fe1; // int R.id.wechat_set_tv
    public static final int wechat_tv = 0x7f090fe2; // int R.id.wechat_tv
    public static final int weibo_contacts_icon = 0x7f090fe3; // int R.id.weibo_contacts_icon
    public static final int weibo_contacts_layout = 0x7f090fe4; // int R.id.weibo_contacts_layout
    public static final int weixin_contacts_icon = 0x7f090fe5; // int R.id.weixin_contacts_icon
    public static final int weixin_contacts_layout = 0x7f090fe6; // int R.id.weixin_contacts_layout
    public static final int welcome_bg = 0x7f090fe7; // int R.id.welcome_bg
    public static final int welcome_jump_btn = 0x7f090fe8; // int R.id.welcome_jump_btn
    public static final int welcome_start_btn = 0x7f090fe9; // int R.id.welcome_start_btn
    public static final int when_playing = 0x7f090fea; // int R.id.when_playing
    /**
     * widget_belong_01 to widget_belong_31 take 31 consecutive values from 0x7f090feb. The zero
     * padding keeps text order equal to numeric order, so widget_belong_NN equals 0x7f090feb plus
     * NN minus 1; for NN of 22 that is 0x7f090feb plus 21, or 0x7f091000.
     */
    public static final int widget_belong_01 = 0x7f090feb; // int R.id.widget_belong_01
    public static final int widget_belong_02 = 0x7f090fec; // int R.id.widget_belong_02
    public static final int widget_belong_03 = 0x7f090fed; // int R.id.widget_belong_03
    public static final int widget_belong_04 = 0x7f090fee; // int R.id.widget_belong_04
    public static final int widget_belong_05 = 0x7f090fef; // int R.id.widget_belong_05
    public static final int widget_belong_06 = 0x7f090ff0; // int R.id.widget_belong_06
    public static final int widget_belong_07 = 0x7f090ff1; // int R.id.widget_belong_07
    public static final int widget_belong_08 = 0x7f090ff2; // int R.id.widget_belong_08
    public static final int widget_belong_09 = 0x7f090ff3; // int R.id.widget_belong_09
    public static final int widget_belong_10 = 0x7f090ff4; // int R.id.widget_belong_10
    public static final int widget_belong_11 = 0x7f090ff5; // int R.id.widget_belong_11
    public static final int widget_belong_12 = 0x7f090ff6; // int R.id.widget_belong_12
    public static final int widget_belong_13 = 0x7f090ff7; // int R.id.widget_belong_13
    public static final int widget_belong_14 = 0x7f090ff8; // int R.id.widget_belong_14
    public static final int widget_belong_15 = 0x7f090ff9; // int R.id.widget_belong_15
    public static final int widget_belong_16 = 0x7f090ffa; // int R.id.widget_belong_16
    public static final int widget_belong_17 = 0x7f090ffb; // int R.id.widget_belong_17
    public static final int widget_belong_18 = 0x7f090ffc; // int R.id.widget_belong_18
    public static final int widget_belong_19 = 0x7f090ffd; // int R.id.widget_belong_19
    public static final int widget_belong_20 = 0x7f090ffe; // int R.id.widget_belong_20
    /**
     * widget_belong_21 holds 0x7f090fff, and the next field carries into 0x7f091000; the value
     * still rises by exactly one, so the carry has no effect on order or uniqueness.
     */
    public static final int widget_belong_21 = 0x7f090fff; // int R.id.widget_belong_21
    public static final int widget_belong_22 = 0x7f091000; // int R.id.widget_belong_22
    public static final int widget_belong_23 = 0x7f091001; // int R.id.widget_belong_23
    public static final int widget_belong_24 = 0x7f091002; // int R.id.widget_belong_24
    public static final int widget_belong_25 = 0x7f091003; // int R.id.widget_belong_25
    public static final int widget_belong_26 = 0x7f091004; // int R.id.widget_belong_26
    public static final int widget_belong_27 = 0x7f091005; // int R.id.widget_belong_27
    public static final int widget_belong_28 = 0x7f091006; // int R.id.widget_belong_28
    public static final int widget_belong_29 = 0x7f091007; // int R.id.widget_belong_29
    public static final int widget_belong_30 = 0x7f091008; // int R.id.widget_belong_30
    public static final int widget_belong_31 = 0x7f091009; // int R.id.widget_belong_31
    public static final int width = 0x7f09100a; // int R.id.width
    public static final int window_content = 0x7f09100b; // int R.id.window_content
    public static final int window_title = 0x7f09100c; // int R.id.window_title
    public static final int withText = 0x7f09100d; // int R.id.withText
    public static final int withinBounds = 0x7f09100e; // int R.id.withinBounds
    public static final int wm_view = 0x7f09100f; // int R.id.wm_view
    public static final int wrap = 0x7f091010; // int R.id.wrap
    /**
     * wrap, wrap_content and wrap_reverse take 0x7f091010 to 0x7f091012, the bare name first as a
     * prefix, then the two suffixes in alphabetical order.
     */
    public static final int wrap_content = 0x7f091011; // int R.id.wrap_content
    public static final int wrap_reverse = 0x7f091012; // int R.id.wrap_reverse
    public static final int wrapper_view = 0x7f091013; // int R.id.wrapper_view
    public static final int xlistview_header_arrow = 0x7f091014; // int R.id.xlistview_header_arrow
    public static final int year = 0x7f091015; // int R.id.year
    public static final int year_group = 0x7f091016; // int R.id.year_group
    public static final int yes = 0x7f091017; // int R.id.yes
    public static final int zan_btn_tv = 0x7f091018; // int R.id.zan_btn_tv
    public static final int zan_icon_iv = 0x7f091019; // int R.id.zan_icon_iv
    public static final int zan_layout = 0x7f09101a; // int R.id.zan_layout
    public static final int zero_corner_chip = 0x7f09101b; // int R.id.zero_corner_chip
    public static final int zhihuan_submit_button = 0x7f09101c; // int R.id.zhihuan_submit_button
    public static final int zoom = 0x7f09101d; // int R.id.zoom
    /**
     * The last thirteen fields share one prefix and run from 0x7f09101e to 0x7f09102a;
     * zxing_preview_failed precedes zxing_prewiew_size_ready because the fourth letter after the
     * prefix, 'v' (0x76), is below 'w' (0x77).
     */
    public static final int zxing_back_button = 0x7f09101e; // int R.id.zxing_back_button
    public static final int zxing_barcode_scanner = 0x7f09101f; // int R.id.zxing_barcode_scanner
    public static final int zxing_barcode_surface = 0x7f091020; // int R.id.zxing_barcode_surface
    public static final int zxing_camera_closed = 0x7f091021; // int R.id.zxing_camera_closed
    public static final int zxing_camera_error = 0x7f091022; // int R.id.zxing_camera_error
    public static final int zxing_decode = 0x7f091023; // int R.id.zxing_decode
    public static final int zxing_decode_failed = 0x7f091024; // int R.id.zxing_decode_failed
    public static final int zxing_decode_succeeded = 0x7f091025; // int R.id.zxing_decode_succeeded
    public static final int zxing_possible_result_points = 0x7f091026; // int R.id.zxing_possible_result_points
    public static final int zxing_preview_failed = 0x7f091027; // int R.id.zxing_preview_failed
    public static final int zxing_prewiew_size_ready = 0x7f091028; // int R.id.zxing_prewiew_size_ready
    public static final int zxing_status_view = 0x7f091029; // int R.id.zxing_status_view
    /**
     * 0x7f09102a is the largest value in the class, which fits the rule that each field's value
     * exceeds every value declared above it.
     */
    public static final int zxing_viewfinder_view = 0x7f09102a; // int R.id.zxing_viewfinder_view

    /**
     * This private, empty constructor is the only one, so no code outside the class can create an
     * instance, and nothing inside creates one either; the fields are used only through the class
     * name.
     */
    private R$id() {}
}
