package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * A page of activities (official, same city, mine, a user's, an activity forum's): the activities with
 * their organisers by uid, and pos, the cursor that asks for the next page (null on the last).
 */
public class JsonActivityAllListResult extends JsonBaseResult {
	private ActivityListData data;
	private String pos;

	public ActivityListData getData() {
		return data;
	}

	public void setData(ActivityListData data) {
		this.data = data;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public static class ActivityListData {
		private List<ActivityModel> activity;
		private Map<String, UserInfo> users;

		public List<ActivityModel> getActivity() {
			return activity;
		}

		public void setActivity(List<ActivityModel> activity) {
			this.activity = activity;
		}

		public Map<String, UserInfo> getUsers() {
			return users;
		}

		public void setUsers(Map<String, UserInfo> users) {
			this.users = users;
		}
	}
}
