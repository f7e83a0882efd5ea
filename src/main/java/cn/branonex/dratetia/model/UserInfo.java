/*
 * Holds one user's profile, with counts, car and city data, forum and group roles, badges and
 * share data, and lets it pass between Android components as a Parcelable. The @SerializedName
 * annotation shows Gson fills it from JSON, so each field name must match its JSON key unless it
 * is annotated. Identity rests on uid alone, through equals and hashCode. A few methods derive
 * display values from the raw fields: getBeizName, getGroup_nickOrBeiz, isMan, isWoman and isAuth.
 * CREATOR.createFromParcel must read exactly what writeToParcel writes, in the same order and with
 * the same types, and each nested Parcelable keeps the same rule for its own fields.
 */
package cn.branonex.dratetia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.forum.CommuniateActionModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.login.CarAuthenticationInfo;
import cn.branonex.dratetia.model.star.AdmiresLevelModel;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 用户信息
public class UserInfo implements Parcelable {

    /**
     * String codes, not ints. The three values "0", "1" and "2" are the forms admin_type takes as
     * text, so a comparison against them has to use equals() and not ==.
     */
    public static final String ADMIN_TYPE_NORMAL = "0";// 0:普通
    public static final String ADMIN_TYPE_MANAGER = "1";// 1:管理
    public static final String ADMIN_TYPE_YUNYHING = "2";// 2:运营
    /**
     * Both flags are written first in the parcel, each as a single byte, and they are restored on
     * the other side. Nothing else in this class sets or reads them beyond their accessors.
     */
    private boolean isSelected, isUpdated_bis;
    /**
     * Every field in this list is written and read with writeString/readString, including
     * numeric-looking values such as gold, exp and the follower totals. They stay text, and code
     * that does arithmetic on them has to parse them and cope with null or empty values.
     */
    private String uid, nick, sign, reg_ip, reg_time, reg_openid, type, identity, gold, topics, posts, kernels, favorites,
            exp, sex, avatar, admires, gods, imgs, forums, invite_code, ctime, cartype,
            cityid, city_name, phone, last_topic_time, level_up_percent, car_name,
            wallpaper, carno, fuel_time, small_logo, small_logo_h, small_logo_w, actCodeNums, actCodeHint, admin_type, birthday, change_carnum, pinyinStr, friend_time, name,
            following_total, follower_total, no_speech_hint, need_exp, order_tag;
    /**
     * lng and lat are kept as strings. In the parcel, lat is written before lng, so the reader
     * must keep that order even though this declaration lists lng first.
     */
    private String lng, lat, reason, status, rfu_reason, id, no, group_nick, join_time, popularity, prefix, group_num, act_num, act_group_num, city_fid, band_fid, star_type;
    private String last_seven_money, num, word;
    /**
     * Flags and counts that are parceled with writeInt/readInt. A value the server omits stays 0,
     * so "unset" and "0" cannot be told apart in these fields.
     */
    private int gold_up, exp_up, group_manage, auth, is_helper, is_manager, rank, speech_enable, is_following, is_follower, is_ignore, is_son_manager, power, group_identity, is_member;
    private int if_online, wallpaper_num, admires_num, is_ban, driving_years;
    private float win_percent;
    private int level, secure_level, is_carzone, ifadmired, carzone_car, maxUploadPic, adopts, today, yesterday;
    /**
     * A public field, yet it is still written to the parcel and restored, between popularity and
     * if_need_phone.
     */
    public int need_card;
    /**
     * Maps a key to a list of forums, through getAdmin/setAdmin. It is not written to the parcel,
     * so an unparceled copy has null here.
     */
    private HashMap<String, ArrayList<ForumModel>> admin;
    /** The forums of the user's cars; not written to the parcel. */
    private List<ForumModel> host_forum;
    private long remain_time;
    private long last_msg_time;
    private float fuel_percent;
    private CommuniateActionModel received_action;
    private AdmiresLevelModel admires_level;
    private List<IdentityModel> identitys;
    /**
     * Starts as an empty list, not null. It is not parceled, but the receiving side builds its
     * object with new UserInfo(), so a copy made from a parcel also gets an empty list and callers
     * can iterate without a null check, unless setLast_imgs or the JSON stores null.
     */
    private List<ImageModel> last_imgs = new ArrayList<ImageModel>();
    /**
     * The JSON key "user_identity" fills this camel-case field. Renaming the field is harmless,
     * but changing the annotation value breaks the mapping.
     */
    @SerializedName("user_identity")
    public UserIdentity userIdentity;
    /**
     * Not written to the parcel, so it is 0 on any copy made from a parcel.
     */
    public int labelExist;
    /**
     * Written last in the parcel with writeTypedList and read back with
     * createTypedArrayList(UserIdentity.CREATOR). A null list round-trips as null, and an empty
     * list as an empty list.
     */
    public List<UserIdentity> label_identity;
    /**
     * VIP flag ("1" for a VIP), its badge, and the scheme the avatar opens; not written to the parcel.
     */
    public String vip, vipLogo, headUrl;
    /**
     * Neither medal is written to the parcel, so both are null after unparceling, even when the
     * source object had them.
     */
    private Medal identity_auth, ask_daren;
    /**
     * Exposed through getMedal/setMedal rather than accessors named after the field. It is
     * parceled as a typed list of Medal.
     */
    private List<Medal> identity_medal;
    /**
     * Parceled as a typed list of PersonTag, right after identity_medal.
     */
    private List<PersonTag> user_title;
    /**
     * Defaults to -1 rather than 0, so a response that omits the value stays distinct from an
     * explicit 0. It is parceled, so the -1 survives the round trip.
     */
    public int if_need_phone = -1;
    /** The register flow carries the SMS code here until the info is submitted. */
    public String captcha;
    /**
     * It has a getter but no setter in this class, so it is filled only by deserialization, and it
     * is not written to the parcel.
     */
    private String category_id;
    /**
     * Not parceled, so it comes back null on the receiving side.
     */
    private CarAuthenticationInfo apply;
    /**
     * Written near the end of the parcel with writeParcelable. Null is allowed and reads back as
     * null.
     */
    private ShareInfoModel share;//分享对象

