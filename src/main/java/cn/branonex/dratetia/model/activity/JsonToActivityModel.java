/*
 * Unwraps one activity from an answer: getData().getActivity() reaches it, but data must be
 * null-checked first in case the answer held none.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Response wrapper whose data holds one activity.
 */
public class JsonToActivityModel extends JsonBaseResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private ActivityModel activity;

		public ActivityModel getActivity() {
			return activity;
		}

		public void setActivity(ActivityModel activity) {
			this.activity = activity;
		}
	}
}
