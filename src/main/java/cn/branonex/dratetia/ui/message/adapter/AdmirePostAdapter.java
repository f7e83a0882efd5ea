/*
 * Renders AdmireMePostModel rows through an anonymous AdmirePostAdapter2 whose find methods look
 * up posts, topics and users by id in three maps owned by this adapter. Callers fill those maps
 * with addPosts, addTopics and addUsers before or between binds. A lookup for an id that was never
 * added returns null.
 */
package cn.branonex.dratetia.ui.message.adapter;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireMePostModel;
import cn.branonex.dratetia.model.message.AdmirePostModel;
import cn.branonex.dratetia.model.message.AdmirePostMsgModel;
import cn.branonex.dratetia.ui.message.adapter.ad.AdmirePostAdapter2;

import com.dratetia.libraries.clui.multitype.BaseMultiAdapter;

import java.util.HashMap;

public class AdmirePostAdapter extends BaseMultiAdapter<AdmireMePostModel> {

    private HashMap<String, UserInfo> userMap = new HashMap<>();
    private HashMap<String, AdmirePostModel> postMap = new HashMap<>();
    private HashMap<String, AdmirePostMsgModel.AdmirePostMsgTopicModel> topicMap = new HashMap<>();

    public AdmirePostAdapter() {
        // The anonymous delegate reads the outer maps at lookup time, not at construction, so
        // entries added later are seen on the next bind.
        register(AdmireMePostModel.class, new AdmirePostAdapter2() {
            @Override
            public AdmirePostModel findPost(String post_id) {
                return postMap.get(post_id);
            }

            @Override
            public AdmirePostMsgModel.AdmirePostMsgTopicModel findTopic(String tid) {
                return topicMap.get(tid);
            }

            @Override
            public UserInfo findUser(String uid) {
                return userMap.get(uid);
            }
        });
    }

    /**
     * putAll merges: an id already present takes the new value and all other ids stay.
     */
    public void addPosts(HashMap<String, AdmirePostModel> posts) {
        postMap.putAll(posts);
    }

    public void addTopics(HashMap<String, AdmirePostMsgModel.AdmirePostMsgTopicModel> topics) {
        topicMap.putAll(topics);
    }

    public void addUsers(HashMap<String, UserInfo> users) {
        userMap.putAll(users);
    }

}
