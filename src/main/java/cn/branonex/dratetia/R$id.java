package cn.branonex.dratetia;

/**
 * Integer view IDs, keyed by the names used in layouts. Code looks views up by these, as in
 * findViewById(R$id.content). Each value follows Android's resource ID layout 0xPPTTEEEE: a
 * package byte, a type byte, then a 16-bit entry index. Every field here shares the 0x7f09 prefix,
 * so only the low 16 bits tell them apart. The fields are static final ints with constant
 * initializers, so Java copies their values into every class that reads them. Changing a value
 * here does nothing for callers compiled earlier, so both sides must be rebuilt together.
 */
public final class R$id {
    /**
     * Worked example: 0x7f09046a splits into package 0x7f, type 0x09 and entry 0x046a (1130). Each
     * later line is exactly one higher, in name order, with no gaps. Adding or removing a name
     * shifts the value of every name after it, so no ID should be stored where it outlives a
     * build.
     */
    public static final int clui_update_dialog_confirm_btn = 0x7f09046a;
    public static final int clui_update_dialog_content = 0x7f09046b;
    public static final int clui_update_dialog_title = 0x7f09046c;
    /**
     * clui_wheel1 and clui_wheel2 are adjacent (0x...46d and 0x...46e). Code that reaches the
     * second by adding 1 to the first works only while no name sorts between them.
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
    public static final int cmbkb_contentLayout = 0x7f090476;
    public static final int cmbkb_ivNote = 0x7f090477;
    public static final int cmbkb_safeSign = 0x7f090478;
    public static final int cmbkb_tvComplete = 0x7f090479;
    public static final int cmbkb_tvLabel = 0x7f09047a;
    public static final int cmbkb_tvNote = 0x7f09047b;
    public static final int cmbkeyboard_view = 0x7f09047c;
    /**
     * The trailing underscore is part of the name. A reference to cn_issue_big without it will not
     * compile.
     */
    public static final int cn_issue_big_ = 0x7f09047d;
    public static final int cn_root = 0x7f09047e;
    public static final int code_button = 0x7f09047f;
    public static final int code_message = 0x7f090480;
    public static final int code_show_img = 0x7f090481;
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
    /**
     * container, container_layout, content, contentGuide, contentPanel, content_ll and
     * content_view are all separate IDs. A lookup finds a view only when the name matches its
     * layout tag exactly.
     */
    public static final int container = 0x7f0904a2;
    public static final int container_layout = 0x7f0904a3;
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
     * These cs_common_edit_* names mirror the common_edit_* group yet hold different values. For
     * example, cs_common_edit_clear_btn is 0x7f0904c0 and common_edit_clear_btn is 0x7f090490,
     * 0x30 (48) apart. Swapping the prefixes looks up a different view.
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
     * ctv_1 to ctv_5 run from 0x7f090549 to 0x7f09054d, so ctv_1 + k equals ctv_(k+1) for k from 0
     * to 4. That holds only while nothing sorts between them. A loop over the five should list the
     * fields by name rather than rely on the arithmetic.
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
     * dataTipsView (0x7f090556) and data_tips_view (0x7f090557) are two IDs that differ only in
     * spelling style. A view tagged with one is not found by a lookup using the other.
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
    public static final int decode = 0x7f090561;
    public static final int decode_failed = 0x7f090562;
    public static final int decode_from_photo = 0x7f090563;
    public static final int decode_succeeded = 0x7f090564;
    public static final int decor_content_parent = 0x7f090565;
    public static final int default_activity_button = 0x7f090566;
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
    /**
     * The name is spelled dialog_cance_btn and must be used exactly so. It is a separate ID from
     * dialog_update_cancel_btn (0x7f0905a6) and community_blocked_dialog_cancel_btn (0x7f090494).
     */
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
    /**
     * etNum, etSearch and etTag use camel case, while et_input and the names after it use
     * underscores. Both styles are kept as spelled, and each name maps to its own ID.
     */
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
    /**
     * The exo_* names must match the spelling used wherever those views are declared. Renaming one
     * here breaks the lookup rather than the layout.
     */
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
    /**
     * This is the last value, 0x7f090610, with entry 0x0610 (1552). From the first entry 0x046a,
     * the range holds 0x0610 - 0x046a + 1 = 423 IDs, one for each field, with none skipped or
     * repeated. Because the entry index is 16 bits, this type can hold at most 0x10000 (65536)
     * entries.
     */
    public static final int exo_overlay = 0x7f090610;
}
