/*
 * Adds to the base JSON result a data payload holding one InterceptTaskModel task record, with
 * plain accessors and no checks.
 */
package cn.branonex.dratetia.model;

import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonBaseResultWithTask extends JsonBaseResult {
    private BisBaseResultWithTask data;

    public BisBaseResultWithTask getData() {
        return data;
    }

    public void setData(BisBaseResultWithTask data) {
        this.data = data;
    }

    /**
     * Non-static inner class: creating one needs an enclosing JsonBaseResultWithTask instance.
     */
    public class BisBaseResultWithTask {
        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }

        private InterceptTaskModel task_info;
    }
}
