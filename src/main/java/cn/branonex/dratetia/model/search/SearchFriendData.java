/*
 * Friend search results: the base metadata plus a SearchFriendModel records list, which is null
 * until set.
 */
package cn.branonex.dratetia.model.search;

import java.util.List;

public class SearchFriendData extends SearchBaseData {
    private List<SearchFriendModel> records;

    public List<SearchFriendModel> getRecords() {
        return records;
    }

    public void setRecords(List<SearchFriendModel> records) {
        this.records = records;
    }
}
