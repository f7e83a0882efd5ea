/*
 * Response model extending JsonBaseResult whose data field holds one ActivityCreateTypeModel
 * rather than a list.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonActivityTypeModelFile extends JsonBaseResult {

	private ActivityCreateTypeModel data;

	public ActivityCreateTypeModel getData() {
		return data;
	}

	public void setData(ActivityCreateTypeModel data) {
		this.data = data;
	}
	
}
