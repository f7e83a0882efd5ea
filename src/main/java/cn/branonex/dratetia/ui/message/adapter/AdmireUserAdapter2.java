/*
 * Shows a list of admire-user messages by registering one AdmireUserAdapter delegate for
 * AdmireUserModel rows, and setUsers hands the user map straight to that delegate's addUserInfos.
 */
package cn.branonex.dratetia.ui.message.adapter;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.AdmireUserModel;
import cn.branonex.dratetia.ui.message.adapter.ad.AdmireUserAdapter;

import com.dratetia.support.cllistfragment.ListAdapter;

import java.util.HashMap;

public class AdmireUserAdapter2 extends ListAdapter {

    private AdmireUserAdapter admireUserDelegate = new AdmireUserAdapter();

    public AdmireUserAdapter2() {
        register(AdmireUserModel.class, admireUserDelegate);
    }

    public void setUsers(HashMap<String, UserInfo> map) {
        admireUserDelegate.addUserInfos(map);
    }

}
