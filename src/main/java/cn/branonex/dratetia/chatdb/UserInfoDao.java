/*
 * Caches user profiles in the users table and reads them back either unconditionally or only when
 * recently refreshed. Writers store every profile field, then stamp update_time with
 * CURRENT_TIMESTAMP. That stamp feeds two things: the freshness filter in queryUsers and the
 * eviction order in trimUsers. loadUsersBatch splits a large id list into chunks of 100 and merges
 * the results from queryUsers. Reads return a Pair of uids in result order plus a uid-to-UserInfo
 * map.
 */
package cn.branonex.dratetia.chatdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import cn.branonex.dratetia.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the users table. Each call gets the shared FriendsDbHelper from the stored
 * context.
 */
public class UserInfoDao {

    /**
     * Passed to FriendsDbHelper.getInstance on every call, so the helper is looked up each time
     * rather than held.
     */
    private Context context;

    public UserInfoDao(Context context) {

        this.context = context;
    }

    /**
     * Queries in chunks so that each statement binds at most 100 parameters. The result is never
     * null, and it is empty when no chunk matched.
     */
    public Pair<List<String>, Map<String, UserInfo>> loadUsersBatch(Long updateGap, String ...uids){
        // Example: 250 uids gives ceil(2.5) = 3 chunks, and 0 uids gives 0 chunks, so nothing is
        // queried.
        int nbatch = (int) Math.ceil(1.0f * uids.length / 100);
        List<String> uidSort = new ArrayList<>();
        Map<String, UserInfo> infoMap = new HashMap<>();
        for (int i = 0; i < nbatch; i++) {
            int start = i * 100;
            // For 250 uids the third chunk starts at 200 and takes 250 - 200 = 50 ids. The other
            // chunks take 100 each.
            int count = start + 100 > uids.length ? uids.length - start : 100;
            String[] ids = new String[count];
            System.arraycopy(uids, start, ids, 0, count);
            // queryUsers returns null for a chunk with no matching rows, so that chunk adds
            // nothing.
            Pair<List<String>, Map<String, UserInfo>> result = queryUsers(updateGap, ids);
            if (result != null) {
                uidSort.addAll(result.first);
                // Keys are uids, so a uid found in several chunks keeps the last chunk's UserInfo,
                // while uidSort lists it once per chunk.
                infoMap.putAll(result.second);
            }
        }
        return new Pair<>(uidSort, infoMap);
    }

