/*
 * Models one forum topic as public snake_case fields with plain accessors. Nested classes hold its
 * vote, vote options, the user's votes, review tips, exposure, music and apply button. The type
 * field is a bit set that the is*Type checks test with masks. Parceling writes the whole object as
 * one Gson JSON string and reads it back with Gson. Because of that, the field names double as the
 * JSON keys, and the nested types need no Parcelable code of their own.
 */
package com.dratetia.libraries.clcommunity.model;

import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.model.information.InformationModel;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.libries.clvideolist.model.TopicVideo;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import com.google.gson.Gson;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 话题（帖子）数据
 * 类型 type 是一组位：4 已删除，8 精华，0x20 锁定，0x40 投票，0x80 活动，0x100 问答，0x200 资讯，0x400 由其他页面展示，0x8000 PK
 */
public class ForumTopicModel implements Parcelable {
    public String tid;
    /** 来源；26 时编辑最多可放 50 张图 */
    public int art_source;
    public String fid;
    public String uid;
    /**
     * This is a bit set, not an enumeration, so several bits can be on at once. Test single bits
     * with the is*Type checks instead of comparing the whole value. For example, 0x108 is a
     * highlighted question and equals neither 0x100 nor 0x8.
     */
    public int type;
    public String title;
    public String content;
    /**
     * The like count is held as a string, the same form that ItemChangedEvent.admires and
     * NewsEvent.admires use.
     */
    public String admires;
    /**
     * posts is also a string; parse it before doing arithmetic on it.
     */
    public String posts;
    /** The recommendations shown under the topic (the information detail's head). */
    public cn.branonex.dratetia.model.forum.RecommendModel recommend;
    public int is_admire;
    public int is_favorited;
    public String favorites;
    /**
     * shares, name and art_source have no accessors and are reached only as public fields.
     */
    public int shares;
    public int action_type;
    public String adopt_time;
    public ApplyType apply_type;
    public String ask_tags;
    public String at_friend;
    public String auth_id;
    public String city_name;
    public String ctime;
    public String distance;
    public Exposure exposure;
    public String forum_name;
    public int good_answer;
    public String good_answer_pid;
    public List<RichLinkModel> highlight;
    public int history_vote;
    public int if_hot_vote;
    public List<ImageModel> img;
    /** The topic's voice clip. */
    public Media media;
    public String imgs;
    public InformationModel information;
    public int is_new;
    public int is_manager;
    public int is_son_manager;
    public String son_manager_power;
    public String last_post_time;
    public String logo;
    public List<TopicVideo> long_video;
    public List<TopicVideo> short_video;
    public String name;
    public String picture;
    public String refferr;
    public Reviewing reviewing;
    public String season;
    public List<Sound> sound;
    public List<TagWrapper> tags;
    public String tfid;
    public int topic_status;
    public List<UserVote> user_vote;
    public Vote vote;
    public List<VoteOptions> vote_options;

    /**
     * The accessors below read and write the public fields directly, without copying lists or
     * checking values.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * tid, fid and content have getters but no setters; writes go through the public fields.
     */
    public String getTid() {
        return tid;
    }

