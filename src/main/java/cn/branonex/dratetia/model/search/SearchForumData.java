/*
 * Forum search results: the base metadata plus a records list of SearchForumModel, which is null
 * until setRecords is called.
 */
package cn.branonex.dratetia.model.search;

import cn.branonex.dratetia.model.forum.SearchForumModel;

import java.util.List;

public class SearchForumData extends SearchBaseData {
    private List<SearchForumModel> records;

    public List<SearchForumModel> getRecords() {
        return records;
    }

    public void setRecords(List<SearchForumModel> records) {
        this.records = records;
    }
}
