/*
 * Result wrapper that adds a single CarwordModel payload to the fields inherited from
 * JsonBaseResult.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCarwords extends JsonBaseResult {
    private CarwordModel data;
	public CarwordModel getData() {
		return data;
	}
	public void setData(CarwordModel data) {
		this.data = data;
	}
}
