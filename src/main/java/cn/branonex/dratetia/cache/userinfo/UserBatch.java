/*
 * Describes one network batch of at most 100 uids in UserInfoLoader; its items are the ones this
 * batch's request fills, and its key is the caller's tag used for cancellation.
 */
package cn.branonex.dratetia.cache.userinfo;

import java.util.List;

/**
 * @功能:批量请求对象
 */
public class UserBatch{
    private String key;
    private List<UserRequestItem> items;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public List<UserRequestItem> getItems() {
        return items;
    }

    public void setItems(List<UserRequestItem> items) {
        this.items = items;
    }

    public void setCallback(UserInfoCallback callback) {

    }
}
