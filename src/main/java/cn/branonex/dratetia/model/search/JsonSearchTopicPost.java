/*
 * Adds a topic and post search payload to the base result; data stays null until setData is
 * called.
 */
package cn.branonex.dratetia.model.search;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonSearchTopicPost extends JsonBaseResult {
    private SearchTopicPostData data;

    public SearchTopicPostData getData() {
        return data;
    }

    public void setData(SearchTopicPostData data) {
        this.data = data;
    }
}
