/*
 * Shows a list of admire-me messages by registering one AdmireMeMsgAdapter delegate for
 * AdmireMeMsgModel rows. setTopics and setUsers hand topic and user maps straight to that same
 * delegate, which uses them when it binds rows.
 */
package cn.branonex.dratetia.ui.message.adapter;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireMeMsgModel;
import cn.branonex.dratetia.ui.message.adapter.ad.AdmireMeMsgAdapter;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.HashMap;

public class AdmireMeAdapter2 extends ListAdapter {

    /**
     * Created once and kept in a field, so the maps passed later reach the same instance that is
     * registered for rendering.
     */
    private AdmireMeMsgAdapter admireMeDelegate = new AdmireMeMsgAdapter();

    public AdmireMeAdapter2() {
        register(AdmireMeMsgModel.class, admireMeDelegate);
    }

    public void setTopics(HashMap<String, ForumTopicModel> map) {
        admireMeDelegate.addTopics(map);
    }

    public void setUsers(HashMap<String, UserInfo> map) {
        admireMeDelegate.addUserInfos(map);
    }

}
