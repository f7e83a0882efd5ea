/*
 * Result wrapper that adds a list of RandomTopicModel entries to JsonBaseResult. The getter and
 * setter pass the list reference through unchanged.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonRandomTopic extends JsonBaseResult {
    private List<RandomTopicModel> data;

    public List<RandomTopicModel> getData() {
        return data;
    }

    public void setData(List<RandomTopicModel> data) {
        this.data = data;
    }
}
