/*
 * Response model whose Data holds two sections of the same shape, hot and list, plus a
 * string-keyed UserInfo map and a pos string. Each BisCarcardMsgModel pairs a list of
 * ReplyToMeModel posts with a string-keyed map of quoted ReplyToMeModel entries. All fields stay
 * null until set.
 */
package cn.branonex.dratetia.model.carcard;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class JsonCarcardMsgModel extends JsonBaseResult {
	
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	public static class Data {
		private BisCarcardMsgModel hot;
		private BisCarcardMsgModel list;
		private Map<String, UserInfo> user;
		private String pos;
		
		public BisCarcardMsgModel getHot() {
			return hot;
		}
		
		public void setHot(BisCarcardMsgModel hot) {
			this.hot = hot;
		}
		
		public BisCarcardMsgModel getList() {
			return list;
		}
		
		public void setList(BisCarcardMsgModel list) {
			this.list = list;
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
	
	public static class BisCarcardMsgModel {
		private List<ReplyToMeModel> post;
		/**
		 * Quoted entries sit in a map apart from the post list, so a single one is fetched by its
		 * key, not by position.
		 */
		private Map<String, ReplyToMeModel> quote;
		public List<ReplyToMeModel> getPost() {
			return post;
		}
		public void setPost(List<ReplyToMeModel> post) {
			this.post = post;
		}
		public Map<String, ReplyToMeModel> getQuote() {
			return quote;
		}
		public void setQuote(Map<String, ReplyToMeModel> quote) {
			this.quote = quote;
		}
	}
	
}
