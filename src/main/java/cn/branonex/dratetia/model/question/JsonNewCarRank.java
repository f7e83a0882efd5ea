/*
 * Holds the ranking reply: data carries one page of ListBean rows and a pos string. Each row keeps
 * an answerer's uid, nick, avatar and an int auth, with the other values held as text. Every field
 * stays null, or 0 for auth, until it is set, so callers check before use.
 */
package cn.branonex.dratetia.model.question;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The new-car Q&A ranking of answerers.
 */
public class JsonNewCarRank extends JsonBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Rows keep the order the reply gave them; nothing here sorts them.
         */
        private List<ListBean> list;
        /** The cursor of the next page. */
        private String pos;

        /**
         * No setter exists for pos, so code outside the class cannot assign it.
         */
        public String getPos() {
            return pos;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String uid;
            private String nick;
            private String avatar;
            /**
             * An int, so an absent value reads as 0.
             */
            private int auth;
            /**
             * posts and adopts are held as strings, so comparing or adding them needs parsing,
             * which throws on null or non-digit text.
             */
            private String posts;
            private String adopts;
            /**
             * All three small_logo values are strings, including small_logo_h and small_logo_w; a
             * caller that needs them as numbers must parse them and cope with null.
             */
            private String small_logo;
            private String small_logo_h;
            private String small_logo_w;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getAuth() {
                return auth;
            }

            public void setAuth(int auth) {
                this.auth = auth;
            }

            public String getPosts() {
                return posts;
            }

            public void setPosts(String posts) {
                this.posts = posts;
            }

            public String getAdopts() {
                return adopts;
            }

            public void setAdopts(String adopts) {
                this.adopts = adopts;
            }

            public String getSmall_logo() {
                return small_logo;
            }

            public void setSmall_logo(String small_logo) {
                this.small_logo = small_logo;
            }

            public String getSmall_logo_h() {
                return small_logo_h;
            }

            public void setSmall_logo_h(String small_logo_h) {
                this.small_logo_h = small_logo_h;
            }

            public String getSmall_logo_w() {
                return small_logo_w;
            }

            public void setSmall_logo_w(String small_logo_w) {
                this.small_logo_w = small_logo_w;
            }
        }
    }
}
