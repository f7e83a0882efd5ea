/*
 * Public-field holder pairing a list of UserInfo with a pos string.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

public class RankUserModel {
    public List<UserInfo> list;
    public String pos;
}
