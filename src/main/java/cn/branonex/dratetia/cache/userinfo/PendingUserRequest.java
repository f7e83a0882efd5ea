/*
 * Holds one caller's wait for user info: the tag it was made under, every item it needs (including
 * items shared with other in-flight batches), and the callback UserInfoLoader fires once all of
 * them are loaded.
 */
package cn.branonex.dratetia.cache.userinfo;

import java.util.List;

/**
 * @功能:等待全部加载完成后回调的请求
 */
public class PendingUserRequest {
    private String key;
    private List<UserRequestItem> items;
    private UserInfoCallback callback;

    public UserInfoCallback getCallback() {
        return callback;
    }

    public void setItems(List<UserRequestItem> items) {
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    public List<UserRequestItem> getItems() {
        return items;
    }

    public String getKey() {
        return key;
    }
}
