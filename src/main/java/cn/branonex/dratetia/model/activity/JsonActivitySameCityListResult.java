package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * The ended activities of a city, all at once (the history list pages through them itself): the
 * activities with their organisers by uid.
 */
public class JsonActivitySameCityListResult extends JsonBaseResult {
	private JsonActivityAllListResult.ActivityListData data;

	public JsonActivityAllListResult.ActivityListData getData() {
		return data;
	}

	public void setData(JsonActivityAllListResult.ActivityListData data) {
		this.data = data;
	}
}