    /**
     * Two users are equal when their uid values are equal, whatever their other fields hold. For
     * example, two objects with uid "42" and different nicks are equal, so a HashSet keeps only
     * one of them.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // instanceof also accepts subclasses, so a subclass instance with the same uid compares
        // equal.
        if (!(o instanceof UserInfo)) {
            return false;
        }

        // TextUtils.equals treats two nulls as equal, so any two instances that both lack a uid
        // are equal to each other.
        String uid = getUid();
        return TextUtils.equals(uid, ((UserInfo) o).getUid());
    }

    /**
     * Agrees with equals: objects with equal uid strings get equal hashes, as HashMap and HashSet
     * require.
     */
    @Override
    public int hashCode() {
        String uid = getUid();
        // A null uid hashes to 0. That matches equals, where all null-uid instances are equal to
        // one another.
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * A boolean flag that is carried through the parcel as a byte, 1 for true and 0 for false.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isUpdated_bis() {
        return isUpdated_bis;
    }

    public void setUpdated_bis(boolean isUpdated_bis) {
        this.isUpdated_bis = isUpdated_bis;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    // 有备注名时优先返回备注名，否则返回昵称
    public String getBeizName() {
        // Looks up whatever AppInitializer has cached under this user's uid. The result depends
        // only on uid, not on any field changed afterwards.
        String beiz = AppInitializer.getCachedValue(uid);
        // isEmpty covers both null and "", so a cached empty string also falls back to nick. For
        // example, with a cached "Uncle" it returns "Uncle", and with nothing cached it returns
        // the nick; that nick may itself be null.
        if (TextUtils.isEmpty(beiz)) {
            return nick;
        } else {
            return beiz;
        }
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public void setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_openid() {
        return reg_openid;
    }

    public void setReg_openid(String reg_openid) {
        this.reg_openid = reg_openid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getKernels() {
        return kernels;
    }

    public void setKernels(String kernels) {
        this.kernels = kernels;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getGods() {
        return gods;
    }

    public void setGods(String gods) {
        this.gods = gods;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getForums() {
        return forums;
    }

    public void setForums(String forums) {
        this.forums = forums;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(int is_ban) {
        this.is_ban = is_ban;
    }

    public String getPhone() {
        return phone;
    }

    /** The car category the user chose; empty or "0" when none is set. */
    public String getCategory_id() {
        return category_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLast_topic_time() {
        return last_topic_time;
    }

    public void setLast_topic_time(String last_topic_time) {
        this.last_topic_time = last_topic_time;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made by a caller show up in this
     * object.
     */
    public HashMap<String, ArrayList<ForumModel>> getAdmin() {
        return admin;
    }

    /**
     * Like getAdmin, this returns the live list, and it is null after unparceling because the list
     * is not written.
     */
    public List<ForumModel> getHost_forum() {
        return host_forum;
    }

    public void setHost_forum(List<ForumModel> host_forum) {
        this.host_forum = host_forum;
    }

    public void setAdmin(HashMap<String, ArrayList<ForumModel>> admin) {
        this.admin = admin;
    }

    public String getNeed_exp() {
        return need_exp;
    }

    public void setNeed_exp(String need_exp) {
        this.need_exp = need_exp;
    }

    /**
     * Parceled as an int right after level_up_percent.
     */
    public int getDriving_years() {
        return driving_years;
    }

    public void setDriving_years(int driving_years) {
        this.driving_years = driving_years;
    }

    public String getLevel_up_percent() {
        return level_up_percent;
    }

    public void setLevel_up_percent(String level_up_percent) {
        this.level_up_percent = level_up_percent;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public int getSecure_level() {
        return secure_level;
    }

    public void setSecure_level(int secure_level) {
        this.secure_level = secure_level;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public int getIs_helper() {
        return is_helper;
    }

    public void setIs_helper(int is_helper) {
        this.is_helper = is_helper;
    }

    /**
     * A float that is parceled with writeFloat/readFloat. It is 0.0 when the server omits it.
     */
    public float getFuel_percent() {
        return fuel_percent;
    }

    public void setFuel_percent(float fuel_percent) {
        this.fuel_percent = fuel_percent;
    }

    public String getFuel_time() {
        return fuel_time;
    }

    public void setFuel_time(String fuel_time) {
        this.fuel_time = fuel_time;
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

    public int getGold_up() {
        return gold_up;
    }

    public void setGold_up(int gold_up) {
        this.gold_up = gold_up;
    }

    public int getExp_up() {
        return exp_up;
    }

    public void setExp_up(int exp_up) {
        this.exp_up = exp_up;
    }

    public String getActCodeNums() {
        return actCodeNums;
    }

    public void setActCodeNums(String actCodeNums) {
        this.actCodeNums = actCodeNums;
    }

    public String getActCodeHint() {
        return actCodeHint;
    }

    public void setActCodeHint(String actCodeHint) {
        this.actCodeHint = actCodeHint;
    }

    public String getAdmin_type() {
        return admin_type;
    }

    public void setAdmin_type(String admin_type) {
        this.admin_type = admin_type;
    }

    public int getAdopts() {
        return adopts;
    }

    public void setAdopts(int adopts) {
        this.adopts = adopts;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getChange_carnum() {
        return change_carnum;
    }

    public void setChange_carnum(String change_carnum) {
        this.change_carnum = change_carnum;
    }

    /**
     * True only for the exact string "1". isMan and isWoman are both false for null, for any other
     * value, and for a padded form such as " 1".
     */
    public boolean isMan() {
        return "1".equals(sex);
    }

    /**
     * True only for "0". This is a different test from "not a man": an empty or unknown sex makes
     * this method and isMan both return false.
     */
    public boolean isWoman() {
        return "0".equals(sex);
    }

    public int getSpeech_enable() {
        return speech_enable;
    }

    public void setSpeech_enable(int speech_enable) {
        this.speech_enable = speech_enable;
    }

    public String getNo_speech_hint() {
        return no_speech_hint;
    }

    public void setNo_speech_hint(String no_speech_hint) {
        this.no_speech_hint = no_speech_hint;
    }

    public String getPinyinStr() {
        return pinyinStr;
    }

    public void setPinyinStr(String pinyinStr) {
        this.pinyinStr = pinyinStr;
    }

    public String getFriend_time() {
        return friend_time;
    }

    public void setFriend_time(String friend_time) {
        this.friend_time = friend_time;
    }

    public String getFollowing_total() {
        return following_total;
    }

    public void setFollowing_total(String following_total) {
        this.following_total = following_total;
    }

    public String getFollower_total() {
        return follower_total;
    }

    public void setFollower_total(String follower_total) {
        this.follower_total = follower_total;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(int is_follower) {
        this.is_follower = is_follower;
    }

    public int getIs_ignore() {
        return is_ignore;
    }

    public void setIs_ignore(int is_ignore) {
        this.is_ignore = is_ignore;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getGroup_identity() {
        return group_identity;
    }

    public void setGroup_identity(int group_identity) {
        this.group_identity = group_identity;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRfu_reason() {
        return rfu_reason;
    }

    public void setRfu_reason(String rfu_reason) {
        this.rfu_reason = rfu_reason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getGroup_manage() {
        return group_manage;
    }

    public void setGroup_manage(int group_manage) {
        this.group_manage = group_manage;
    }

    public String getGroup_nick() {
        return group_nick;
    }

    public void setGroup_nick(String group_nick) {
        this.group_nick = group_nick;
    }

    // 群昵称为空时取备注名
    public String getGroup_nickOrBeiz() {
        // A three-step fallback. A non-empty group nick wins; otherwise the cached remark is used,
        // and otherwise the plain nick. For example, with group_nick "" and no cached remark it
        // returns nick.
        if (TextUtils.isEmpty(group_nick)) {
            return getBeizName();
        } else
            return group_nick;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Medal getAsk_daren() {
        return ask_daren;
    }

    public void setAsk_daren(Medal ask_daren) {
        this.ask_daren = ask_daren;
    }

    public String getLast_seven_money() {
        return last_seven_money;
    }

    public void setLast_seven_money(String last_seven_money) {
        this.last_seven_money = last_seven_money;
    }

    public int getIs_carzone() {
        return is_carzone;
    }

    public void setIs_carzone(int is_carzone) {
        this.is_carzone = is_carzone;
    }

    public String getStar_type() {
        return star_type;
    }

    public void setStar_type(String star_type) {
        this.star_type = star_type;
    }

    public int getIf_online() {
        return if_online;
    }

    public void setIf_online(int if_online) {
        this.if_online = if_online;
    }

    public int getWallpaper_num() {
        return wallpaper_num;
    }

    public void setWallpaper_num(int wallpaper_num) {
        this.wallpaper_num = wallpaper_num;
    }

    public String getAct_num() {
        return act_num;
    }

    public void setAct_num(String act_num) {
        this.act_num = act_num;
    }

    public String getAct_group_num() {
        return act_group_num;
    }

    public void setAct_group_num(String act_group_num) {
        this.act_group_num = act_group_num;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public int getMaxUploadPic() {
        return maxUploadPic;
    }

    public void setMaxUploadPic(int maxUploadPic) {
        this.maxUploadPic = maxUploadPic;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public CommuniateActionModel getReceived_action() {
        return received_action;
    }

    public void setReceived_action(CommuniateActionModel received_action) {
        this.received_action = received_action;
    }

    public String getCity_fid() {
        return city_fid;
    }

    public void setCity_fid(String city_fid) {
        this.city_fid = city_fid;
    }

    public String getBand_fid() {
        return band_fid;
    }

    public void setBand_fid(String band_fid) {
        this.band_fid = band_fid;
    }

    public List<IdentityModel> getIdentitys() {
        return identitys;
    }

    public void setIdentitys(List<IdentityModel> identitys) {
        this.identitys = identitys;
    }

    /**
     * Non-null unless something stores null, because the field starts as an empty list.
     */
    public List<ImageModel> getLast_imgs() {
        return last_imgs;
    }

    public void setLast_imgs(List<ImageModel> last_imgs) {
        this.last_imgs = last_imgs;
    }

    /**
     * A long, parceled with writeLong between group_manage and group_num.
     */
    public long getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    /**
     * A float, parceled right after admires_num.
     */
    public float getWin_percent() {
        return win_percent;
    }

    public void setWin_percent(float win_percent) {
        this.win_percent = win_percent;
    }

    /**
     * Parceled as a long right after admires_level.
     */
    public long getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }

    public int getAdmires_num() {
        return admires_num;
    }

    public void setAdmires_num(int admires_num) {
        this.admires_num = admires_num;
    }

    public int getIfadmired() {
        return ifadmired;
    }

    public void setIfadmired(int ifadmired) {
        this.ifadmired = ifadmired;
    }

    public AdmiresLevelModel getAdmires_level() {
        return admires_level;
    }

    public void setAdmires_level(AdmiresLevelModel admires_level) {
        this.admires_level = admires_level;
    }

    /**
     * Despite the "is" prefix this returns the int code, not a boolean: -1 when never set,
     * otherwise whatever value was stored.
     */
    public int isIf_need_phone() {
        return if_need_phone;
    }

    public void setIf_need_phone(int ifNeedPhone) {
        if_need_phone = ifNeedPhone;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    /**
     * Only the exact value 1 counts as authenticated. 0, 2 and any other value all give false.
     */
    public boolean isAuth() {
        return getAuth() == 1;
    }

    public Medal getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(Medal identity_auth) {
        this.identity_auth = identity_auth;
    }

    /**
     * These accessors read and write the identity_medal field, so JSON fills it under the key
     * "identity_medal", not "medal".
     */
    public List<Medal> getMedal() {
        return identity_medal;
    }

    public void setMedal(List<Medal> identity_medal) {
        this.identity_medal = identity_medal;
    }

    public CarAuthenticationInfo getApply() {
        return apply;
    }

    public void setApply(CarAuthenticationInfo apply) {
        this.apply = apply;
    }

    public ShareInfoModel getShare() {
        return share;
    }

    public void setShare(ShareInfoModel share) {
        this.share = share;
    }

    /**
     * Parceled as an int right after is_carzone.
     */
    public int getCarzone_car() {
        return carzone_car;
    }

    public void setCarzone_car(int carzone_car) {
        this.carzone_car = carzone_car;
    }


    /**
     * The list of PersonTag badges. It is parceled after identity_medal.
     */
    public List<PersonTag> getUser_title() {
        return user_title;
    }

    public void setUser_title(List<PersonTag> user_title) {
        this.user_title = user_title;
    }

    public String getOrder_tag() {
        return order_tag;
    }

    public void setOrder_tag(String order_tag) {
        this.order_tag = order_tag;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * A badge made of two strings. It is parceled as title, then color, and needs no other state.
     */
    public static class PersonTag implements Parcelable {
        private String title;
        private String color;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Used by UserInfo's createTypedArrayList to rebuild user_title. Its name must stay
         * CREATOR, which Parcelable requires.
         */
        public static final Parcelable.Creator<PersonTag> CREATOR = new Creator<PersonTag>() {
            public PersonTag[] newArray(int size) {
                return new PersonTag[size];
            }

            public PersonTag createFromParcel(Parcel source) {
                // The creator builds the tag with the default constructor and assigns private
                // fields directly. That works because the anonymous class is nested inside
                // PersonTag.
                PersonTag td = new PersonTag();
                td.title = source.readString();
                td.color = source.readString();
                return td;
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order must match createFromParcel: title first, then color. Swapping the two would
         * silently swap the values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(color);
        }
    }

    /**
     * A medal with five strings, seven ints and one trailing string: thirteen fields. It is
     * parceled as a flat sequence whose order must be identical in both directions.
     */
    public static class Medal implements Parcelable {
        private String big_icon;
        private int id;
        private int cate_id;
        private String name;
        private int if_can_auth;
        private int if_honor;
        private int if_hide;
        private int status;
        private String color;
        private String icon;
        private String title;
        private String tip;
        private String content;

        public String getBig_icon() {
            return big_icon;
        }

        public void setBig_icon(String big_icon) {
            this.big_icon = big_icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIf_can_auth() {
            return if_can_auth;
        }

        public void setIf_can_auth(int if_can_auth) {
            this.if_can_auth = if_can_auth;
        }

        public int getIf_honor() {
            return if_honor;
        }

        public void setIf_honor(int if_honor) {
            this.if_honor = if_honor;
        }

        public int getIf_hide() {
            return if_hide;
        }

        public void setIf_hide(int if_hide) {
            this.if_hide = if_hide;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public static final Parcelable.Creator<Medal> CREATOR = new Creator<Medal>() {
            public Medal[] newArray(int size) {
                return new Medal[size];
            }

            // The reads mirror writeToParcel one for one: big_icon, then four ints, then name, and
            // so on. Changing a type (readInt vs readString) or the order shifts every later
            // field.
            public Medal createFromParcel(Parcel source) {
                Medal td = new Medal();
                td.big_icon = source.readString();
                td.id = source.readInt();
                td.cate_id = source.readInt();
                td.name = source.readString();
                td.if_can_auth = source.readInt();
                td.if_honor = source.readInt();
                td.if_hide = source.readInt();
                td.status = source.readInt();
                td.color = source.readString();
                td.icon = source.readString();
                td.title = source.readString();
                td.tip = source.readString();
                td.content = source.readString();
                return td;
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each field is written in the exact order createFromParcel reads it. A field added to
         * Medal has to be appended in both places at the same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(big_icon);
            dest.writeInt(id);
            dest.writeInt(cate_id);
            dest.writeString(name);
            dest.writeInt(if_can_auth);
            dest.writeInt(if_honor);
            dest.writeInt(if_hide);
            dest.writeInt(status);
            dest.writeString(color);
            dest.writeString(icon);
            dest.writeString(title);
            dest.writeString(tip);
            dest.writeString(content);
        }
    }

    /**
     * Rebuilds a UserInfo from a parcel written by writeToParcel. Android finds this through the
     * public static field CREATOR, so the name and modifiers must stay.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

        public UserInfo createFromParcel(Parcel source) {
            // The plain constructor runs the field initializers first, giving last_imgs an empty
            // list and if_need_phone -1. Every field that is not read below keeps that default or
            // null.
            UserInfo userInfo = new UserInfo();
            // Each boolean comes back from a single byte, so a written 1 becomes true and a
            // written 0 becomes false.
            userInfo.isSelected = source.readByte() != 0;
            userInfo.isUpdated_bis = source.readByte() != 0;
            // From here on every read matches writeToParcel step for step. For example, level is
            // the first int and sits after forums in both methods, not where it is declared.
            userInfo.uid = source.readString();
            userInfo.nick = source.readString();
            userInfo.sign = source.readString();
            userInfo.reg_ip = source.readString();
            userInfo.reg_time = source.readString();
            userInfo.reg_openid = source.readString();
            userInfo.type = source.readString();
            userInfo.identity = source.readString();
            userInfo.gold = source.readString();
            userInfo.topics = source.readString();
            userInfo.posts = source.readString();
            userInfo.kernels = source.readString();
            userInfo.favorites = source.readString();
            userInfo.exp = source.readString();
            userInfo.sex = source.readString();
            userInfo.avatar = source.readString();
            userInfo.admires = source.readString();
            userInfo.gods = source.readString();
            userInfo.imgs = source.readString();
            userInfo.forums = source.readString();
            userInfo.level = source.readInt();
            userInfo.invite_code = source.readString();
            userInfo.ctime = source.readString();
            userInfo.cartype = source.readString();
            userInfo.cityid = source.readString();
            userInfo.city_name = source.readString();
            userInfo.is_ban = source.readInt();
            userInfo.phone = source.readString();
            userInfo.last_topic_time = source.readString();
            userInfo.need_exp = source.readString();
            userInfo.level_up_percent = source.readString();
            userInfo.driving_years = source.readInt();
            userInfo.wallpaper = source.readString();
            userInfo.secure_level = source.readInt();
            userInfo.car_name = source.readString();
            userInfo.carno = source.readString();
            userInfo.is_manager = source.readInt();
            userInfo.is_helper = source.readInt();
            // readFloat matches the writeFloat of fuel_percent. Reading it as an int would
            // misalign everything after it.
            userInfo.fuel_percent = source.readFloat();
            userInfo.fuel_time = source.readString();
            userInfo.small_logo = source.readString();
            userInfo.small_logo_h = source.readString();
            userInfo.small_logo_w = source.readString();
            userInfo.gold_up = source.readInt();
            userInfo.exp_up = source.readInt();
            userInfo.actCodeNums = source.readString();
            userInfo.actCodeHint = source.readString();
            userInfo.admin_type = source.readString();
            userInfo.rank = source.readInt();
            userInfo.birthday = source.readString();
            userInfo.change_carnum = source.readString();
            userInfo.speech_enable = source.readInt();
            userInfo.no_speech_hint = source.readString();
            userInfo.pinyinStr = source.readString();
            userInfo.friend_time = source.readString();
            userInfo.name = source.readString();
            userInfo.following_total = source.readString();
            userInfo.follower_total = source.readString();
            userInfo.is_following = source.readInt();
            userInfo.is_follower = source.readInt();
            userInfo.is_ignore = source.readInt();
            userInfo.auth = source.readInt();
            userInfo.is_son_manager = source.readInt();
            userInfo.power = source.readInt();
            userInfo.reason = source.readString();
            userInfo.status = source.readString();
            userInfo.rfu_reason = source.readString();
            userInfo.id = source.readString();
            userInfo.no = source.readString();
            userInfo.prefix = source.readString();
            userInfo.group_manage = source.readInt();
            // A long takes eight bytes. Mixing it up with readInt would misread every later field.
            userInfo.last_msg_time = source.readLong();
            userInfo.group_num = source.readString();
            userInfo.act_num = source.readString();
            userInfo.act_group_num = source.readString();
            userInfo.lat = source.readString();
            userInfo.lng = source.readString();
            userInfo.city_fid = source.readString();
            userInfo.band_fid = source.readString();
            // Returns null when the writer wrote a null list, because writeTypedList records -1
            // for it, and otherwise rebuilds each element with IdentityModel.CREATOR.
            userInfo.identitys = source
                    .createTypedArrayList(IdentityModel.CREATOR);
            userInfo.star_type = source.readString();
            userInfo.last_seven_money = source.readString();
            userInfo.if_online = source.readInt();
            userInfo.wallpaper_num = source.readInt();
            userInfo.admires_num = source.readInt();
            userInfo.win_percent = source.readFloat();
            userInfo.ifadmired = source.readInt();
            // The class loader lets readParcelable find the class named in the stream. A null
            // written by writeParcelable reads back as null.
            userInfo.admires_level = source
                    .readParcelable(AdmiresLevelModel.class.getClassLoader());
            userInfo.remain_time = source.readLong();
            userInfo.group_nick = source.readString();
            userInfo.order_tag = source.readString();
            userInfo.group_identity = source.readInt();
            userInfo.is_member = source.readInt();
            userInfo.join_time = source.readString();
            userInfo.popularity = source.readString();
            // need_card and if_need_phone are read back-to-back as ints, so the -1 default from
            // the constructor is replaced by the value that was written.
            userInfo.need_card = source.readInt();
            userInfo.if_need_phone = source.readInt();
            userInfo.is_carzone = source.readInt();
            userInfo.carzone_car = source.readInt();
            // Medal and PersonTag lists are rebuilt through the CREATORs defined above. A list of
            // two medals comes back as an ArrayList of two new Medal objects.
            userInfo.identity_medal = source.createTypedArrayList(Medal.CREATOR);
            userInfo.user_title = source.createTypedArrayList(PersonTag.CREATOR);
            userInfo.num = source.readString();
            userInfo.word = source.readString();
            userInfo.maxUploadPic = source.readInt();
            userInfo.adopts = source.readInt();
            userInfo.today = source.readInt();
            userInfo.yesterday = source.readInt();
            // userIdentity and share are read as optional single Parcelables, and either can be
            // null.
            userInfo.userIdentity = source.readParcelable(UserIdentity.class.getClassLoader());
            userInfo.share = source.readParcelable(ShareInfoModel.class.getClassLoader());
            // This is the last read and matches the last write. Anything appended to writeToParcel
            // needs a matching read after this line.
            userInfo.label_identity = source.createTypedArrayList(UserIdentity.CREATOR);
            // Fields never written, such as admin, host_forum, vip, captcha and category_id, are
            // left null or default here.
            return userInfo;
        }
    };

    /**
     * 0 signals that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes about one hundred and twenty values in a fixed order, and createFromParcel reads them
     * back in that order. Strings, ints, floats and longs must use the matching read call for each
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans have no dedicated Parcel call here, so each is stored as a byte: 1 for true, 0
        // for false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isUpdated_bis ? 1 : 0));
        // The rest of the sequence mirrors the reader. For example, is_ban is written as an int
        // between city_name and phone, so the reader expects exactly that.
        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(sign);
        dest.writeString(reg_ip);
        dest.writeString(reg_time);
        dest.writeString(reg_openid);
        dest.writeString(type);
        dest.writeString(identity);
        dest.writeString(gold);
        dest.writeString(topics);
        dest.writeString(posts);
        dest.writeString(kernels);
        dest.writeString(favorites);
        dest.writeString(exp);
        dest.writeString(sex);
        dest.writeString(avatar);
        dest.writeString(admires);
        dest.writeString(gods);
        dest.writeString(imgs);
        dest.writeString(forums);
        dest.writeInt(level);
        dest.writeString(invite_code);
        dest.writeString(ctime);
        dest.writeString(cartype);
        dest.writeString(cityid);
        dest.writeString(city_name);
        dest.writeInt(is_ban);
        dest.writeString(phone);
        dest.writeString(last_topic_time);
        dest.writeString(need_exp);
        dest.writeString(level_up_percent);
        dest.writeInt(driving_years);
        dest.writeString(wallpaper);
        dest.writeInt(secure_level);
        dest.writeString(car_name);
        dest.writeString(carno);
        dest.writeInt(is_manager);
        dest.writeInt(is_helper);
        dest.writeFloat(fuel_percent);
        dest.writeString(fuel_time);
        dest.writeString(small_logo);
        dest.writeString(small_logo_h);
        dest.writeString(small_logo_w);
        dest.writeInt(gold_up);
        dest.writeInt(exp_up);
        dest.writeString(actCodeNums);
        dest.writeString(actCodeHint);
        dest.writeString(admin_type);
        dest.writeInt(rank);
        dest.writeString(birthday);
        dest.writeString(change_carnum);
        dest.writeInt(speech_enable);
        dest.writeString(no_speech_hint);
        dest.writeString(pinyinStr);
        dest.writeString(friend_time);
        dest.writeString(name);
        dest.writeString(following_total);
        dest.writeString(follower_total);
        dest.writeInt(is_following);
        dest.writeInt(is_follower);
        dest.writeInt(is_ignore);
        dest.writeInt(auth);
        dest.writeInt(is_son_manager);
        dest.writeInt(power);
        dest.writeString(reason);
        dest.writeString(status);
        dest.writeString(rfu_reason);
        dest.writeString(id);
        dest.writeString(no);
        dest.writeString(prefix);
        dest.writeInt(group_manage);
        dest.writeLong(last_msg_time);
        dest.writeString(group_num);
        dest.writeString(act_num);
        dest.writeString(act_group_num);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(city_fid);
        dest.writeString(band_fid);
        // Writes the element count, or -1 for null, and then each IdentityModel with a presence
        // marker. createTypedArrayList relies on that layout.
        dest.writeTypedList(identitys);
        dest.writeString(star_type);
        dest.writeString(last_seven_money);
        dest.writeInt(if_online);
        dest.writeInt(wallpaper_num);
        dest.writeInt(admires_num);
        dest.writeFloat(win_percent);
        dest.writeInt(ifadmired);
        // writeParcelable records the object's class name before its contents. That lets
        // readParcelable create the right type, and a null is stored as an empty marker.
        dest.writeParcelable(admires_level, flags);
        dest.writeLong(remain_time);
        dest.writeString(group_nick);
        dest.writeString(order_tag);
        dest.writeInt(group_identity);
        dest.writeInt(is_member);
        dest.writeString(join_time);
        dest.writeString(popularity);
        // need_card is public but is still part of the parcel layout, so it keeps its slot even
        // when unused.
        dest.writeInt(need_card);
        dest.writeInt(if_need_phone);
        dest.writeInt(is_carzone);
        dest.writeInt(carzone_car);
        // The two lists are written with writeTypedList, one after the other. The reader must call
        // createTypedArrayList with Medal.CREATOR first and PersonTag.CREATOR second.
        dest.writeTypedList(identity_medal);
        dest.writeTypedList(user_title);
        dest.writeString(num);
        dest.writeString(word);
        dest.writeInt(maxUploadPic);
        dest.writeInt(adopts);
        dest.writeInt(today);
        dest.writeInt(yesterday);
        // The flags received here are passed down unchanged to the nested objects.
        dest.writeParcelable(userIdentity, flags);
        dest.writeParcelable(share, flags);
        // Last value in the stream. New fields should be appended after it, in both methods, so
        // the existing positions stay unchanged.
        dest.writeTypedList(label_identity);
    }

    /**
     * Public fields describe one identity label: a type, a level, icons, colors and a link. The
     * single constructor takes a Parcel, so the code shown builds instances only through CREATOR.
     */
    public static class UserIdentity implements Parcelable {
        public int type;//类型
        public int level;
        public String pic;//身份标识图标
        public String logo;//该身份的图标
        public String bg_color;//背景颜色
        public String title_color;//title的颜色
        public String link;//标签的跳转链接

        /**
         * Used both by readParcelable for UserInfo.userIdentity and by createTypedArrayList for
         * label_identity.
         */
        public static final Parcelable.Creator<UserIdentity> CREATOR = new Creator<UserIdentity>() {
            public UserIdentity[] newArray(int size) {
                return new UserIdentity[size];
            }

            public UserIdentity createFromParcel(Parcel source) {
                return new UserIdentity(source);
            }
        };

        /**
         * Reads two ints, then five strings, in the same order writeToParcel writes them. A
         * different order would mix up icon, color and link values.
         */
        protected UserIdentity(Parcel source) {
            this.type = source.readInt();
            this.level = source.readInt();
            this.pic = source.readString();
            this.logo = source.readString();
            this.bg_color = source.readString();
            this.title_color = source.readString();
            this.link = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is type, level, pic, logo, bg_color, title_color and link. It must match the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.type);
            dest.writeInt(this.level);
            dest.writeString(this.pic);
            dest.writeString(this.logo);
            dest.writeString(this.bg_color);
            dest.writeString(this.title_color);
            dest.writeString(this.link);
        }
    }

    /**
     * Share card data made of four strings. The only constructor takes a Parcel, and writeToParcel
     * and that constructor agree on the order pic, title, desc, link.
     */
    public static class ShareInfoModel implements Parcelable {

        private String pic;
        private String title;
        private String desc;
        private String link;

        /**
         * The CREATOR that readParcelable uses for UserInfo.share. It delegates to the protected
         * Parcel constructor.
         */
        public static final Creator<ShareInfoModel> CREATOR = new Creator<ShareInfoModel>() {
            @Override
            public ShareInfoModel createFromParcel(Parcel in) {
                return new ShareInfoModel(in);
            }

            @Override
            public ShareInfoModel[] newArray(int size) {
                return new ShareInfoModel[size];
            }
        };

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * The read order must stay pic, title, desc, link, the same as writeToParcel.
         */
        protected ShareInfoModel(Parcel in) {
            pic = in.readString();
            title = in.readString();
            desc = in.readString();
            link = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four strings in the order the Parcel constructor reads them. A null string is
         * written as null and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(link);
        }
    }

}
