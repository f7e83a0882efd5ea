/*
 * Response model whose Data carries a list of ActivityModel, a string-keyed UserInfo map and a pos
 * string; getListData and getPos forward to Data and return null when no Data was set.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;
import java.util.Map;

public class JsonActivityDynamicMsg extends JsonBaseToObject {
	
	private Data data;
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<ActivityModel> act;
		private Map<String, UserInfo> user;
		private String pos;
		
		public List<ActivityModel> getAct() {
			return act;
		}
		
		public void setAct(List<ActivityModel> act) {
			this.act = act;
		}
		
		public Map<String, UserInfo> getUser() {
			return user;
		}
		
		public void setUser(Map<String, UserInfo> user) {
			this.user = user;
		}

		public String getPos() {
			return pos;
		}

		public void setPos(String pos) {
			this.pos = pos;
		}
		
	}
	

	/**
	 * Returns null both when data is absent and when act was never filled, so callers must check
	 * before iterating.
	 */
	@Override
	public List<?> getListData() {
		if(data != null) {
			return data.getAct();
		}
		return null;
	}

	@Override
	public String getPos() {
		if(data != null) {
			return data.getPos();
		}
		return null;
	}
	
}
