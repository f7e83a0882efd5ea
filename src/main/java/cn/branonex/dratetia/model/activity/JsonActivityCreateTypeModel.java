/*
 * Response model extending JsonBaseResult whose data field carries a list of
 * ActivityCreateTypeModel entries, null until set.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonActivityCreateTypeModel extends JsonBaseResult {
	
	private List<ActivityCreateTypeModel> data;

	public List<ActivityCreateTypeModel> getData() {
		return data;
	}

	public void setData(List<ActivityCreateTypeModel> data) {
		this.data = data;
	}
	
}
