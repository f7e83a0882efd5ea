package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.BaseForumModel;

import java.util.List;

public class JsonMyDratetiaHuiListModel2 extends JsonBaseResult {
	private BisMyDratetiaHuiListModel data;

	public BisMyDratetiaHuiListModel getData() {
		return data;
	}

	public void setData(BisMyDratetiaHuiListModel data) {
		this.data = data;
	}

	/**
	 * Shares its simple name with the nested class in JsonMyDratetiaHuiListModel but holds only a
	 * BaseForumModel list. Refer to it through its outer class so the two are not mixed up.
	 */
	public static class BisMyDratetiaHuiListModel {
		private List<BaseForumModel> forum;

		public List<BaseForumModel> getForum() {
			return forum;
		}

		public void setForum(List<BaseForumModel> forum) {
			this.forum = forum;
		}

	}
}
