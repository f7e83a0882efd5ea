/*
 * Groups a user's profile: base info, an identity list, an entrance with picture, title and url, a
 * post, a share model, a topic and wallpaper strings. Each field is set and read on its own
 * through its accessor pair, with no validation or copying. A list handed to a setter is the same
 * object its getter later returns. The share field is public and has no accessors, unlike the
 * others.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.message.JsonReplyMeMsgModel;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.List;

public class PersonUserInfo {
    private Entrance active_entrance;

    private UserInfo base_info;

    private List<IdentityModel> identitys;

    private String move_card_page;

    private JsonReplyMeMsgModel.BisReplyMeMsgModel post;

    /**
     * Public with no getter or setter, so callers read and write it directly; code that goes only
     * through accessors will not see it.
     */
    public UserInfo.ShareInfoModel share;

    private String share_usercard;

    private ForumTopicModel topic;

    private List<String> wallpaper;

    public Entrance getActive_entrance() {
        return this.active_entrance;
    }

    public UserInfo getBase_info() {
        return this.base_info;
    }

    public List<IdentityModel> getIdentitys() {
        return this.identitys;
    }

    public String getMove_card_page() {
        return this.move_card_page;
    }

    public JsonReplyMeMsgModel.BisReplyMeMsgModel getPost() {
        return this.post;
    }

    public String getShare_usercard() {
        return this.share_usercard;
    }

    public ForumTopicModel getTopic() {
        return this.topic;
    }

    public List<String> getWallpaper() {
        return this.wallpaper;
    }

    public void setActive_entrance(Entrance active_entrance) {
        this.active_entrance = active_entrance;
    }

    public void setBase_info(UserInfo base_info) {
        this.base_info = base_info;
    }

    /**
     * Stores the given list reference itself, so later changes by the caller show through
     * getIdentitys, and null is kept as is.
     */
    public void setIdentitys(List<IdentityModel> identitys) {
        this.identitys = identitys;
    }

    public void setMove_card_page(String move_card_page) {
        this.move_card_page = move_card_page;
    }


    public void setPost(JsonReplyMeMsgModel.BisReplyMeMsgModel post) {
        this.post = post;
    }

    public void setShare_usercard(String share_usercard) {
        this.share_usercard = share_usercard;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public void setWallpaper(List<String> wallpaper) {
        this.wallpaper = wallpaper;
    }

    /**
     * Static nested, so it can be created without an outer PersonUserInfo instance; it holds the
     * three strings for the active_entrance field.
     */
    public static class Entrance {
        private String pic;

        private String title;

        private String url;

        public String getPic() {
            return this.pic;
        }

        public String getTitle() {
            return this.title;
        }

        public String getUrl() {
            return this.url;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
