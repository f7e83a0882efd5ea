/*
 * Persists the logged-in user's profile as flat key/value pairs in the private "dratetia_userinfo"
 * preferences file and rebuilds a UserInfo from them. Uid, nick, avatar and phone go through
 * AccountStore instead, so saveUserInfo and loadUserInfo each touch both stores. The public static
 * strings are the key names shared by the save, load and single-key helpers. A following-total
 * counter with a changed flag is kept alongside the profile. logout wipes this file, AccountStore
 * and stored cookies.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import account.sdk.data.user.store.AccountStore;

import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.login.CarAuthenticationInfo;

import com.dratetia.support.cldata.GsonProvider;
import com.dratetia.support.cldata.cookie.CookieStore;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Holds the key names and helpers for the "dratetia_userinfo" preferences file. Uid, nick, avatar,
 * phone and the access token are kept in AccountStore, not in this file.
 */
public abstract class UserPrefs {
    /**
     * Each field from here down is a key name in the user file; saveUserInfo and loadUserInfo must
     * use the same field, and the same value type, for a value to round-trip.
     */
    public static String carLogoH="car_logo_h";
    /**
     * The one file every method here opens; logout clears it and restoreLegacyUserInfo reads old
     * keys from it.
     */
    private static String userPrefsName="dratetia_userinfo";
    public static String isBan="is_ban";
    /**
     * Written by saveUserInfo as System.currentTimeMillis() at each save; loadUserInfo does not
     * copy it into UserInfo.
     */
    public static String userInfoUpdateTime = "user_info_update_time";
    public static String cityFid = "city_fid";
    public static String sign=  "prefs_sign";
    public static String bandFid=  "band_fid";
    public static String regIp=  "reg_ip";
    public static String wallpaperNum = "wallpaper_num";
    public static String regTime=  "reg_time";
    public static String needCard=  "need_card";
    public static String regOpenId=  "reg_open_id";
    /**
     * Holds a string that getAtUser returns as is, with "" when unset.
     */
    public static String atUser = "prefs_at_user";
    public static String type = "type";



    public static String signState = "sign_state";
    /**
     * 认证状态
     */
    public static String identity = "identity";

    public static String gold = "gold";


    /**
     * 认证状态
     */
    public static String status = "status";

    /**
     * 我的主题
     */
    public static String topics = "topics";
    /**
     * saveUserInfo stores -1 here when the apply info has carid 0, while loadUserInfo defaults to
     * 0; after a save with carid 0 it reads back -1, and with no save at all it reads 0.
     */
    public static String carId = "car_id";
    /**
     * 我的回复
     */
    public static String posts = "posts";

    /**
     * 认证车类名称
     */
    public static String authCarName = "auth_car_name";
    /**
     * 你的关注
     */
    public static String kernels = "kernels";
    public static String appliedCount = "applied_count";
    /**
     * 我的收藏
     */
    public static String favorites = "favorites";
    public static String exp = "exp";
    public static String sex = "sex";
    public static String admires = "admires";
    public static String gods = "gods";
    public static String imgs = "imgs";
    public static String forums = "forums";
    public static String level = "level";
    public static String ctime = "ctime";
    public static String carType = "cartype";
    public static String carLogoW = "car_logo_w";
    public static String carLogo="car_logo";
    public static String cityId = "cityid";

    public static String cityName = "city_name";
    public static String lastTopicTime = "last_topic_time";
    public static String needExp = "need_exp";
    public static String levelUpPercent = "level_up_percent";

    /**
     * 驾龄
     */
    public static String drivingYears = "driving_years";
    public static String wallpaper = "wallpaper";
    /**
     * 车型
     */
    public static String carName = "car_name";
    /**
     * 油量
     */
    public static String fuelPercent = "fuel_percent";
    /**
     * 加油时间
     */
    public static String fuelTime = "fuel_time";
    public static String goldUp = "gold_up";
    public static String expUp = "exp_up";
    public static String security = "security";

