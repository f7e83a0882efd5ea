/*
 * Holds the Q&A home header reply: data groups four lists (banners, master ranking rows, tags and
 * notices) with an identity_auth string and an online count. The nested beans only carry values,
 * and BannerBean lets code set only onlineNum, so a banner built in code carries that count and
 * nothing else.
 */
package cn.branonex.dratetia.model.question;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The Q&A home header: banners, the masters' ranking, tags and notices.
 */
public class QuestionBannerModel extends JsonBaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Each of the four lists stays null until set; callers iterating banner, list, tag or
         * notice need a null check first.
         */
        private List<BannerBean> banner;
        /**
         * Named list, so getList returns the MasterRankBean rows.
         */
        private List<MasterRankBean> list;
        private List<TagBean> tag;
        private List<QuestionNoticeModel> notice;
        /**
         * identity_auth is a String, unlike the int auth of each MasterRankBean.
         */
        private String identity_auth;
        /** How many users are online in the questions area. */
        private String online_num;

        /**
         * online_num has a getter but no setter, so it is read-only outside the class;
         * JsonNewCarBanner keeps its online_num as an int, so the two can't be passed to each
         * other without conversion.
         */
        public String getOnline_num() {
            return online_num;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<MasterRankBean> getList() {
            return list;
        }

        public void setList(List<MasterRankBean> list) {
            this.list = list;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        public List<QuestionNoticeModel> getNotice() {
            return notice;
        }

        public void setNotice(List<QuestionNoticeModel> notice) {
            this.notice = notice;
        }

        public String getIdentity_auth() {
            return identity_auth;
        }

        public void setIdentity_auth(String identity_auth) {
            this.identity_auth = identity_auth;
        }

        /**
         * picture, jumpurl and title have getters only, so a BannerBean created with new leaves
         * all three null.
         */
        public static class BannerBean {

            private String picture;
            private String jumpurl;
            private String title;
            /** Set only on the count entry that the banner adapter puts first. */
            private String onlineNum;

            public String getPicture() {
                return picture;
            }

            public String getJumpurl() {
                return jumpurl;
            }

            public String getTitle() {
                return title;
            }

            public String getOnlineNum() {
                return onlineNum;
            }

            public void setOnlineNum(String onlineNum) {
                this.onlineNum = onlineNum;
            }
        }
        /**
         * One master of the ranking: uid, nick and avatar strings and an int auth that reads 0
         * when absent.
         */
        public static class MasterRankBean {

            private String uid;
            private String nick;
            private String avatar;
            private int auth;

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
        }
        /**
         * A tag as id and name strings, both null until set.
         */
        public static class TagBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
