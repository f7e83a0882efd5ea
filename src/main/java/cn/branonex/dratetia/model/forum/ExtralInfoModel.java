package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.UserInfo;
import java.io.Serializable;

/**
 * What an action gained the user: the user's new state and the exp and gold added.
 */
public class ExtralInfoModel implements Serializable {

    private UserInfo user;
    private int exp_up;
    private int gold_up;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getExp_up() {
        return exp_up;
    }

    public void setExp_up(int exp_up) {
        this.exp_up = exp_up;
    }

    public int getGold_up() {
        return gold_up;
    }

    public void setGold_up(int gold_up) {
        this.gold_up = gold_up;
    }

}
