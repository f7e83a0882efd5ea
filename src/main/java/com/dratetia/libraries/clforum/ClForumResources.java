/*
 * Mirrors chosen R values of this module into static nested classes grouped by resource type, so
 * code can reach them as ClForumResources.Id.container and the like. Every field is a copy of the
 * matching R field, assigned when its nested class is first loaded. A resource renamed or removed
 * in the module breaks the build in this file. Names keep R's exact spelling and case, such as
 * adFirst beside ad_marquee_view.
 */
package com.dratetia.libraries.clforum;

/**
 * The forum module's resources under the names its code reads (Layout, Id, drawable, color ...),
 * each the module's R value.
 */
public final class ClForumResources {

    /**
     * Private, so the holder itself is never instantiated; only its nested classes are used.
     */
    private ClForumResources() {
    }

    /**
     * Holds one color; the lowercase color class holds three others.
     */
    public static final class Color2 {
        public static final int clforum_divider = R.color.clforum_divider;
    }

    /**
     * Holds one drawable, which Drawable2 also holds with the same value.
     */
    public static final class Drawable {
        public static final int clforum_widget_tips_dialog_success_icon = R.drawable.clforum_widget_tips_dialog_success_icon;
    }

    /**
     * Six drawables, including the success icon that Drawable also holds.
     */
    public static final class Drawable2 {
        public static final int clforum_bottom_zan_icon_s = R.drawable.clforum_bottom_zan_icon_s;
        public static final int clforum_bottom_zan_icon_v = R.drawable.clforum_bottom_zan_icon_v;
        public static final int clforum_user_3d_icon = R.drawable.clforum_user_3d_icon;
        /**
         * Same R value as Drawable.clforum_widget_tips_dialog_success_icon, so either one can be
         * used.
         */
        public static final int clforum_widget_tips_dialog_success_icon = R.drawable.clforum_widget_tips_dialog_success_icon;
        public static final int clforum_woman = R.drawable.clforum_woman;
        public static final int ic_task_sign_tip = R.drawable.ic_task_sign_tip;
    }

    /**
     * Sixty-eight view ids, as taken by findViewById. The lowercase id class holds seven more, so
     * a lookup must use the class that declares the name.
     */
    public static final class Id {
        public static final int action_container = R.id.action_container;
        public static final int adFirst = R.id.adFirst;
        public static final int ad_marquee_view = R.id.ad_marquee_view;
        public static final int altasView = R.id.altasView;
        public static final int bazhu_icon = R.id.bazhu_icon;
        public static final int che_icon = R.id.che_icon;
        public static final int city_tv = R.id.city_tv;
        public static final int clforum_ad = R.id.clforum_ad;
        public static final int clforum_flkey = R.id.clforum_flkey;
        public static final int comment_icon_layout = R.id.comment_icon_layout;
        public static final int comment_text = R.id.comment_text;
        public static final int container = R.id.container;
        public static final int dialog_content = R.id.dialog_content;
        public static final int exposure_detail = R.id.exposure_detail;
        public static final int forum_name = R.id.forum_name;
        public static final int forum_rank_car_price_name = R.id.forum_rank_car_price_name;
        public static final int forum_rank_car_series = R.id.forum_rank_car_series;
        public static final int forum_rank_car_type_name = R.id.forum_rank_car_type_name;
        public static final int forum_rank_car_vote = R.id.forum_rank_car_vote;
        public static final int forum_rank_content = R.id.forum_rank_content;
        public static final int forum_rank_equals = R.id.forum_rank_equals;
        public static final int forum_rank_icon = R.id.forum_rank_icon;
        public static final int forum_rank_progress = R.id.forum_rank_progress;
        public static final int forum_rank_progress_percent = R.id.forum_rank_progress_percent;
        public static final int forum_rank_progress_person = R.id.forum_rank_progress_person;
        public static final int forum_rank_progress_text = R.id.forum_rank_progress_text;
        public static final int forum_rank_statue = R.id.forum_rank_statue;
        public static final int forum_rank_total_count = R.id.forum_rank_total_count;
        public static final int forum_recommend_view = R.id.forum_recommend_view;
        public static final int honor_layout = R.id.honor_layout;
        public static final int invite_person = R.id.invite_person;
        public static final int ivClose = R.id.ivClose;
        public static final int lc_layout = R.id.lc_layout;
        public static final int lock_layout = R.id.lock_layout;
        public static final int main_info_video_container = R.id.main_info_video_container;
        public static final int main_info_video_img = R.id.main_info_video_img;
        public static final int manager_icon = R.id.manager_icon;
        public static final int manager_tv = R.id.manager_tv;
        public static final int my_content = R.id.my_content;
        public static final int my_img_view = R.id.my_img_view;
        public static final int my_video_view = R.id.my_video_view;
        public static final int my_voice_view = R.id.my_voice_view;
        public static final int normal_rank_layout = R.id.normal_rank_layout;
        public static final int operationHeadline = R.id.operationHeadline;
        public static final int rank_car_list = R.id.rank_car_list;
        public static final int rank_car_list2 = R.id.rank_car_list2;
        public static final int recommendation_list = R.id.recommendation_list;
        public static final int send_input_et = R.id.send_input_et;
        public static final int send_view = R.id.send_view;
        public static final int share_cancel = R.id.share_cancel;
        public static final int share_icon_iv = R.id.share_icon_iv;
        public static final int share_title = R.id.share_title;
        public static final int single_title = R.id.single_title;
        public static final int sub_huiz_icon = R.id.sub_huiz_icon;
        public static final int three_d_icon = R.id.three_d_icon;
        public static final int time_tv = R.id.time_tv;
        public static final int topic_tag = R.id.topic_tag;
        public static final int tvAtlasTitle = R.id.tvAtlasTitle;
        public static final int tvContent = R.id.tvContent;
        public static final int tvCount = R.id.tvCount;
        public static final int uimg = R.id.uimg;
        public static final int ulc = R.id.ulc;
        public static final int ulevel = R.id.ulevel;
        public static final int ulz = R.id.ulz;
        public static final int uname = R.id.uname;
        public static final int user_info_view = R.id.user_info_view;
        public static final int zan_icon_iv = R.id.zan_icon_iv;
        public static final int zan_man_layout = R.id.zan_man_layout;
    }

