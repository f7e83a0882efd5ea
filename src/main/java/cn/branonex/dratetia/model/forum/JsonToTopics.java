/*
 * Wraps a result whose nested Data carries one ForumTopicModel together with an ExtralInfoModel
 * and an InterceptTaskModel. Data has no logic and no default values. Each getter therefore
 * returns null until its setter has been called or the field has otherwise been filled.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

public class JsonToTopics extends JsonBaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private ExtralInfoModel ex_info;
        private InterceptTaskModel task_info;
        private ForumTopicModel topic;

        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public ForumTopicModel getTopic() {
            return topic;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }

        public void setTopic(ForumTopicModel topic) {
            this.topic = topic;
        }
    }
}
