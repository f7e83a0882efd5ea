/*
 * Gives each menu resource of this library an int identifier for inflating menus by id, for
 * example with MenuInflater.inflate. All the values share the upper half 0x7f0d.
 */
package com.dratetia.libries.clvideolist;

public final class R$menu {
    public static final int ch_photo_review_menu = 0x7f0d0002;
    public static final int clcom_chelunhui_menu = 0x7f0d0004;
    public static final int clcom_draft_menu = 0x7f0d0005;
    public static final int clcom_forum_album_menu = 0x7f0d0006;
    public static final int clcom_question_topic_menu = 0x7f0d0007;
    public static final int clcom_topic_menu = 0x7f0d0008;
    public static final int clinfo_topic_menu = 0x7f0d0009;
    public static final int clpm_photo_view_menu = 0x7f0d000a;
    public static final int cs_edit_rank_menu = 0x7f0d000c;
    public static final int cs_select_tag_menu = 0x7f0d000d;
    public static final int cs_send_topic_menu = 0x7f0d000e;
    public static final int menu_share = 0x7f0d0015;
    public static final int video_topic_menu = 0x7f0d001e;

    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$menu() {}
}
