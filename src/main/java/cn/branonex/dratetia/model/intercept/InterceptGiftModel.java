/*
 * Gift result model that the JsonAdapter annotation binds to a custom Gson adapter, so Gson uses
 * that adapter both to read and to write it. It is Serializable because the adapter places it into
 * an Intent as an extra.
 */
package cn.branonex.dratetia.model.intercept;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

/**
 * <p/>
 * 拦截后获得的礼物
 */
@JsonAdapter(InterceptGiftModelGsonTypeAdapter.class)
public class InterceptGiftModel implements Serializable {
    /**
     * 奖品id.
     */
    private int lottery_id;

    /**
     * 前端展示用的msg.
     */
    private String lottery_msg;

    public int getLottery_id() {
        return lottery_id;
    }

    public String getLottery_msg() {
        return lottery_msg;
    }

    public void setLottery_id(int lottery_id) {
        this.lottery_id = lottery_id;
    }

    public void setLottery_msg(String lottery_msg) {
        this.lottery_msg = lottery_msg;
    }
}
