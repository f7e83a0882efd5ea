/*
 * Result wrapper holding one CommonTopicDataModel payload. Its shape matches JsonJinRiShenTie;
 * only the class name differs.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonSofa extends JsonBaseResult {
	private CommonTopicDataModel data;

	public CommonTopicDataModel getData() {
		return data;
	}

	public void setData(CommonTopicDataModel data) {
		this.data = data;
	}
}
