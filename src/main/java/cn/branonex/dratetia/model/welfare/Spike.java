/*
 * Snapshot of one flash-sale round read from a JSON object. It holds the round number, the current
 * winner and nickname, the item id, name and picture, two seconds counters, a cd time value, the
 * coin price and the user's status. All values are set once in the constructor and only read
 * afterwards.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class Spike {

    private long spikeNo; // 秒杀ID
    private long currentWinner; // 当前中奖者
    private String currentWinnerNick; // 当前中奖者昵称
    private long itemId; // 商品Id
    private String itemName; // 商品名称
    private String itemPic; // 商品图片
    private long remainSecs; // 开售剩余时间
    private long showWinnerSecs; // 开奖倒计时
    private long cdTime;
    private int killCoins; // 秒杀商品价格
    private int status; // 用户状态

    public Spike(JSONObject json) throws JSONException {

        // The JSON key is secKillNo, stored here as spikeNo; a missing key gives 0.
        this.spikeNo = json.optLong("secKillNo");
        this.currentWinner = json.optLong("currentWinner");
        this.currentWinnerNick = json.optString("currentWinnerNick");
        this.itemId = json.optLong("itemId");
        this.itemName = json.optString("itemName");
        this.itemPic = json.optString("itemPic");
        // remainSecs and showWinnerSecs are stored as received and never updated by this class, so
        // they hold the remaining time only as of parsing.
        this.remainSecs = json.optLong("remainSecs");
        this.showWinnerSecs = json.optLong("showWinnerSecs");
        // The key is the lowercase cdtime, and an absent key gives 0.
        this.cdTime = json.optLong("cdtime");
        this.killCoins = json.optInt("killCoins");
        this.status = json.optInt("status");

    }

    public long getSpikeNo() {
        return spikeNo;
    }

    public long getCurrentWinner() {
        return currentWinner;
    }

    public String getCurrentWinnerNick() {
        return currentWinnerNick;
    }

    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemPic() {
        return itemPic;
    }

    public long getRemainSecs() {
        return remainSecs;
    }

    public long getShowWinnerSecs() {
        return showWinnerSecs;
    }

    public long getCdTime() {
        return cdTime;
    }

    public int getKillCoins() {
        return killCoins;
    }

    public int getStatus() {
        return status;
    }

}
