/*
 * Result wrapper that adds one CommonTopicDataModel payload, holding topics, their users and a
 * position, to the JsonBaseResult fields.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonJinRiShenTie extends JsonBaseResult {
	private CommonTopicDataModel data;

	public CommonTopicDataModel getData() {
		return data;
	}

	public void setData(CommonTopicDataModel data) {
		this.data = data;
	}
}
