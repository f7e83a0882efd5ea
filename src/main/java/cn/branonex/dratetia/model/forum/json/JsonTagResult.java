/*
 * Response wrapper whose data field carries a list of tag models next to the fields it inherits
 * from the base result.
 */
package cn.branonex.dratetia.model.forum.json;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.model.TagModel;

import java.util.List;

/**
 * <p/>
 * 话题标签列表
 */
public class JsonTagResult extends JsonBaseResult {

    private List<TagModel> data;

    public List<TagModel> getData() {
        return data;
    }

    public void setData(List<TagModel> data) {
        this.data = data;
    }
}
