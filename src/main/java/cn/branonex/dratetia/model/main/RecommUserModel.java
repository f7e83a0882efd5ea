package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.UserInfo;

/**
 * A recommended user: the user and why it is recommended (description), which the lists show as its sign.
 */
public class RecommUserModel extends UserInfo {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
