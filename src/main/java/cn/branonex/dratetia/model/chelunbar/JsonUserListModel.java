/*
 * Response wrapper that exposes its BisUserListModel through the JsonBaseToObject overrides.
 * getListData and getPos forward to the user list and the pos inside data.
 */
package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;

public class JsonUserListModel extends JsonBaseToObject {
	private BisUserListModel data;

	public BisUserListModel getData() {
		return data;
	}

	@Override
	public List<UserInfo> getListData() {
		// data must be set first; with data null, this call and getPos throw NullPointerException.
		return data.getUser();
	}

	@Override
	public String getPos() {
		return data.getPos();
	}

	public void setData(BisUserListModel data) {
		this.data = data;
	}
}
