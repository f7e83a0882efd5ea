/*
 * Holds a list of TieZiListModel as its payload and returns that same list from the getListData
 * override of JsonBaseToObject.
 */
package cn.branonex.dratetia.model.forum;

import java.util.List;

public class JsonTieZiToResult extends JsonBaseToObject {

    private List<TieZiListModel> data;

    public List<TieZiListModel> getData() {
        return data;
    }

    @Override
    public List<?> getListData() {
        return data;
    }

    public void setData(List<TieZiListModel> data) {
        this.data = data;
    }
}
