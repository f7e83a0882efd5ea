/*
 * Carries one forum in data, which is null when the answer holds none.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * One forum.
 */
public class JsonForumModel extends JsonBaseResult {

    private ForumModel data;

    public ForumModel getData() {
        return data;
    }

    public void setData(ForumModel data) {
        this.data = data;
    }
}