    public static String invitationHint="prefs_invitation_hint";
    public static String invitationNums="prefs_invitation_nums";
    public static String adminType="admin_type";
    public static String changeCarNum="prefs_change_carnum";
    public static String speechEnable = "prefs_speech_enable";
    public static String noSpeechHint = "prefs_no_speech_hint";
    /**
     * Kept as a decimal string; increaseFollowingTotal and decreaseFollowingTotal parse it with
     * Integer.parseInt.
     */
    public static String followingTotal = "prefs_following_total";
    public static String followerTotal = "prefs_follower_total";
    /**
     * Set true by each change to the following total and by setFollowingTotalChanged, cleared by
     * clearFollowingTotalChanged or logout; reads false when never set.
     */
    public static String followingTotalChanged = "prefs_following_total_changed";
    public static String inviteCode = "invite_code";
    public static String groupTotal = "prefs_group_total";
    public static String activityGroupTotal = "prefs_activity_group_total";
    public static String carNo="prefs_car_no";
    public static String auth="prefs_auth";
    /**
     * Holds UserInfo.UserIdentity as JSON text written and parsed with the shared Gson instance.
     */
    public static String userIdentity="user_identity";


    /**
     * Writes a UserInfo into both stores; a null argument writes nothing. All file writes go into
     * one editor and land together with the final apply().
     */
    public static void saveUserInfo(Context context, @Nullable UserInfo userInfo){
        if (userInfo == null) {
            return;
        }
        // AccountStore gets the four identity fields; loadUserInfo reads them back from there, not
        // from this file.
        AccountStore.saveAccount(getAppContext(context), userInfo.getUid(), userInfo.getNick(), userInfo.getAvatar(), userInfo.getPhone());
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(userInfoUpdateTime, (System.currentTimeMillis()));
        editor.putString(sign,userInfo.getSign());
        editor.putString(regIp,userInfo.getReg_ip());
        editor.putString(regTime,userInfo.getReg_time());
        editor.putString(regOpenId,userInfo.getReg_openid());
        editor.putString(type,userInfo.getType());
        editor.putString(identity,userInfo.getIdentity());
        editor.putString(gold,userInfo.getGold());
        editor.putString(topics,userInfo.getTopics());
        editor.putString(posts,userInfo.getPosts());
        editor.putString(kernels,userInfo.getKernels());
        editor.putString(favorites,userInfo.getFavorites());
        editor.putString(exp,userInfo.getExp());
        editor.putString(sex,userInfo.getSex());
        editor.putString(admires,userInfo.getAdmires());
        editor.putString(gods,userInfo.getGods());
        editor.putString(imgs,userInfo.getImgs());
        editor.putString(forums,userInfo.getForums());
        // Level, driving years, gold and exp gains, security, speech flag, auth, ban, wallpaper
        // count and need-card are ints, and fuel percent is a float; reading a key with a
        // different getter type makes SharedPreferences throw ClassCastException.
        editor.putInt(level,userInfo.getLevel());
        editor.putString(ctime,userInfo.getCtime());
        editor.putString(carType,userInfo.getCartype());
        editor.putString(cityId,userInfo.getCityid());
        editor.putString(cityName, userInfo.getCity_name());
        editor.putString(lastTopicTime, userInfo.getLast_topic_time());
        editor.putString(needExp, userInfo.getNeed_exp());
        editor.putString(levelUpPercent, userInfo.getLevel_up_percent());
        editor.putInt(drivingYears, userInfo.getDriving_years());
        editor.putString(wallpaper, userInfo.getWallpaper());
        editor.putString(carName, userInfo.getCar_name());
        editor.putFloat(fuelPercent, userInfo.getFuel_percent());
        editor.putString(fuelTime, userInfo.getFuel_time());
        editor.putInt(goldUp, userInfo.getGold_up());
        editor.putInt(expUp,userInfo.getExp_up());
        editor.putInt(security,userInfo.getSecure_level());
        editor.putString(invitationHint,userInfo.getActCodeHint());
        editor.putString(invitationNums,userInfo.getActCodeNums());
        editor.putString(adminType,userInfo.getAdmin_type());
        editor.putString(changeCarNum,userInfo.getChange_carnum());
        editor.putInt(speechEnable,userInfo.getSpeech_enable());
        editor.putString(noSpeechHint,userInfo.getNo_speech_hint());
        editor.putString(followingTotal,userInfo.getFollowing_total());
        editor.putString(followerTotal,userInfo.getFollower_total());
        // An empty or null invite code leaves the code stored by an earlier save in place instead
        // of blanking it.
        if(!TextUtils.isEmpty(userInfo.getInvite_code())){
            editor.putString(inviteCode,userInfo.getInvite_code());
        }
        editor.putString(groupTotal,userInfo.getGroup_num());
        editor.putString(activityGroupTotal,userInfo.getAct_group_num());
        editor.putString(carNo,userInfo.getCarno());
        editor.putInt(auth,userInfo.getAuth());
        editor.putString(carLogo,userInfo.getSmall_logo());
        editor.putString(carLogoH,userInfo.getSmall_logo_h());
        editor.putString(carLogoW,userInfo.getSmall_logo_w());
        editor.putInt(isBan,userInfo.getIs_ban());
        editor.putString(cityFid,userInfo.getCity_fid());
        editor.putString(bandFid,userInfo.getBand_fid());
        editor.putInt(wallpaperNum,userInfo.getWallpaper_num());
        editor.putInt(needCard,userInfo.need_card);

        //认证申请信息
        CarAuthenticationInfo applyInfo = userInfo.getApply();
        // Without apply info, the four application keys keep whatever an earlier save left.
        if (applyInfo != null) {
            try {
                editor.putInt(status, applyInfo.status);
                // A null or empty car name is stored as "", so the load side gets a non-null
                // string.
                editor.putString(authCarName, TextUtils.isEmpty(applyInfo.carname) ? "" : applyInfo.carname);
                editor.putInt(carId, applyInfo.carid == 0 ? -1 : applyInfo.carid);
                editor.putInt(appliedCount, applyInfo.applyed_num);
            } catch (Exception e) {
                // ignored
            }
        }
        UserInfo.UserIdentity e = userInfo.userIdentity;
        // Serialized with the shared Gson instance; loadUserInfo parses the text back with a
        // TypeToken for the same class.
        String json = GsonProvider.getGson().toJson(e);
        editor.putString(UserPrefs.userIdentity, json);

        editor.apply();
    }

