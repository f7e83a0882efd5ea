/*
 * Result wrapper that adds a list of ForumModel entries, taken from the forum package, to
 * JsonBaseResult. The list reference is stored and returned as is.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

public class JsonRecommendBar extends JsonBaseResult {
    private List<ForumModel> data;

    public List<ForumModel> getData() {
        return data;
    }

    public void setData(List<ForumModel> data) {
        this.data = data;
    }
}
