/*
 * Response wrapper for a page of parking comments. Its data holds the comment list, a separate my
 * comment, a pos string and a map from string keys to UserInfo. The class only stores these parts
 * and does not link comments to users.
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class JsonParkingCommentListModel extends JsonBaseResult {
	private BisParkingCommentListModel data;

	public BisParkingCommentListModel getData() {
		return data;
	}

	public void setData(BisParkingCommentListModel data) {
		this.data = data;
	}

	public static class BisParkingCommentListModel {
		private List<NearbyCommentModel> list;
		/**
		 * Kept apart from list and null unless set; nothing here checks whether list also contains
		 * it.
		 */
		private NearbyCommentModel my;
		private String pos;
		/**
		 * Users sit in their own map while each NearbyCommentModel holds only a uid string; no
		 * code here joins the two.
		 */
		private HashMap<String, UserInfo> user;

		public List<NearbyCommentModel> getList() {
			return list;
		}

		public NearbyCommentModel getMy() {
			return my;
		}

		public String getPos() {
			return pos;
		}

		public HashMap<String, UserInfo> getUser() {
			return user;
		}

		public void setList(List<NearbyCommentModel> list) {
			this.list = list;
		}

		public void setMy(NearbyCommentModel my) {
			this.my = my;
		}

		public void setPos(String pos) {
			this.pos = pos;
		}

		public void setUser(HashMap<String, UserInfo> user) {
			this.user = user;
		}
	}
}
