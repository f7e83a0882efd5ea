/*
 * Row of flash-sale history: who took part or won (user ids, nickname, avatar, auth, funnyId),
 * when (partiTime, winTime) and which item. It can be filled from JSON or created empty. Only
 * name, avatar, partiTime and auth have setters, so those four are the only fields that can change
 * after construction.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class SpikeHistory {

    private long userId;
    private long clUserId;
    private long partiTime;
    private String name;
    private String avatar;
    private int auth;
    private int funnyId;
    private long winTime;
    private long itemId;
    private String itemName;

    /**
     * The empty constructor leaves every field at 0 or null, and only the four settable fields can
     * be filled afterwards.
     */
    public SpikeHistory() {}

    public SpikeHistory(JSONObject json) throws JSONException {
        this.userId = json.optLong("userId");
        this.clUserId = json.optLong("clUserId");
        this.partiTime = json.optLong("partiTime");
        // The nickname is read from the key nick but stored and exposed as name.
        this.name = json.optString("nick");
        this.avatar = json.optString("avatar");
        this.auth = json.optInt("auth");
        // funnyId is read as an int, and winTime and itemId as longs; each gives 0 when absent.
        this.funnyId = json.optInt("funnyId");
        this.winTime = json.optLong("winTime");
        this.itemId = json.optLong("itemId");
        this.itemName = json.optString("itemName");
    }

    public long getUserId() {
        return userId;
    }

    public long getClUserId() {
        return clUserId;
    }

    public long getPartiTime() {
        return partiTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPartiTime(long partiTime) {
        this.partiTime = partiTime;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getFunnyId() {
        return funnyId;
    }

    public long getWinTime() {
        return winTime;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
