/*
 * Carries a topic's pictures as a bare list in data. It has no cursor field, so this type keeps no
 * paging position.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import java.util.List;

/**
 * The pictures of a topic.
 */
public class JsonImageListModel extends JsonBaseResult {

    private List<ImageModel> data;

    public List<ImageModel> getData() {
        return data;
    }

    public void setData(List<ImageModel> data) {
        this.data = data;
    }
}
