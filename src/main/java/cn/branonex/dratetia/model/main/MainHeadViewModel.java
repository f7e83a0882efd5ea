/*
 * Describes one section: a type name, button colour, top title and its list of
 * MainHeadViewCommonModel items.
 */
package cn.branonex.dratetia.model.main;

import java.util.List;

public class MainHeadViewModel {
    public String type_name;

    public String btn_color;

    public String top_title;

    public List<MainHeadViewCommonModel> data;

    /**
     * String constants for type_name values. Nothing here checks that type_name holds one of them,
     * so compare with equals rather than ==.
     */
    public static final String TYPE_USER = "user";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_FORUM_RANK = "forum_rank";
    public static final String TYPE_USER_RANK = "user_rank";
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_TOOL = "tool";
    public static final String TYPE_IMAGE_TEXT = "image_text";
}
