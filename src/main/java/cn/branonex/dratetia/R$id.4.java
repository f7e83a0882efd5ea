package cn.branonex.dratetia;

// View resource id constants.
public final class R$id {
    /**
     * Each value follows the Android resource id layout 0xPPTTEEEE. The package byte is 0x7f, the
     * type byte 0x09 is shared by every constant here, and the low 16 bits are the entry index.
     * For example, tvInfo is entry 0x0e66, which is 3686. Values rise by exactly one per line in
     * ASCII name order, which puts uppercase letters before the underscore and the underscore
     * before lowercase letters. That is why tvWechat is followed by tv_add_car_belong_key. Every
     * value is distinct, and two names sharing one would make view lookups ambiguous. As static
     * final ints these are compile-time constants, so Java copies them into every class that reads
     * them, and a class compiled against an older value keeps it until it is compiled again.
     */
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
    /**
     * Names that differ only in case or separator, such as tvName and tv_name, are different ids
     * with different values. A lookup with the wrong one finds no view or a different view.
     */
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
    /**
     * The numbered label and content ids are ordered by spelling, not by number. tv_eight comes
     * before tv_eleven, and tv_two comes last, so no tv_N id can be reached by adding to
     * tv_one_label.
     */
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
    public static final int uimg = 0x7f090f3f; // int R.id.uimg
    public static final int uimg_layout = 0x7f090f40; // int R.id.uimg_layout
    public static final int ujialing = 0x7f090f41; // int R.id.ujialing
    public static final int ulc = 0x7f090f42; // int R.id.ulc
    public static final int ulevel = 0x7f090f43; // int R.id.ulevel
    public static final int ulz = 0x7f090f44; // int R.id.ulz
    public static final int umeng_common_notification = 0x7f090f45; // int R.id.umeng_common_notification
    public static final int umeng_common_notification_controller = 0x7f090f46; // int R.id.umeng_common_notification_controller
    public static final int umeng_common_progress_bar = 0x7f090f47; // int R.id.umeng_common_progress_bar
    public static final int umeng_common_progress_text = 0x7f090f48; // int R.id.umeng_common_progress_text
    public static final int umeng_common_rich_notification_cancel = 0x7f090f49; // int R.id.umeng_common_rich_notification_cancel
    public static final int umeng_common_rich_notification_continue = 0x7f090f4a; // int R.id.umeng_common_rich_notification_continue
    public static final int umeng_common_title = 0x7f090f4b; // int R.id.umeng_common_title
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
     * viewPager, view_pager and viewpager are three separate ids, as are webView, web_view and
     * webview. Each layout must declare exactly the one it is looked up by.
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
    /**
     * View.setTag(int, Object) throws IllegalArgumentException for keys not tied to an application
     * package. Every constant here, including this one, carries the 0x7f package byte and so meets
     * that rule.
     */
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
     * widget_belong_01 through widget_belong_31 are contiguous, from 0x7f090feb to 0x7f091009,
     * which is 31 values. So widget_belong_01 + (n - 1) equals widget_belong_n for n from 1 to 31.
     * That holds only while no other name sorts between them, and code that indexes this way goes
     * wrong without any error once one does.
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
    public static final int widget_belong_21 = 0x7f090fff; // int R.id.widget_belong_21
    /**
     * The entry index carries from 0x0fff to 0x1000 here: widget_belong_21 is 0x7f090fff, and
     * adding one gives this value. The high half 0x7f09 is unchanged, so this is an ordinary step
     * of one, not a new type or package.
     */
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
     * This is a view id like its neighbours, not the layout size constant of the same name, which
     * is negative. Passed as a width or height it would be read as a fixed positive size,
     * 2131300369, not as wrap.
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
    public static final int zxing_viewfinder_view = 0x7f09102a; // int R.id.zxing_viewfinder_view

    /**
     * All members are static constants, and the private constructor keeps the class from being
     * instantiated.
     */
    private R$id() {}
}
