/*
 * Group search results: the base metadata plus a SearchGroupModel records list, which is null
 * until set.
 */
package cn.branonex.dratetia.model.search;

import java.util.List;

public class SearchGroupData extends SearchBaseData {
    private List<SearchGroupModel> records;

    public List<SearchGroupModel> getRecords() {
        return records;
    }

    public void setRecords(List<SearchGroupModel> records) {
        this.records = records;
    }
}
