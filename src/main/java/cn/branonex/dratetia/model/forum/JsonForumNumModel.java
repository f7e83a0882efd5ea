/*
 * Wraps a result whose data payload is a single ForumNumModel, read and written through plain
 * accessors.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonForumNumModel extends JsonBaseResult {
    private ForumNumModel data;

    public ForumNumModel getData() {
        return data;
    }

    public void setData(ForumNumModel data) {
        this.data = data;
    }
}
