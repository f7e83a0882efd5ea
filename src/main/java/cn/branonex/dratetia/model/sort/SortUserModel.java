/*
 * Plain bean for one ranking entry, holding user, forum and ranking fields in private storage
 * behind matching getters and setters. Nothing is computed or checked, so every value reads back
 * exactly as set, and unset ones stay at 0 or null. Accessor names keep the snake_case of their
 * fields, so a field and its accessors are renamed together.
 */
package cn.branonex.dratetia.model.sort;

public class SortUserModel {
    /**
     * Stored as an int, not a boolean; any int value is accepted and no range is enforced.
     */
    private int auth;
    private String avatar;
    private String ctime;
    /**
     * Identifiers such as fid, id and uid are Strings, so compare them with equals, not ==, and
     * they keep any leading zeros they arrive with.
     */
    private String fid;
    private int first_time_top_100;
    private String forum_name;
    private int fuel_action_num;
    private String id;
    /**
     * The is_ fields are plain ints rather than booleans; nothing here limits them to 0 or 1, so a
     * caller deciding on them chooses its own test.
     */
    private int is_following;
    private int is_ignore;
    private int is_join;
    private int kernel_topic_num;
    private int level;
    private String manager_nick;
    private String name;
    private int new_fan_num;
    private String nick;
    private int perfect_topic_num;
    private String picture;
    private int post_num;
    /**
     * rank, rank_change, score and score_change are held as text even where they look numeric;
     * sort or compare them after parsing, since string order puts "10" before "9".
     */
    private String rank;
    private String rank_change;
    private int reg_day_diff;
    private String score;
    private String score_change;
    private int top_need;
    private int topic_num;
    private String uid;

    /**
     * Getters return the stored field directly; a String getter returns null until its setter has
     * filled it.
     */
    public int getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCtime() {
        return ctime;
    }

    public String getFid() {
        return fid;
    }

    public int getFirst_time_top_100() {
        return first_time_top_100;
    }

    public String getForum_name() {
        return forum_name;
    }

    public int getFuel_action_num() {
        return fuel_action_num;
    }

    public String getId() {
        return id;
    }

    public int getIs_following() {
        return is_following;
    }

    public int getIs_ignore() {
        return is_ignore;
    }

    public int getIs_join() {
        return is_join;
    }

    public int getKernel_topic_num() {
        return kernel_topic_num;
    }

    public int getLevel() {
        return level;
    }

    public String getManager_nick() {
        return manager_nick;
    }

    public String getName() {
        return name;
    }

    public int getNew_fan_num() {
        return new_fan_num;
    }

    public String getNick() {
        return nick;
    }

    public int getPerfect_topic_num() {
        return perfect_topic_num;
    }

    public String getPicture() {
        return picture;
    }

    public int getPost_num() {
        return post_num;
    }

    /**
     * Returns the rank as text; an entry with no rank set yields null, so guard before parsing it
     * as a number.
     */
    public String getRank() {
        return rank;
    }

    public String getRank_change() {
        return rank_change;
    }

    public int getReg_day_diff() {
        return reg_day_diff;
    }

    public String getScore() {
        return score;
    }

    public String getScore_change() {
        return score_change;
    }

    public int getTop_need() {
        return top_need;
    }

    public int getTopic_num() {
        return topic_num;
    }

    /**
     * Returns the same reference last passed to setUid, or null when it was never set.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Setters store the argument without validation; null is accepted for every String field and
     * replaces the previous value.
     */
    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFirst_time_top_100(int first_time_top_100) {
        this.first_time_top_100 = first_time_top_100;
    }

    public void setForum_name(String forum_name) {
        this.forum_name = forum_name;
    }

    public void setFuel_action_num(int fuel_action_num) {
        this.fuel_action_num = fuel_action_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public void setIs_ignore(int is_ignore) {
        this.is_ignore = is_ignore;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public void setKernel_topic_num(int kernel_topic_num) {
        this.kernel_topic_num = kernel_topic_num;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setManager_nick(String manager_nick) {
        this.manager_nick = manager_nick;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_fan_num(int new_fan_num) {
        this.new_fan_num = new_fan_num;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPerfect_topic_num(int perfect_topic_num) {
        this.perfect_topic_num = perfect_topic_num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPost_num(int post_num) {
        this.post_num = post_num;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRank_change(String rank_change) {
        this.rank_change = rank_change;
    }

    public void setReg_day_diff(int reg_day_diff) {
        this.reg_day_diff = reg_day_diff;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScore_change(String score_change) {
        this.score_change = score_change;
    }

    public void setTop_need(int top_need) {
        this.top_need = top_need;
    }

    public void setTopic_num(int topic_num) {
        this.topic_num = topic_num;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
