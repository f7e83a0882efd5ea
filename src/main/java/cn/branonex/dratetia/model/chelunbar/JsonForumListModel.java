package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer holding a user's forums under data.forum. */
public class JsonForumListModel extends JsonBaseResult {

    private BisForumListModel data;

    public BisForumListModel getData() {
        return data;
    }
}