    public String getFid() {
        return fid;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public cn.branonex.dratetia.model.forum.RecommendModel getRecommend() {
        return recommend;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public int getIs_admire() {
        return is_admire;
    }

    public void setIs_admire(int is_admire) {
        this.is_admire = is_admire;
    }

    public int getIs_favorited() {
        return is_favorited;
    }

    public void setIs_favorited(int is_favorited) {
        this.is_favorited = is_favorited;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAdopt_time() {
        return adopt_time;
    }

    public void setAdopt_time(String adopt_time) {
        this.adopt_time = adopt_time;
    }

    public ApplyType getApply_type() {
        return apply_type;
    }

    public void setApply_type(ApplyType apply_type) {
        this.apply_type = apply_type;
    }

    public String getAsk_tags() {
        return ask_tags;
    }

    public void setAsk_tags(String ask_tags) {
        this.ask_tags = ask_tags;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public void setAt_friend(String at_friend) {
        this.at_friend = at_friend;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Exposure getExposure() {
        return exposure;
    }

    public void setExposure(Exposure exposure) {
        this.exposure = exposure;
    }

    public String getForum_name() {
        return forum_name;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public int getGood_answer() {
        return good_answer;
    }

    public void setGood_answer(int good_answer) {
        this.good_answer = good_answer;
    }

    public String getGood_answer_pid() {
        return good_answer_pid;
    }

    public void setGood_answer_pid(String good_answer_pid) {
        this.good_answer_pid = good_answer_pid;
    }

    public List<RichLinkModel> getHighlight() {
        return highlight;
    }

    public void setHighlight(List<RichLinkModel> highlight) {
        this.highlight = highlight;
    }

    public int getHistory_vote() {
        return history_vote;
    }

    public void setHistory_vote(int history_vote) {
        this.history_vote = history_vote;
    }

    public int getIf_hot_vote() {
        return if_hot_vote;
    }

    public void setIf_hot_vote(int if_hot_vote) {
        this.if_hot_vote = if_hot_vote;
    }

    public List<ImageModel> getImg() {
        return img;
    }

    public void setImg(List<ImageModel> img) {
        this.img = img;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public InformationModel getInformation() {
        return information;
    }

    public void setInformation(InformationModel information) {
        this.information = information;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public String getSon_manager_power() {
        return son_manager_power;
    }

    public void setSon_manager_power(String son_manager_power) {
        this.son_manager_power = son_manager_power;
    }

    public String getLast_post_time() {
        return last_post_time;
    }

    public void setLast_post_time(String last_post_time) {
        this.last_post_time = last_post_time;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<TopicVideo> getLong_video() {
        return long_video;
    }

    public void setLong_video(List<TopicVideo> long_video) {
        this.long_video = long_video;
    }

    public List<TopicVideo> getShort_video() {
        return short_video;
    }

    public void setShort_video(List<TopicVideo> short_video) {
        this.short_video = short_video;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getRefferr() {
        return refferr;
    }

    public void setRefferr(String refferr) {
        this.refferr = refferr;
    }

    public Reviewing getReviewing() {
        return reviewing;
    }

    public void setReviewing(Reviewing reviewing) {
        this.reviewing = reviewing;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public List<Sound> getSound() {
        return sound;
    }

    public void setSound(List<Sound> sound) {
        this.sound = sound;
    }

    public List<TagWrapper> getTags() {
        return tags;
    }

    public void setTags(List<TagWrapper> tags) {
        this.tags = tags;
    }

    public String getTfid() {
        return tfid;
    }

    public void setTfid(String tfid) {
        this.tfid = tfid;
    }

    public int getTopic_status() {
        return topic_status;
    }

    public void setTopic_status(int topic_status) {
        this.topic_status = topic_status;
    }

    public List<UserVote> getUser_vote() {
        return user_vote;
    }

    public void setUser_vote(List<UserVote> user_vote) {
        this.user_vote = user_vote;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public List<VoteOptions> getVote_options() {
        return vote_options;
    }

    public void setVote_options(List<VoteOptions> vote_options) {
        this.vote_options = vote_options;
    }

    /**
     * Static and takes the code as an argument, so a bare type int can be tested without a model.
     * For example, isPkType(0x8100) is true, and that same code also passes isAskType.
     */
    public static boolean isPkType(int type) {
        return (type & 0x8000) != 0;
    }

    /**
     * Tests only bit 0x100, so type 0x108 gives true and type 0x8 gives false.
     */
    public boolean isAskType() {
        return (type & 0x100) != 0;
    }

    /**
     * Tests only bit 0x80, so 0x180 counts as both an activity and a question.
     */
    public boolean isActivityType() {
        return (type & 0x80) != 0;
    }

    /**
     * Tests only bit 0x200; unlike isPkType, it reads this model's own type field.
     */
    public boolean isInforType() {
        return (type & 0x200) != 0;
    }

    /**
     * 投票信息
     */
    public static class Vote {
        /**
         * Vote has getters only and no setters; Gson fills these fields when a topic is rebuilt
         * from a parcel.
         */
        public String fid;
        public String tid;
        public String vid;
        public int vote_type;
        public int st;

        public String getFid() {
            return fid;
        }

        public String getTid() {
            return tid;
        }

        public String getVid() {
            return vid;
        }

        public int getVote_type() {
            return vote_type;
        }

        public int getSt() {
            return st;
        }
    }

    /**
     * 投票选项
     */
    public static class VoteOptions {
        public String oid;
        public String name;
        public String content;
        public String color;
        public String price;
        public String url;
        public String model;
        public String yc_car_id;
        /**
         * The only option field with a setter, so the count can be changed in place on a held
         * option.
         */
        public int user_count;

        public String getOid() {
            return oid;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public String getPrice() {
            return price;
        }

        public String getUrl() {
            return url;
        }

        public String getModel() {
            return model;
        }

        public String getYc_car_id() {
            return yc_car_id;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }
    }

    /**
     * 当前用户投出的一票
     */
    public static class UserVote {
        public String oid;
        public String vid;

        /**
         * oid and vid use the same field names as VoteOptions.oid and Vote.vid.
         */
        public String getOid() {
            return oid;
        }

        public String getVid() {
            return vid;
        }
    }

    /**
     * 审核中的提示
     */
    public static class Reviewing {
        /**
         * Kept as a String, not a boolean, so callers compare its text.
         */
        public String isReviewing;
        public String reviewingTips;
        public String reviewingShareTips;
    }

    /**
     * 曝光台信息
     */
    public static class Exposure {
        /**
         * Like Reviewing, Sound and ApplyType, this class has public fields only and no accessors.
         */
        public String carno;
        public String des;
    }

    /**
     * 帖子中的音乐
     */
    public static class Sound {
        public String url;
        public String title;
        public String author;
        public String cover;
    }

    /**
     * 申请按钮（如申请成为大玩家）
     */
    public static class ApplyType {
        public String title;
        /**
         * This type is a String, unlike the int bit set that holds the topic's own type.
         */
        public String type;
    }

    /**
     * media has this getter but no setter.
     */
    public Media getMedia() {
        return media;
    }

    /** Handed to the composer as its JSON form, the form the server sends it in. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serializes every non-transient field into this one string, nested lists and models
        // included, so the parcel grows with the topic's content. The matching read must take
        // exactly one string back.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a creator under this exact name, and Android finds it by reflection.
     */
    public static final Creator<ForumTopicModel> CREATOR = new Creator<ForumTopicModel>() {
        @Override
        public ForumTopicModel createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel and builds a fresh instance through
            // Gson, so the receiver gets a new object rather than the sender's. A null string
            // makes Gson return null.
            return new Gson().fromJson(in.readString(), ForumTopicModel.class);
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            // Elements start null.
            return new ForumTopicModel[size];
        }
    };
}
