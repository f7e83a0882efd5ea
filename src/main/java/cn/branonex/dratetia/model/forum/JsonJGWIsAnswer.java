/*
 * Wraps a result whose data payload is one JiaYouStatusModel; setData stores the given reference
 * with no null check.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

// 是否答题
public class JsonJGWIsAnswer extends JsonBaseResult {
    private JiaYouStatusModel data;

    public JiaYouStatusModel getData() {
        return data;
    }

    public void setData(JiaYouStatusModel model) {
        this.data = model;
    }
}
