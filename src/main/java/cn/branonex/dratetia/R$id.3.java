package cn.branonex.dratetia;

/**
 * Each constant names one view id in the app's resource table. Values are distinct and rise by
 * exactly one per entry in name order, so adding, removing or renaming an id shifts every later
 * value. Nothing outside the resource build should ever assign these numbers by hand.
 */
public final class R$id {
    /**
     * An id packs three fields as 0xPPTTEEEE: package, type and entry index. For 0x7f090cd5, the
     * package byte is 0x7f, the type byte is 0x09 and the entry index is 0x0cd5, which is 3285.
     * All ids in this class share the 0x7f09 prefix and differ only in the entry index.
     */
    public static final int task_gold_tv = 0x7f090cd5;

    public static final int task_icon = 0x7f090cd6;

    public static final int task_icon_iv = 0x7f090cd7;

    /**
     * These fields are static final ints with constant initialisers. Java therefore copies the
     * values into every class that reads them when that class is built. If a value changes, code
     * built against the old value keeps the old number until it is rebuilt.
     */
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
     * The fields text, textView and textview are three separate ids. Lookups are by exact name, so
     * choosing the wrong spelling finds a different view or none.
     */
    public static final int text = 0x7f090ce9;

    public static final int text2 = 0x7f090cea;

    public static final int textEnd = 0x7f090ceb;

    public static final int textSpacerNoButtons = 0x7f090cec;

    public static final int textSpacerNoTitle = 0x7f090ced;

    public static final int textStart = 0x7f090cee;

    /**
     * The names textView and textview differ only in case. Each has its own value, 0x7f090cef and
     * 0x7f090cfe.
     */
    public static final int textView = 0x7f090cef;

    public static final int textView2 = 0x7f090cf0;

    public static final int textView3 = 0x7f090cf1;

    public static final int text_count = 0x7f090cf2;

    public static final int text_count_new = 0x7f090cf3;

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

    /**
     * The entry index carries over from 0x0cff here to 0x0d00 on the next line. It is a plain
     * 16-bit count, not separate bytes, so the carry has no special meaning.
     */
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

    /**
     * The ids are ordered by name, so neighbouring values say nothing about which layout a view
     * belongs to. For example, three_d_icon sits between textview_ziransunshixian_expense and
     * tieba_single_listview.
     */
    public static final int three_d_icon = 0x7f090d36;

    public static final int tieba_single_listview = 0x7f090d37;

    public static final int time = 0x7f090d38;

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

    /**
     * The bare name title is one id, separate from title_view, title_textview, toolbar_title and
     * tt_title. Code that looks up title gets only the view declared with exactly that id.
     */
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

    /**
     * The names tmp01 and tmp02 are ordinary ids with fixed values, like every other entry.
     */
    public static final int tmp01 = 0x7f090d55;

    public static final int tmp02 = 0x7f090d56;

    public static final int toggle = 0x7f090d57;

    /**
     * The names toolBar and toolbar are two ids, 0x7f090d58 and 0x7f090d59. A view declared with
     * one is not found by a lookup that uses the other.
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

    /**
     * The values of transitionToEnd and transitionToStart come from the same id sequence as the
     * view ids around them. Because they are compile-time constants, they can be used as switch
     * case labels.
     */
    public static final int transitionToEnd = 0x7f090d75;

    public static final int transitionToStart = 0x7f090d76;

    public static final int transition_current_scene = 0x7f090d77;

    public static final int transition_layout_save = 0x7f090d78;

    public static final int transition_position = 0x7f090d79;

    public static final int transition_scene_layoutid_cache = 0x7f090d7a;

    public static final int transition_transform = 0x7f090d7b;

    public static final int triangle = 0x7f090d7c;

    /**
     * The names triggerDelayKey and triggerLastTimeKey are entries in the same id space. Their
     * values are unique among all ids here, so they never collide with a view id.
     */
    public static final int triggerDelayKey = 0x7f090d7d;

    public static final int triggerLastTimeKey = 0x7f090d7e;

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

    /**
     * The spellings tt_negtive and tt_positive are the exact resource names. Correcting the
     * spelling in code alone breaks the lookup unless the declaring resource is renamed too.
     */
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

    /**
     * The names ttview and tv are standalone ids. They are separate from the tt_ and tv prefixed
     * entries that sort next to them.
     */
    public static final int ttview = 0x7f090e3b;

    /**
     * Entries starting with tv sort after every entry starting with tt, because of their second
     * letter. The tv entries then sort among themselves with uppercase before lowercase, so
     * tvAction comes before any lowercase tv_ name would.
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

    /**
     * The names tvContent2, tvContentBlue and tvContentRed are independent ids. Sharing a prefix
     * with tvContent does not group them or tie their values to it beyond name order.
     */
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
}
