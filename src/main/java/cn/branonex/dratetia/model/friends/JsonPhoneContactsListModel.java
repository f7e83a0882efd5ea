/*
 * Response wrapper for a list of phone contact models; data is public and is also reachable
 * through its getter and setter.
 */
package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonPhoneContactsListModel extends JsonBaseResult {
    public List<PhoneContactsModel> data;

    public List<PhoneContactsModel> getData() {
        return data;
    }

    public void setData(List<PhoneContactsModel> data) {
        this.data = data;
    }
}
