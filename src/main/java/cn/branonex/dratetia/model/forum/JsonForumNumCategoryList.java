/*
 * Response wrapper extending JsonBaseResult whose private data field holds a list of
 * ForumNumCategoryModel entries, read and replaced through its accessors.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonForumNumCategoryList extends JsonBaseResult {

    private List<ForumNumCategoryModel> data;

    public List<ForumNumCategoryModel> getData() {
        return data;
    }

    public void setData(List<ForumNumCategoryModel> data) {
        this.data = data;
    }
}
