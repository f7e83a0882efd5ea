/*
 * Response wrapper that adds one BisForumCreateModel, as data, to the fields inherited from
 * JsonBaseResult.
 */
package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCreateModel extends JsonBaseResult {

	private BisForumCreateModel data;

	public BisForumCreateModel getData() {
		return data;
	}

	public void setData(BisForumCreateModel data) {
		this.data = data;
	}
}
