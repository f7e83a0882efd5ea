/*
 * Result of setting identity information: the nested holder returns the updated identity list
 * together with a task model, so one response can carry both.
 */
package cn.branonex.dratetia.model.identity;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

import java.util.List;

/**
 * <p/>
 * 设置认证信息的返回
 */
public class JsonSetIdentityModel extends JsonBaseResult {

    private BisSetIdentityModel data;

    public BisSetIdentityModel getData() {
        return data;
    }

    public void setData(BisSetIdentityModel data) {
        this.data = data;
    }

    /**
     * The identity field is declared with the fully qualified java.util.List, the same type as the
     * imported List used by its getter and setter; task_info is null when the response has no
     * task.
     */
    public static class BisSetIdentityModel {
        /**
         * 认证信息
         */
        private java.util.List<IdentityModel> identity;

        /**
         * 认证任务.
         */
        private InterceptTaskModel task_info;

        public List<IdentityModel> getIdentity() {
            return identity;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setIdentity(List<IdentityModel> identity) {
            this.identity = identity;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }
    }
}
