/*
 * Response wrapper for a paged listing of CreatingDratetiaHuiModel. Its data holds two separate
 * lists, forum and forums, an int match flag and a pos string. Nothing here merges the lists or
 * relates them, so callers choose which one to read.
 */
package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonCreatingDratetiaHuiListPagingModel extends JsonBaseResult {

	private BisCreatingDratetiaHuiListPagingModel data;

	public BisCreatingDratetiaHuiListPagingModel getData() {
		return data;
	}

	public void setData(BisCreatingDratetiaHuiListPagingModel data) {
		this.data = data;
	}

	public static class BisCreatingDratetiaHuiListPagingModel {
		/**
		 * current用户当前所在城市车论会列表
		 */
		private List<CreatingDratetiaHuiModel> forum;

		/**
		 * Separate from forum despite the near-identical name; setting one never touches the
		 * other.
		 */
		private List<CreatingDratetiaHuiModel> forums;

		/**
		 * 是否开启直接切换城市 1 是
		 */
		private int match;

		private String pos;

		public List<CreatingDratetiaHuiModel> getForum() {
			return forum;
		}

		public List<CreatingDratetiaHuiModel> getForums() {
			return forums;
		}

		/**
		 * Returns 0 when match was never set, since that is the int default; the field comment
		 * treats 1 as on.
		 */
		public int getMatch() {
			return match;
		}

		public String getPos() {
			return pos;
		}

		public void setForum(List<CreatingDratetiaHuiModel> forum) {
			this.forum = forum;
		}

		public void setForums(List<CreatingDratetiaHuiModel> forums) {
			this.forums = forums;
		}

		public void setMatch(int match) {
			this.match = match;
		}

		public void setPos(String pos) {
			this.pos = pos;
		}
	}
}
