/*
 * Describes one forum as a flat set of fields, most with a getter and a setter and a few with a
 * getter only, and lets it travel between Android components as a Parcelable. writeToParcel and
 * CREATOR work as a pair. The writer puts 56 values in a fixed order, and the reader pulls them
 * back in that same order, so the two lists must change together. Thirteen fields are left out of
 * the parcel and come back as null or zero. formatTopicCount turns the topic count string into a
 * short label, and getHost reads a count from the nested HostForumModel.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisAdminModel;
import cn.branonex.dratetia.model.forum.model.TagModel;
import cn.branonex.dratetia.ui.chelunhui.drag.DragItemFlags;

import java.util.List;

/**
 * No constructor is declared, so CREATOR relies on the implicit no-argument one to build an empty
 * instance before filling its fields.
 */
public class ForumModel extends DragItemFlags implements Parcelable {
    protected String fid;
    protected String cid;
    protected String uid;
    protected String name;
    protected String sort_name;
    protected String picture;
    protected String is_new;
    /**
     * Topic count kept as text; formatTopicCount parses it and treats anything that is not a plain
     * integer as zero.
     */
    protected String topics;
    protected String allposts;
    protected String all_topics;
    protected String all_posts;
    protected String honor; // 荣誉
    protected String type;
    protected String members;
    protected String join_limit;
    protected String join_level;
    protected String support_count;
    protected String affiche;
    protected String intro;
    protected String hot;
    protected int have_supported;
    protected int s_o_j;
    protected int is_helper;    // 帮助者
    protected int is_manager;   // 管理员
    protected int is_member;    // 成员
    protected int is_sign_in;
    protected String last_topic_id;
    /**
     * These three have getters but no setters; they are filled only by unparcelling or by code
     * with protected access, meaning the same package or a subclass.
     */
    protected String detail_intro;
    protected String big_player_url;
    protected String joining_time;
    protected String last_topic_title;
    protected String last_topic_uid;
    /**
     * Parcelled as a nested Parcelable and may be null; writeParcelable records a null marker, and
     * readParcelable turns it back into null.
     */
    protected JiaYouStatusModel fuel_status; // 个人加油状态
    protected List<UserInfo> latest_fueling_users; //最晚加油的用户
    protected int lv; //论坛等级
    protected String fueling_time;
    protected int rank;
    protected String fueling_date;
    protected int fueling_rank;
    protected int car_type; // 论坛车型id
    protected int auth;
    protected String forum_sign; // 个性签名
    protected String friends_count; // 有多少个好友也加入
    protected String new_members; // 新成员
    protected BisAdminModel admin;  // 管理
    protected int apply_nums; // 待审核数
    private int group_num; // 圈子数量
    private String official; // 官方
    private String if_flooding;
    private int online_num; // 实时在线uid数
    private int relation_type; // 用户与此俱乐部关系
    private int forum_type; // 俱乐部种类
    private int functions; // 俱乐部已开通的功能
    protected int son_manager_power; // 我的小群管理员的权限
    protected int is_son_manager; // 是否为管理小群的小群管理员权限
    private String no;//俱乐部编号（供用户看的ID）
    private ForumActivity city_activity;
    private String qrcode_url;
    private int status;//状态
    private int kNum;
    private List<TagModel> tags;
    private String last_group_time;
    private String last_act_time;
    private String last_act_time_new;
    private String act_city;
    private String gd_act_city;
    private String city_name;
    private String can_fuel;
    /**
     * Not parcelled, so getHost returns 0 on every copy that CREATOR rebuilds.
     */
    private HostForumModel host_forum;
    /**
     * Kept as a String, while the forum_type field is an int, so comparing them needs a conversion
     * first.
     */
    public static final String FORUM_TYPE_GUANFANG="4";

    /**
     * Builds a short label from the topic count: whole tens of thousands with "w", else whole
     * thousands with "k", else the plain number.
     */
    public String formatTopicCount() {
        String s = getTopics();
        int tc;
        // Integer.parseInt throws on null, empty, decimal or out-of-range text; every such case
        // falls back to 0 and yields the label "0".
        try {
            tc = Integer.parseInt(s);
        } catch(Exception err) {
            tc = 0;
        }
        // Integer division truncates: 25000 gives 2 and the label "2w", and 19999 gives 1 and
        // "1w".
        int wcount = tc/10000;
        String result;
        if (wcount > 0) {
            result = wcount + "w";
        } else {
            // Reached only for values below 10000: 3500 gives "3k", and 999 gives kcount 0 and
            // falls through.
            int kcount = tc/1000;
            if (kcount > 0) {
                result = kcount + "k";
            } else {
                // Also the path for negative counts: -5000 gives quotients 0 and -5, neither
                // positive, so the result is "-5000".
                result = tc + "";
            }
        }
        return result;
    }

