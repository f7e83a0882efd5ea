package cn.branonex.dratetia.model.search;

import java.io.Serializable;

/**
 * A user found by the search: the uid of the member the record stands for.
 */
public class SearchFriendModel implements Serializable {
    private String record_id;

    public String getRecordId() {
        return record_id;
    }
}
