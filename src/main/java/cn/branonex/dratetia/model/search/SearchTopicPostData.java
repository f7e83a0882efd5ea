/*
 * Topic and post search results: the base metadata plus a SearchTopicPostModel records list, which
 * is null until set.
 */
package cn.branonex.dratetia.model.search;

import java.util.List;

public class SearchTopicPostData extends SearchBaseData {
    private List<SearchTopicPostModel> records;

    public List<SearchTopicPostModel> getRecords() {
        return records;
    }

    public void setRecords(List<SearchTopicPostModel> records) {
        this.records = records;
    }
}