    /**
     * Nested parcelable carrying only a title string; ForumModel embeds it in its own parcel
     * through writeParcelable.
     */
    public static class ForumActivity implements Parcelable {

        public String title;

        /**
         * Leaves title null; the parcel constructor below is the other way to build one.
         */
        public ForumActivity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
        }

        /**
         * Reads back the single string that writeToParcel wrote; the two must stay in step if
         * fields are added.
         */
        protected ForumActivity(Parcel in) {
            this.title = in.readString();
        }

        public static final Parcelable.Creator<ForumActivity> CREATOR = new Parcelable.Creator<ForumActivity>() {
            @Override
            public ForumActivity createFromParcel(Parcel source) {
                return new ForumActivity(source);
            }

            @Override
            public ForumActivity[] newArray(int size) {
                return new ForumActivity[size];
            }
        };
    }

    public String getAct_city() {
        return act_city;
    }

    public BisAdminModel getAdmin() {
        return admin;
    }

    public String getAffiche() {
        return affiche;
    }

    public String getAll_posts() {
        return all_posts;
    }

    public String getAll_topics() {
        return all_topics;
    }

    public String getAllposts() {
        return allposts;
    }

    public int getApply_nums() {
        return apply_nums;
    }

    public int getAuth() {
        return auth;
    }

    public String getCan_fuel() {
        return can_fuel;
    }

    public int getCar_type() {
        return car_type;
    }

    public String getCid() {
        return cid;
    }

    public ForumActivity getCity_activity() {
        return city_activity;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getFid() {
        return fid;
    }

    public String getForum_sign() {
        return forum_sign;
    }

    public int getForum_type() {
        return forum_type;
    }

    public String getFriends_count() {
        return friends_count;
    }

    public JiaYouStatusModel getFuel_status() {
        return fuel_status;
    }

    public String getFueling_date() {
        return fueling_date;
    }

    public int getFueling_rank() {
        return fueling_rank;
    }

    public String getFueling_time() {
        return fueling_time;
    }

    public int getFunctions() {
        return functions;
    }

    public String getGd_act_city() {
        return gd_act_city;
    }

    public int getGroup_num() {
        return group_num;
    }

    public int getHave_supported() {
        return have_supported;
    }

    public String getHonor() {
        return honor;
    }

    /**
     * Returns the host forum count, or 0 when host_forum is null, which includes every instance
     * rebuilt from a parcel.
     */
    public int getHost() {
        return host_forum != null ? host_forum.getHostForums() : 0;
    }

    public HostForumModel getHost_forum() {
        return host_forum;
    }

    public String getHot() {
        return hot;
    }

    public String getIf_flooding() {
        return if_flooding;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_helper() {
        return is_helper;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public int getIs_member() {
        return is_member;
    }

    public String getIs_new() {
        return is_new;
    }

    public int getIs_sign_in() {
        return is_sign_in;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public String getJoin_level() {
        return join_level;
    }

    public String getJoin_limit() {
        return join_limit;
    }

    public int getKnum() {
        return kNum;
    }

    public String getLast_act_time() {
        return last_act_time;
    }

    public String getLast_act_time_new() {
        return last_act_time_new;
    }

    public String getLast_group_time() {
        return last_group_time;
    }

    public String getLast_topic_id() {
        return last_topic_id;
    }

    public String getLast_topic_title() {
        return last_topic_title;
    }

    public String getLast_topic_uid() {
        return last_topic_uid;
    }

    public List<UserInfo> getLatest_fueling_users() {
        return latest_fueling_users;
    }

    public int getLv() {
        return lv;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getNew_members() {
        return new_members;
    }

    public String getNo() {
        return no;
    }

    public String getOfficial() {
        return official;
    }

    public int getOnline_num() {
        return online_num;
    }

    public String getPicture() {
        return picture;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public int getRank() {
        return rank;
    }

    public int getRelation_type() {
        return relation_type;
    }

    public int getS_o_j() {
        return s_o_j;
    }

    public int getSon_manager_power() {
        return son_manager_power;
    }

    public String getSort_name() {
        return sort_name;
    }

    public int getStatus() {
        return status;
    }

    public String getSupport_count() {
        return support_count;
    }

    public List<TagModel> getTags() {
        return tags;
    }

    public String getTopics() {
        return topics;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAct_city(String act_city) {
        this.act_city = act_city;
    }

    public void setAdmin(BisAdminModel admin) {
        this.admin = admin;
    }

    public void setAffiche(String affiche) {
        this.affiche = affiche;
    }

    public void setAll_posts(String all_posts) {
        this.all_posts = all_posts;
    }

    public void setAll_topics(String all_topics) {
        this.all_topics = all_topics;
    }

    public void setAllposts(String allposts) {
        this.allposts = allposts;
    }

    public void setApply_nums(int apply_nums) {
        this.apply_nums = apply_nums;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setCan_fuel(String can_fuel) {
        this.can_fuel = can_fuel;
    }

    public void setCar_type(int car_type) {
        this.car_type = car_type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCity_activity(ForumActivity city_activity) {
        this.city_activity = city_activity;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setForum_sign(String forum_sign) {
        this.forum_sign = forum_sign;
    }

    public void setForum_type(int forum_type) {
        this.forum_type = forum_type;
    }

    public void setFriends_count(String friends_count) {
        this.friends_count = friends_count;
    }

    public void setFuel_status(JiaYouStatusModel fuel_status) {
        this.fuel_status = fuel_status;
    }

    public void setFueling_date(String fueling_date) {
        this.fueling_date = fueling_date;
    }

    public void setFueling_rank(int fueling_rank) {
        this.fueling_rank = fueling_rank;
    }

    public void setFueling_time(String fueling_time) {
        this.fueling_time = fueling_time;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public void setGd_act_city(String gd_act_city) {
        this.gd_act_city = gd_act_city;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public void setHave_supported(int have_supported) {
        this.have_supported = have_supported;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    public void setHost_forum(HostForumModel host_forum) {
        this.host_forum = host_forum;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setIf_flooding(String if_flooding) {
        this.if_flooding = if_flooding;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIs_helper(int is_helper) {
        this.is_helper = is_helper;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setIs_sign_in(int is_sign_in) {
        this.is_sign_in = is_sign_in;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public void setJoin_level(String join_level) {
        this.join_level = join_level;
    }

    public void setJoin_limit(String join_limit) {
        this.join_limit = join_limit;
    }

    public void setKnum(int kNum) {
        this.kNum = kNum;
    }

    public void setLast_act_time(String last_act_time) {
        this.last_act_time = last_act_time;
    }

    public void setLast_act_time_new(String last_act_time_new) {
        this.last_act_time_new = last_act_time_new;
    }

    public void setLast_group_time(String last_group_time) {
        this.last_group_time = last_group_time;
    }

    public void setLast_topic_id(String last_topic_id) {
        this.last_topic_id = last_topic_id;
    }

    public void setLast_topic_title(String last_topic_title) {
        this.last_topic_title = last_topic_title;
    }

    public void setLast_topic_uid(String last_topic_uid) {
        this.last_topic_uid = last_topic_uid;
    }

    public void setLatest_fueling_users(List<UserInfo> latest_fueling_users) {
        this.latest_fueling_users = latest_fueling_users;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_members(String new_members) {
        this.new_members = new_members;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public void setOnline_num(int online_num) {
        this.online_num = online_num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRelation_type(int relation_type) {
        this.relation_type = relation_type;
    }

    public void setS_o_j(int s_o_j) {
        this.s_o_j = s_o_j;
    }

    public void setSon_manager_power(int son_manager_power) {
        this.son_manager_power = son_manager_power;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupport_count(String support_count) {
        this.support_count = support_count;
    }

    public void setTags(List<TagModel> tags) {
        this.tags = tags;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Fields are written in an order that differs from their declarations; detail_intro,
     * big_player_url and joining_time come near the end. CREATOR must read the same kind of value
     * at the same position. honor, latest_fueling_users, apply_nums, son_manager_power,
     * is_son_manager, tags, last_group_time, last_act_time, last_act_time_new, act_city,
     * gd_act_city, city_name and host_forum are not written, so they are null or zero on the
     * receiving side. No superclass state is written either.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.cid);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.sort_name);
        dest.writeString(this.picture);
        dest.writeString(this.is_new);
        dest.writeString(this.topics);
        dest.writeString(this.allposts);
        dest.writeString(this.all_topics);
        dest.writeString(this.all_posts);
        dest.writeString(this.type);
        dest.writeString(this.members);
        dest.writeString(this.join_limit);
        dest.writeString(this.join_level);
        dest.writeString(this.support_count);
        dest.writeString(this.affiche);
        dest.writeString(this.intro);
        dest.writeString(this.hot);
        dest.writeInt(this.have_supported);
        dest.writeInt(this.s_o_j);
        dest.writeInt(this.is_helper);
        dest.writeInt(this.is_manager);
        dest.writeInt(this.is_member);
        dest.writeInt(this.is_sign_in);
        dest.writeString(this.last_topic_id);
        dest.writeString(this.last_topic_title);
        dest.writeString(this.last_topic_uid);
        // Nested parcelables are written with their class name ahead of their own fields, so
        // readParcelable can rebuild the right type.
        dest.writeParcelable(this.fuel_status, flags);
        dest.writeInt(this.lv);
        dest.writeString(this.fueling_time);
        dest.writeInt(this.rank);
        dest.writeString(this.fueling_date);
        dest.writeInt(this.fueling_rank);
        dest.writeInt(this.car_type);
        dest.writeInt(this.auth);
        dest.writeString(this.forum_sign);
        dest.writeString(this.friends_count);
        dest.writeString(this.new_members);
        dest.writeParcelable(this.admin, flags);
        dest.writeInt(this.group_num);
        dest.writeString(this.official);
        dest.writeString(this.if_flooding);
        dest.writeInt(this.online_num);
        dest.writeInt(this.relation_type);
        dest.writeInt(this.forum_type);
        dest.writeInt(this.functions);
        dest.writeString(this.no);
        dest.writeParcelable(this.city_activity, flags);
        dest.writeString(this.qrcode_url);
        dest.writeInt(this.status);
        dest.writeInt(this.kNum);
        dest.writeString(this.detail_intro);
        dest.writeString(this.big_player_url);
        dest.writeString(this.joining_time);
        dest.writeString(this.can_fuel);
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Builds an empty ForumModel and assigns fields directly. This also works for private fields
     * because the anonymous class sits inside ForumModel. Each read mirrors the write at the same
     * position; reading an int where a string was written would shift every later value.
     */
    public static final Creator<ForumModel> CREATOR = new Creator<ForumModel>() {
        @Override
        public ForumModel createFromParcel(Parcel in) {
            ForumModel obj = new ForumModel();
            obj.fid = in.readString();
            obj.cid = in.readString();
            obj.uid = in.readString();
            obj.name = in.readString();
            obj.sort_name = in.readString();
            obj.picture = in.readString();
            obj.is_new = in.readString();
            obj.topics = in.readString();
            obj.allposts = in.readString();
            obj.all_topics = in.readString();
            obj.all_posts = in.readString();
            obj.type = in.readString();
            obj.members = in.readString();
            obj.join_limit = in.readString();
            obj.join_level = in.readString();
            obj.support_count = in.readString();
            obj.affiche = in.readString();
            obj.intro = in.readString();
            obj.hot = in.readString();
            obj.have_supported = in.readInt();
            obj.s_o_j = in.readInt();
            obj.is_helper = in.readInt();
            obj.is_manager = in.readInt();
            obj.is_member = in.readInt();
            obj.is_sign_in = in.readInt();
            obj.last_topic_id = in.readString();
            obj.last_topic_title = in.readString();
            obj.last_topic_uid = in.readString();
            // Passes the nested type's class loader so the Parcel can load JiaYouStatusModel while
            // unmarshalling; admin and city_activity below follow the same pattern.
            obj.fuel_status = in.readParcelable(JiaYouStatusModel.class.getClassLoader());
            obj.lv = in.readInt();
            obj.fueling_time = in.readString();
            obj.rank = in.readInt();
            obj.fueling_date = in.readString();
            obj.fueling_rank = in.readInt();
            obj.car_type = in.readInt();
            obj.auth = in.readInt();
            obj.forum_sign = in.readString();
            obj.friends_count = in.readString();
            obj.new_members = in.readString();
            obj.admin = in.readParcelable(BisAdminModel.class.getClassLoader());
            obj.group_num = in.readInt();
            obj.official = in.readString();
            obj.if_flooding = in.readString();
            obj.online_num = in.readInt();
            obj.relation_type = in.readInt();
            obj.forum_type = in.readInt();
            obj.functions = in.readInt();
            obj.no = in.readString();
            obj.city_activity = in.readParcelable(ForumActivity.class.getClassLoader());
            obj.qrcode_url = in.readString();
            obj.status = in.readInt();
            obj.kNum = in.readInt();
            // These three come last, matching their place in writeToParcel rather than their place
            // among the field declarations.
            obj.detail_intro = in.readString();
            obj.big_player_url = in.readString();
            obj.joining_time = in.readString();
            obj.can_fuel = in.readString();
            return obj;
        }

        @Override
        public ForumModel[] newArray(int size) {
            return new ForumModel[size];
        }
    };


    /**
     * Getter only; after unparcelling, this value is whatever the parcel carried at its position
     * near the end.
     */
    public String getDetail_intro() {
        return detail_intro;
    }

    public String getBig_player_url() {
        return big_player_url;
    }

    public String getJoining_time() {
        return joining_time;
    }
}
