/*
 * Wraps a result whose data payload is a list of RelationForumModel; getData returns the stored
 * list itself, or null if none was set.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonRelationForumModel extends JsonBaseResult {

    private List<RelationForumModel> data;

    public List<RelationForumModel> getData() {
        return data;
    }

    public void setData(List<RelationForumModel> data) {
        this.data = data;
    }
}