    /**
     * Returns null when the key was never written, unlike getIntPref, which defaults to 0.
     */
    public static String getPrefString(Context context, String prefKey){
        return getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE).getString(prefKey, null);
    }

    public static void increaseFollowingTotal(Context context) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A missing count starts from "0", and a stored "5" becomes "6"; a value Integer.parseInt
        // cannot read throws NumberFormatException out of this method.
        String userFollowingTotal = sp.getString(UserPrefs.followingTotal, "0");
        int sum = Integer.parseInt(userFollowingTotal);
        editor.putString(UserPrefs.followingTotal, String.valueOf(sum+1));
        editor.putBoolean(UserPrefs.followingTotalChanged, true);
        editor.apply();
    }

    public static void decreaseFollowingTotal(Context context) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String userFollowingTotal = sp.getString(UserPrefs.followingTotal, "0");
        int sum = Integer.parseInt(userFollowingTotal)-1;
        // Clamped at zero: a stored "0" gives -1 here and is written back as "0".
        editor.putString(UserPrefs.followingTotal, sum>=0?sum+"":0+"");
        editor.putBoolean(UserPrefs.followingTotalChanged, true);
        editor.apply();
    }

    /** The older screens' names: the stored user, the access token. */
    public static UserInfo getUserInfo(Context context) {
        // Forwards to loadUserInfo, so it also builds a new object on each call.
        return loadUserInfo(context);
    }

    public static String getAcToken(Context context) {
        return getAccessToken(context);
    }

    public static String getAccessToken(Context context) {
        // The context goes to AccountStore as passed, without the getAppContext fallback used for
        // this file.
        return AccountStore.getAccessToken(context);
    }

    public static String getAtUser(Context context){
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        String userAtJson = sp.getString(atUser,"");
        return userAtJson;
    }

    /**
     * Lets callers pass null: file access then uses the context from AppInitializer.
     */
    private static Context getAppContext(Context context) {
        if (context == null) context = AppInitializer.getContext();
        return context;
    }

    public static boolean isFollowingTotalChanged(Context context) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(followingTotalChanged, false);
    }

    public static String getUid(Context context){
        return AccountStore.getUid(context);
    }

    /**
     * Builds a new UserInfo on every call; nothing is cached, so each caller gets its own copy
     * reflecting the latest saves.
     */
    public static UserInfo loadUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();

        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // Identity fields come from AccountStore with the raw context, and the rest from the file;
        // after logout clears the file, counts read "0", text fields "" and a few fields null.
        String uid = AccountStore.getUid(context);
        userInfo.setUid(uid);
        userInfo.setNick(AccountStore.getNick(context));
        userInfo.setSign(sp.getString(sign,""));
        userInfo.setReg_ip(sp.getString(regIp,""));
        userInfo.setReg_time(sp.getString(regTime,""));
        userInfo.setReg_openid(sp.getString(regOpenId,""));
        userInfo.setType(sp.getString(type,""));
        userInfo.setIdentity(sp.getString(identity, ""));
        userInfo.setGold(sp.getString(gold,"0"));
        userInfo.setTopics(sp.getString(topics,"0"));
        userInfo.setPosts(sp.getString(posts,"0"));
        userInfo.setKernels(sp.getString(kernels,"0"));
        userInfo.setFavorites(sp.getString(favorites,"0"));
        userInfo.setExp(sp.getString(exp,"0"));
        userInfo.setSex(sp.getString(sex,""));
        userInfo.setAvatar(AccountStore.getAvatar(context));
        userInfo.setAdmires(sp.getString(admires,"0"));
        userInfo.setGods(sp.getString(gods,"0"));
        userInfo.setImgs(sp.getString(imgs,""));
        userInfo.setForums(sp.getString(forums,"0"));
        userInfo.setLevel(sp.getInt(level,0));
        userInfo.setCtime(sp.getString(ctime,""));
        userInfo.setCartype(sp.getString(carType,""));
        userInfo.setCityid(sp.getString(cityId,""));
        userInfo.setCity_name(sp.getString(cityName, ""));
        userInfo.setPhone(AccountStore.getPhone(context));
        userInfo.setLast_topic_time(sp.getString(lastTopicTime, ""));
        userInfo.setNeed_exp(sp.getString(needExp, "0"));
        userInfo.setLevel_up_percent(sp.getString(levelUpPercent, "0"));
        userInfo.setDriving_years(sp.getInt(drivingYears, 0));
        userInfo.setWallpaper(sp.getString(wallpaper, ""));
        userInfo.setCar_name(sp.getString(carName, ""));
        userInfo.setFuel_percent(sp.getFloat(fuelPercent, 0));
        userInfo.setFuel_time(sp.getString(fuelTime, ""));
        userInfo.setGold_up(sp.getInt(goldUp, 0));
        userInfo.setExp_up(sp.getInt(expUp,0));
        userInfo.setSecure_level(sp.getInt(security,0));
        userInfo.setActCodeHint(sp.getString(invitationHint,""));
        userInfo.setActCodeNums(sp.getString(invitationNums,""));
        userInfo.setAdmin_type(sp.getString(adminType,""));
        userInfo.setChange_carnum(sp.getString(changeCarNum,"0"));
        userInfo.setSpeech_enable(sp.getInt(speechEnable,0));
        // This field and the car logo, city fid and band fid fields default to null rather than
        // "", so callers of those getters get null when nothing was saved.
        userInfo.setNo_speech_hint(sp.getString(noSpeechHint,null));
        userInfo.setFollowing_total(sp.getString(followingTotal,"0"));
        userInfo.setFollower_total(sp.getString(followerTotal,"0"));
        userInfo.setGroup_num(sp.getString(groupTotal,"0"));
        userInfo.setAct_group_num(sp.getString(activityGroupTotal,"0"));
        userInfo.setCarno(sp.getString(carNo,""));
        userInfo.setAuth(sp.getInt(auth,0));
        userInfo.setSmall_logo(sp.getString(carLogo,null));
        userInfo.setSmall_logo_h(sp.getString(carLogoH,null));
        userInfo.setSmall_logo_w(sp.getString(carLogoW,null));
        userInfo.setIs_ban(sp.getInt(isBan,0));
        userInfo.setCity_fid(sp.getString(cityFid,null));
        userInfo.setBand_fid(sp.getString(bandFid,null));
        userInfo.setWallpaper_num(sp.getInt(wallpaperNum,0));
        userInfo.need_card=sp.getInt(needCard,0);

        CarAuthenticationInfo applyInfo = new CarAuthenticationInfo();
        // A new CarAuthenticationInfo is always attached, even when none was ever saved; its
        // fields are then 0, "", 0 and 0.
        applyInfo.status = sp.getInt(status, 0);
        applyInfo.carname = sp.getString(authCarName, "");
        applyInfo.carid = sp.getInt(carId, 0);
        applyInfo.applyed_num = sp.getInt(appliedCount, 0);
        userInfo.setApply(applyInfo);
        String string = sp.getString(UserPrefs.userIdentity, "");
        // Empty means no identity was saved, and userIdentity keeps whatever new UserInfo() set.
        if (!TextUtils.isEmpty(string)) {
            try {
                Type type = new TypeToken<UserInfo.UserIdentity>() {
                }.getType();

                userInfo.userIdentity = GsonProvider.getGson().fromJson(string, type);
            } catch (Throwable e) {
                // a broken stored value leaves the identity unset
            }
        }

        return userInfo;
    }



    public static boolean isLoggedIn(Context context) {
        if (context == null) {
            return false;
        }
        String uid = AccountStore.getUid(context);
        // A uid of "-1" counts as logged out, as does an empty or missing one; a null context
        // returns false without touching AccountStore.
        return !TextUtils.isEmpty(uid) && !uid.equals("-1");
    }

    public static void setFollowingTotalChanged(Context context){
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(UserPrefs.followingTotalChanged, true);
        // Only the flag changes; the stored total stays as it is.
        editor.apply();
    }

    public static void clearFollowingTotalChanged(Context context){
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(UserPrefs.followingTotalChanged, false);
        editor.apply();
    }

    /**
     * Updates only gold, exp, need-exp and level and leaves the rest of the saved profile
     * untouched; a null user writes nothing.
     */
    public static void saveGoldExpFromUser(UserInfo userInfo, Context context) {
        if (userInfo == null) {
            return;
        }
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(gold, userInfo.getGold());
        editor.putString(exp, userInfo.getExp());
        editor.putString(needExp, userInfo.getNeed_exp());
        editor.putInt(level, userInfo.getLevel());
        editor.apply();
    }

    /**
     * Same four keys as saveGoldExpFromUser, from plain values; the parameters shadow the key
     * fields, so the keys are named through UserPrefs.
     */
    public static void saveGoldExp(Context context, String gold, String exp, String needExp, int level) {

        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UserPrefs.gold, gold);
        editor.putString(UserPrefs.exp, exp);
        editor.putString(UserPrefs.needExp, needExp);
        editor.putInt(UserPrefs.level, level);
        editor.apply();

    }

    /**
     * 将某个字符串的键值对存入本地文件
     */
    public static void putStringPref(Context context, String prefKey, String prefValue) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes into the same file that loadUserInfo reads, so a key equal to one of the fields
        // above overwrites that profile value.
        editor.putString(prefKey, prefValue);
        editor.apply();
    }

    /**
     * 将某个数值类型的键值对存入本地文件
     */
    public static void putIntPref(Context context, String prefKey, int prefValue) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(prefKey, prefValue);
        editor.apply();
    }

    public static int getIntPref(Context context, String key) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // Returns 0 for a missing key, so a stored 0 and no value look the same.
        return sp.getInt(key, 0);
    }

    public static void logout(Context context) {
        SharedPreferences sp = getAppContext(context).getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        // clear() empties the whole user file, including the changed flag and invite code, before
        // the account and cookie stores are cleared.
        sp.edit().clear().apply();
        AccountStore.clear(context);
        new CookieStore(context).clear();
    }

    /**
     * Copies a user saved under the old key names in this same file into AccountStore; with no
     * "user_id" it does nothing, and the old keys stay in the file afterwards.
     */
    public static void restoreLegacyUserInfo() {
        SharedPreferences legacyUserInfoSp = AppInitializer.getContext().getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
        String userId = legacyUserInfoSp.getString("user_id", "");
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String avatar = legacyUserInfoSp.getString("avatar", "");
        String nick = legacyUserInfoSp.getString("nick_name", "");
        String phone = legacyUserInfoSp.getString("phone", "");
        String acToken = legacyUserInfoSp.getString("ac_token", "");
        boolean isDefaultNick = legacyUserInfoSp.getBoolean("defaultNick", false);
        // Uses the AppInitializer context throughout, since this method takes no context
        // parameter.
        AccountStore.saveAccount(AppInitializer.getContext(), userId, nick, avatar, phone);
        AccountStore.saveAccessToken(AppInitializer.getContext(), acToken);
        AccountStore.setDefaultNick(AppInitializer.getContext(), isDefaultNick);
    }
}
