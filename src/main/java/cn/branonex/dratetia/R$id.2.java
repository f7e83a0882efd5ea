package cn.branonex.dratetia;

/**
 * Each constant is an Android view resource ID in the 0xPPTTEEEE form: package byte, type byte,
 * then a 16-bit entry index. Every value here shares the prefix 0x7f09, so only the low 16 bits
 * tell the entries apart. Because each field is a static final int set to a literal, Java inlines
 * the value into any class that reads it. Editing a value here leaves classes compiled earlier
 * still holding the old number. A renumbering therefore has to go together with rebuilding every
 * module that reads these fields.
 */
public final class R$id {
  /**
   * This is the lowest entry shown. 0x7f0907c9 splits into package 0x7f, type 0x09 and entry
   * 0x07c9, which is 1993. Each following constant is exactly one higher, so the block covers
   * entries 1993 through 2397.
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
  public static final int ivVoice = 0x7f0907d3;
  /**
   * Names run in plain character-code order, not case-insensitive order. Uppercase 'S' and 'V'
   * (0x53, 0x56) sort before '_' (0x5f), so ivVoice at 0x7f0907d3 comes just before iv_av at
   * 0x7f0907d4. A new name is placed by that ordering, and every later entry then moves up by one.
   */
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
  /**
   * The entry index carries from 0x07ff to 0x0800 here, and it stays contiguous. 0x7f0907ff + 1 =
   * 0x7f090800, so a jump in the hex digits does not mean an entry is missing.
   */
  public static final int know_btn = 0x7f090800;
  /**
   * The ksad_ constants form one long prefixed run, from 0x7f090801 to 0x7f0908c0, which is 192
   * entries. They are ordered and numbered like every other name. A value within the run carries
   * no meaning beyond its position in the sorted list.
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
  /**
   * This name ends in _elevation, but it is still an ID of type 0x09, the same int type as every
   * view ID here. The field itself says nothing about what is stored under it.
   */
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
  /**
   * ksad_video_webView and the next field, ksad_video_webview, differ only in letter case. Each
   * gets its own entry (0x7f0908b6 and 0x7f0908b7). Passing one where the other is expected
   * compiles and runs without error, but it points at a different ID.
   */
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
  /**
   * labeled, lable and label_title are three separate names with separate values. A lookup has to
   * use the exact spelling shown, or it reaches a different entry or none at all.
   */
  public static final int labeled = 0x7f0908c3;
  public static final int lable = 0x7f0908c4;
  public static final int lahei_toggle_btn = 0x7f0908c5;
  public static final int largeLabel = 0x7f0908c6;
  public static final int lastAskedPrice = 0x7f0908c7;
  public static final int lastAskedTime = 0x7f0908c8;
  /**
   * The bare name layout is an ID constant in this class, not a layout resource. Its value
   * 0x7f0908c9 carries type byte 0x09 like every other field here.
   */
  public static final int layout = 0x7f0908c9;
  /**
   * layout_1 to layout_4 use digit suffixes, while layout_one and the other spelled-out names use
   * words. Under character-code order the digits and "bg"/"data" sort before the spelled-out
   * words. That is why layout_eight (0x7f0908d0) comes before layout_one (0x7f0908d5).
   */
  public static final int layout_1 = 0x7f0908ca;
  public static final int layout_2 = 0x7f0908cb;
  public static final int layout_3 = 0x7f0908cc;
  public static final int layout_4 = 0x7f0908cd;
  public static final int layout_bg = 0x7f0908ce;
  public static final int layout_data = 0x7f0908cf;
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
  /**
   * listView (0x7f090902) and listview (0x7f090906) differ only in letter case. They are four
   * entries apart because other names such as list_item fall between them in character-code order.
   */
  public static final int listview = 0x7f090906;
  /**
   * The ll-with-capital names (llAuthen to llVote) all sort before the ll_ names. Uppercase
   * letters sort below '_', just as ivVoice sorts before iv_av.
   */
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
  /**
   * This is the highest entry shown. 0x7f09095d has entry 0x095d, which is 2397. With 1993 as the
   * first entry, this class holds 2397 - 1993 + 1 = 405 constants. The values are unique and
   * strictly increasing with no gaps, so any two fields can be told apart by value alone.
   */
  public static final int logo = 0x7f09095d;
}