    /**
     * Eight layout ids, as taken by setContentView or LayoutInflater.inflate; the lowercase layout
     * class holds two others.
     */
    public static final class Layout {
        public static final int clforum_activity_information_atlas = R.layout.clforum_activity_information_atlas;
        public static final int clforum_activity_information_main = R.layout.clforum_activity_information_main;
        public static final int clforum_include_person_info_item = R.layout.clforum_include_person_info_item;
        public static final int clforum_include_topic_person_info_layout = R.layout.clforum_include_topic_person_info_layout;
        public static final int clforum_topic_car_rank_item = R.layout.clforum_topic_car_rank_item;
        public static final int clforum_topic_car_rank_layout = R.layout.clforum_topic_car_rank_layout;
        public static final int clforum_widget_dialog_share = R.layout.clforum_widget_dialog_share;
        public static final int clforum_widget_topic_headview = R.layout.clforum_widget_topic_headview;
    }

    /**
     * Three colors, separate from the one in Color2.
     */
    public static final class color {
        public static final int clforum_818181_black = R.color.clforum_818181_black;
        public static final int clforum_common_blue = R.color.clforum_common_blue;
        public static final int clforum_dan_blue = R.color.clforum_dan_blue;
    }

    /**
     * Five drawables, none of them repeated in Drawable or Drawable2.
     */
    public static final class drawable {
        public static final int clforum_generic_reply_btnblue_icon = R.drawable.clforum_generic_reply_btnblue_icon;
        public static final int clforum_main_area_good = R.drawable.clforum_main_area_good;
        public static final int clforum_main_area_no_good = R.drawable.clforum_main_area_no_good;
        public static final int clforum_single_delete_reply = R.drawable.clforum_single_delete_reply;
        public static final int clforum_single_manager_reply = R.drawable.clforum_single_manager_reply;
    }

    /**
     * Seven view ids, all starting with forum_send_view_; none of them is repeated in Id.
     */
    public static final class id {
        public static final int forum_send_view_car_content = R.id.forum_send_view_car_content;
        public static final int forum_send_view_car_del = R.id.forum_send_view_car_del;
        public static final int forum_send_view_car_icon = R.id.forum_send_view_car_icon;
        public static final int forum_send_view_car_title = R.id.forum_send_view_car_title;
        public static final int forum_send_view_content = R.id.forum_send_view_content;
        public static final int forum_send_view_del = R.id.forum_send_view_del;
        public static final int forum_send_view_title = R.id.forum_send_view_title;
    }

    /**
     * Two layout ids, neither of them repeated in Layout.
     */
    public static final class layout {
        public static final int clforum_send_view_car_list_item = R.layout.clforum_send_view_car_list_item;
        public static final int clforum_send_view_text_list_item = R.layout.clforum_send_view_text_list_item;
    }
}
