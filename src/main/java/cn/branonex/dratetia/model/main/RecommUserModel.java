package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.UserInfo;

/**
 * A recommended member: the user with the reason for the recommendation.
 */
public class RecommUserModel extends UserInfo {
    private String description;

    public String getDescription() {
        return description;
    }
}
