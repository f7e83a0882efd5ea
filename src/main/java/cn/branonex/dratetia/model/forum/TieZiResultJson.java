/*
 * Adapts a single TieZiListModel payload to JsonBaseToObject and serves its topics as the list.
 */
package cn.branonex.dratetia.model.forum;

import java.util.List;

/**
 * 以对象返回的贴子列表
 */
public class TieZiResultJson extends JsonBaseToObject {
    private TieZiListModel data;

    public TieZiListModel getData() {
        return data;
    }

    @Override
    public List<?> getListData() {
        // A null data gives a null list rather than an empty one.
        if (data == null) return null;
        return data.getTopic();
    }

    /**
     * Prefers the pos held in data; when data or its pos is null, it falls back to the inherited
     * getPos value.
     */
    @Override
    public String getPos() {
        if (data != null && data.getPos() != null) {
            return data.getPos();
        }
        return super.getPos();
    }

    public void setData(TieZiListModel data) {
        this.data = data;
    }

}
