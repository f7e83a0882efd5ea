/*
 * Response wrapper that carries a ForumModel list as data beside the JsonBaseResult fields. It
 * keeps the list order as set, with no sorting here.
 */
package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

public class JsonForumListNonsortModel extends JsonBaseResult {
	private List<ForumModel> data;

	public List<ForumModel> getData() {
		return data;
	}

	public void setData(List<ForumModel> data) {
		this.data = data;
	}
}
