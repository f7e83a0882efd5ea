/*
 * Response model extending JsonBaseResult whose data field holds a list of ActivityDateModel
 * entries, null until set.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonHasNearActivity extends JsonBaseResult {

	private List<ActivityDateModel> data;

	public List<ActivityDateModel> getData() {
		return data;
	}

	public void setData(List<ActivityDateModel> data) {
		this.data = data;
	}
	
	
}
