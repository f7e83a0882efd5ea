package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;

/** The answer holding a user's forums under data.forum. */
public class JsonForumListModel extends JsonBaseResult {

    private BisForumListModel data;
    private String pos;

    public BisForumListModel getData() {
        return data;
    }

    public String getPos() {
        return pos;
    }
}
