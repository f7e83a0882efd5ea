package cn.branonex.dratetia.model.forum.json;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

/**
 * The answer to a topic edit: the edited topic as it now stands.
 */
public class JsonEditTopicResult extends JsonBaseResult {

    private EditData data;

    public EditData getData() {
        return data;
    }

    public static class EditData {

        private ForumTopicModel topic;

        public ForumTopicModel getTopic() {
            return topic;
        }
    }
}
