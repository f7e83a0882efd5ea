/*
 * Response wrapper whose data is a list of ForumModel entries, reachable both as a public field
 * and through accessors.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonConnectForumList extends JsonBaseResult {

	public List<ForumModel> data;


	public List<ForumModel> getData() {
		return data;
	}

	public void setData(List<ForumModel> data) {
		this.data = data;
	}

}
