package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Response wrapper of an activity push: data.push_info is the activity with its push figures.
 */
public class JsonPushInfoResult extends JsonBaseResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private ActivityModel push_info;

		public ActivityModel getPush_info() {
			return push_info;
		}

		public void setPush_info(ActivityModel push_info) {
			this.push_info = push_info;
		}
	}
}