    /**
     * Returns the cached rows for the given uids, or null if no row matches. An updateGap of -1
     * reads rows regardless of age. Any other value, in milliseconds, keeps only rows whose
     * update_time is newer than that gap. updateGap must not be null, because it is unboxed for
     * the comparison.
     */
    public Pair<List<String>, Map<String, UserInfo>> queryUsers(Long updateGap, String... uids){
        StringBuilder sb = new StringBuilder();
        // Builds one placeholder per uid. Three uids give "?,?,?", which lines up with the uids
        // array bound in rawQuery.
        for (int i = 0; i < uids.length; i++) {
            if(i != uids.length - 1){
                sb.append("?,");
            }else{
                sb.append("?");
            }
        }
        SQLiteDatabase db = FriendsDbHelper.getInstance(context).getReadableDatabase();
        String sql = "";
        // -1 is the marker for reading the database no matter how old the rows are.
        if (updateGap==-1L) {
            //这个是无论如何都要读取数据库的一个标示
            sql = "select uid, nick, sign, reg_ip, reg_time, reg_openid, type, " +
                    "identity, gold, topics, posts,kernels, favorites, exp, sex, avatar, admires, " +
                    "gods, imgs, forums, level, ctime, cartype, cityid," +
                    "city_name, is_ban, phone, last_topic_time, need_exp, level_up_percent, driving_years, " +
                    "wallpaper, secure_level, car_name, is_manager," +
                    "is_hepler, fuel_percent, fuel_time, small_logo, small_logo_h, small_logo_w, gold_up, " +
                    "exp_up, actCodeNums, actCodeHint, admin_type, rank, change_carnum," +
                    "speech_enable, no_speech_hint, friend_time, name, following_total, " +
                    "follower_total, is_following, is_follower, is_ignore, auth, update_time " +
                    "from users where uid in ("+sb.toString()+")";
        }else {
            // Age is computed in whole seconds, now minus update_time, and both are UTC because
            // CURRENT_TIMESTAMP is UTC. updateGap is integer-divided by 1000. Example: 3600000
            // gives "< 3600", meaning rows saved within the last hour, and 1500 gives "< 1",
            // meaning rows saved within the same second.
            sql = "select uid, nick, sign, reg_ip, reg_time, reg_openid, type, " +
                    "identity, gold, topics, posts,kernels, favorites, exp, sex, avatar, admires, " +
                    "gods, imgs, forums, level, ctime, cartype, cityid," +
                    "city_name, is_ban, phone, last_topic_time, need_exp, level_up_percent, driving_years, " +
                    "wallpaper, secure_level, car_name, is_manager," +
                    "is_hepler, fuel_percent, fuel_time, small_logo, small_logo_h, small_logo_w, gold_up, " +
                    "exp_up, actCodeNums, actCodeHint, admin_type, rank, change_carnum," +
                    "speech_enable, no_speech_hint, friend_time, name, following_total, " +
                    "follower_total, is_following, is_follower, is_ignore, auth, update_time " +
                    "from users where uid in ("+sb.toString()+") and (strftime('%s', 'now') - strftime('%s', update_time)) < "+(updateGap/1000);
        }
        Cursor cursor = null;
        List<String> sorts = new ArrayList<>();
        try {
            // The uids array supplies the values for the placeholders, so its length must equal
            // the number of "?" built above.
            cursor = db.rawQuery(sql, uids);
            // An empty result falls through to return null rather than an empty Pair, and callers
            // must check for null.
            if (cursor != null && cursor.getCount() > 0) {
                Map<String, UserInfo> infoMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    UserInfo info = new UserInfo();
                    // Each index refers to the position in the select list. Adding, removing or
                    // reordering a column there shifts every index after it.
                    info.setUid(cursor.getString(0));
                    info.setNick(cursor.getString(1));
                    info.setSign(cursor.getString(2));
                    info.setReg_ip(cursor.getString(3));
                    info.setReg_time(cursor.getString(4));
                    info.setReg_openid(cursor.getString(5));
                    info.setType(cursor.getString(6));
                    info.setIdentity(cursor.getString(7));
                    info.setGold(cursor.getString(8));
                    info.setTopics(cursor.getString(9));
                    info.setPosts(cursor.getString(10));
                    info.setKernels(cursor.getString(11));
                    info.setFavorites(cursor.getString(12));
                    info.setExp(cursor.getString(13));
                    info.setSex(cursor.getString(14));
                    info.setAvatar(cursor.getString(15));
                    info.setAdmires(cursor.getString(16));
                    info.setGods(cursor.getString(17));
                    info.setImgs(cursor.getString(18));
                    info.setForums(cursor.getString(19));
                    // level, is_ban and the other getInt/getFloat columns are read as numbers; the
                    // rest are read as strings.
                    info.setLevel(cursor.getInt(20));
                    info.setCtime(cursor.getString(21));
                    info.setCartype(cursor.getString(22));
                    info.setCityid(cursor.getString(23));
                    info.setCity_name(cursor.getString(24));
                    info.setIs_ban(cursor.getInt(25));
                    info.setPhone(cursor.getString(26));
                    info.setLast_topic_time(cursor.getString(27));
                    info.setNeed_exp(cursor.getString(28));
                    info.setLevel_up_percent(cursor.getString(29));
                    info.setDriving_years(cursor.getInt(30));
                    info.setWallpaper(cursor.getString(31));
                    info.setSecure_level(cursor.getInt(32));
                    info.setCar_name(cursor.getString(33));
                    info.setIs_manager(cursor.getInt(34));
                    info.setIs_helper(cursor.getInt(35));
                    info.setFuel_percent(cursor.getFloat(36));
                    info.setFuel_time(cursor.getString(37));
                    info.setSmall_logo(cursor.getString(38));
                    info.setSmall_logo_h(cursor.getString(39));
                    info.setSmall_logo_w(cursor.getString(40));
                    info.setGold_up(cursor.getInt(41));
                    info.setExp_up(cursor.getInt(42));
                    info.setActCodeNums(cursor.getString(43));
                    info.setActCodeHint(cursor.getString(44));
                    info.setAdmin_type(cursor.getString(45));
                    info.setRank(cursor.getInt(46));
                    info.setChange_carnum(cursor.getString(47));
                    info.setSpeech_enable(cursor.getInt(48));
                    info.setNo_speech_hint(cursor.getString(49));
                    info.setFriend_time(cursor.getString(50));
                    info.setName(cursor.getString(51));
                    info.setFollowing_total(cursor.getString(52));
                    info.setFollower_total(cursor.getString(53));
                    info.setIs_following(cursor.getInt(54));
                    info.setIs_follower(cursor.getInt(55));
                    info.setIs_ignore(cursor.getInt(56));
                    info.setAuth(cursor.getInt(57));
                    infoMap.put(info.getUid(), info);
                    // sorts follows the cursor's row order. The statement has no ORDER BY, so this
                    // need not match the order of the uids argument.
                    sorts.add(info.getUid());
                }
                return new Pair<>(sorts, infoMap);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes every profile in one transaction, so either all rows and their timestamps commit or,
     * if anything throws, none do. A null map throws before the transaction starts; an empty map
     * commits nothing.
     */
    public void saveUsers(Map<String, UserInfo> infoMap){
        SQLiteDatabase db = FriendsDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
        // Copies the values so they can be walked by index. The write order follows the map's
        // iteration order.
        List<UserInfo> infos = new ArrayList<>(infoMap.values());
        for (int i = 0; i < infos.size(); i++) {
            UserInfo info = infos.get(i);
            ContentValues cv = new ContentValues();
            cv.put("uid",info.getUid());
            cv.put("nick",info.getNick());
            cv.put("sign",info.getSign());
            cv.put("reg_ip",info.getReg_ip());
            cv.put("reg_time",info.getReg_time());
            cv.put("reg_openid",info.getReg_openid());
            cv.put("type",info.getType());
            cv.put("identity",info.getIdentity());
            cv.put("gold",info.getGold());
            cv.put("topics",info.getTopics());
            cv.put("posts",info.getPosts());
            cv.put("kernels",info.getKernels());
            cv.put("favorites",info.getFavorites());
            cv.put("exp",info.getExp());
            cv.put("sex",info.getSex());
            cv.put("avatar",info.getAvatar());
            cv.put("admires",info.getAdmires());
            cv.put("gods",info.getGods());
            cv.put("imgs",info.getImgs());
            cv.put("forums",info.getForums());
            cv.put("level",info.getLevel());
            cv.put("ctime",info.getCtime());
            cv.put("cartype",info.getCartype());
            cv.put("cityid",info.getCityid());
            cv.put("city_name",info.getCity_name());
            cv.put("is_ban",info.getIs_ban());
            cv.put("phone",info.getPhone());
            cv.put("last_topic_time",info.getLast_topic_time());
            cv.put("need_exp",info.getNeed_exp());
            cv.put("level_up_percent",info.getLevel_up_percent());
            cv.put("driving_years",info.getDriving_years());
            cv.put("wallpaper",info.getWallpaper());
            cv.put("secure_level",info.getSecure_level());
            cv.put("car_name",info.getCar_name());
            cv.put("is_manager",info.getIs_manager());
            // The column is named is_hepler here and in the select list of queryUsers. The two
            // must stay identical for the value to round-trip.
            cv.put("is_hepler",info.getIs_helper());
            cv.put("fuel_percent",info.getFuel_percent());
            cv.put("fuel_time",info.getFuel_time());
            cv.put("small_logo",info.getSmall_logo());
            cv.put("small_logo_h",info.getSmall_logo_h());
            cv.put("small_logo_w",info.getSmall_logo_w());
            cv.put("gold_up",info.getGold_up());
            cv.put("exp_up",info.getExp_up());
            cv.put("actCodeNums",info.getActCodeNums());
            cv.put("actCodeHint",info.getActCodeHint());
            cv.put("admin_type",info.getAdmin_type());
            cv.put("rank",info.getRank());
            cv.put("change_carnum",info.getChange_carnum());
            cv.put("speech_enable",info.getSpeech_enable());
            cv.put("no_speech_hint",info.getNo_speech_hint());
            cv.put("friend_time",info.getFriend_time());
            cv.put("name",info.getName());
            cv.put("following_total",info.getFollowing_total());
            cv.put("follower_total",info.getFollower_total());
            cv.put("is_following",info.getIs_following());
            cv.put("is_follower",info.getIs_follower());
            cv.put("is_ignore",info.getIs_ignore());
            cv.put("auth",info.getAuth());
            // replace inserts the row, or replaces an existing row that conflicts on a unique key.
            // The whole row is rewritten from cv.
            db.replace("users", null, cv);
            // cv carries no update_time, so a second statement sets the stamp. Both the freshness
            // filter in queryUsers and trimUsers sort or filter on this column.
            db.execSQL("update users set update_time=CURRENT_TIMESTAMP where uid=?", new Object[]{info.getUid()});
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single-profile form of saveUsers. The replace and the timestamp update run without an
     * explicit transaction, so each commits on its own.
     */
    public void saveUser(UserInfo info){
        // A null profile is ignored instead of throwing.
        if(info==null){return;}
        SQLiteDatabase db = FriendsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("uid",info.getUid());
        cv.put("nick",info.getNick());
        cv.put("sign",info.getSign());
        cv.put("reg_ip",info.getReg_ip());
        cv.put("reg_time",info.getReg_time());
        cv.put("reg_openid",info.getReg_openid());
        cv.put("type",info.getType());
        cv.put("identity",info.getIdentity());
        cv.put("gold",info.getGold());
        cv.put("topics",info.getTopics());
        cv.put("posts",info.getPosts());
        cv.put("kernels",info.getKernels());
        cv.put("favorites",info.getFavorites());
        cv.put("exp",info.getExp());
        cv.put("sex",info.getSex());
        cv.put("avatar",info.getAvatar());
        cv.put("admires",info.getAdmires());
        cv.put("gods",info.getGods());
        cv.put("imgs",info.getImgs());
        cv.put("forums",info.getForums());
        cv.put("level",info.getLevel());
        cv.put("ctime",info.getCtime());
        cv.put("cartype",info.getCartype());
        cv.put("cityid",info.getCityid());
        cv.put("city_name",info.getCity_name());
        cv.put("is_ban",info.getIs_ban());
        cv.put("phone",info.getPhone());
        cv.put("last_topic_time",info.getLast_topic_time());
        cv.put("need_exp",info.getNeed_exp());
        cv.put("level_up_percent",info.getLevel_up_percent());
        cv.put("driving_years",info.getDriving_years());
        cv.put("wallpaper",info.getWallpaper());
        cv.put("secure_level",info.getSecure_level());
        cv.put("car_name",info.getCar_name());
        cv.put("is_manager",info.getIs_manager());
        cv.put("is_hepler",info.getIs_helper());
        cv.put("fuel_percent",info.getFuel_percent());
        cv.put("fuel_time",info.getFuel_time());
        cv.put("small_logo",info.getSmall_logo());
        cv.put("small_logo_h",info.getSmall_logo_h());
        cv.put("small_logo_w",info.getSmall_logo_w());
        cv.put("gold_up",info.getGold_up());
        cv.put("exp_up",info.getExp_up());
        cv.put("actCodeNums",info.getActCodeNums());
        cv.put("actCodeHint",info.getActCodeHint());
        cv.put("admin_type",info.getAdmin_type());
        cv.put("rank",info.getRank());
        cv.put("change_carnum",info.getChange_carnum());
        cv.put("speech_enable",info.getSpeech_enable());
        cv.put("no_speech_hint",info.getNo_speech_hint());
        cv.put("friend_time",info.getFriend_time());
        cv.put("name",info.getName());
        cv.put("following_total",info.getFollowing_total());
        cv.put("follower_total",info.getFollower_total());
        cv.put("is_following",info.getIs_following());
        cv.put("is_follower",info.getIs_follower());
        cv.put("is_ignore",info.getIs_ignore());
        cv.put("auth",info.getAuth());
        db.replace("users", null, cv);
        db.execSQL("update users set update_time=CURRENT_TIMESTAMP where uid=?", new Object[]{info.getUid()});
    }

    /**
     * Keeps only the usersLimit most recently stamped rows and deletes the rest.
     */
    public void trimUsers(int usersLimit){
        SQLiteDatabase db = FriendsDbHelper.getInstance(context).getWritableDatabase();
        // With usersLimit 500, every uid outside the 500 newest update_time values is deleted. A
        // limit of 0 deletes every row. In SQLite a negative LIMIT means no limit, so a negative
        // value deletes nothing.
        db.execSQL("delete from users where uid not in (select uid from users order by update_time desc limit "+usersLimit+")");
    }
}
