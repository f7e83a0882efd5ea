/*
 * Result wrapper that adds a list of RecommUserModel entries to JsonBaseResult. The getter and
 * setter pass the list reference through unchanged.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonRecommUser extends JsonBaseResult {
    private List<RecommUserModel> data;

    public List<RecommUserModel> getData() {
        return data;
    }

    public void setData(List<RecommUserModel> data) {
        this.data = data;
    }
}
