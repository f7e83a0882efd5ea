/*
 * Adds to the base JSON result a payload with an id string and an InterceptTaskModel task record,
 * through plain accessors.
 */
package cn.branonex.dratetia.model.carcard;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonTaskCompleteUploadCarcard extends JsonBaseResult {
    private BisTaskCompleteUploadCarcard data;

    /**
     * Returns null until setData is called.
     */
    public BisTaskCompleteUploadCarcard getData() {
        return data;
    }

    public void setData(BisTaskCompleteUploadCarcard data) {
        this.data = data;
    }

    /**
     * Non-static inner class: an instance needs an enclosing JsonTaskCompleteUploadCarcard, unlike
     * the static payload classes in the other carcard wrappers.
     */
    public class BisTaskCompleteUploadCarcard {
        private String id;
        private InterceptTaskModel task_info;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }
    }


}
