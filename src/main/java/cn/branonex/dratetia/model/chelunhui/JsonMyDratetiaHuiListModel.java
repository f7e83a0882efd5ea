/*
 * Response wrapper for a user's forum listing, whose data groups three parts. forumList holds
 * RecentForum sections, each a title with CircleForumModel entries. my_forums is a flat
 * CircleForumModel list, and all_forums is one titled AllForum of BarCategoryNew items.
 */
package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.chelunbar.BarCategoryModel;
import cn.branonex.dratetia.model.forum.CircleForumModel;

import java.util.List;

public class JsonMyDratetiaHuiListModel extends JsonBaseResult {
	private BisMyDratetiaHuiListModel data;

	public BisMyDratetiaHuiListModel getData() {
		return data;
	}

	public void setData(BisMyDratetiaHuiListModel data) {
		this.data = data;
	}

	public static class AllForum {
		public String title;
		public List<BarCategoryNew> forums;
	}

	/**
	 * Adds a background_image string to what BarCategoryModel carries, so it can stand wherever a
	 * BarCategoryModel is expected.
	 */
	public static class BarCategoryNew extends BarCategoryModel {
		public String background_image;
	}

	public static class BisMyDratetiaHuiListModel {
		private List<RecentForum> forumList;

		/**
		 * Public field with no getter or setter, unlike its siblings; callers read and assign it
		 * directly.
		 */
		public AllForum all_forums;

		private List<CircleForumModel> my_forums;


		public List<RecentForum> getForumList() {
			return forumList;
		}

		public List<CircleForumModel> getMy_forums() {
			return my_forums;
		}

		public void setForumList(List<RecentForum> forumList) {
			this.forumList = forumList;
		}

		public void setMy_forums(List<CircleForumModel> my_forums) {
			this.my_forums = my_forums;
		}

	}

	/**
	 * One titled section of CircleForumModel entries; forumList holds a list of these.
	 */
	public static class RecentForum {
		private List<CircleForumModel> forums;
		private String title;

		public List<CircleForumModel> getForums() {
			return forums;
		}

		public String getTitle() {
			return title;
		}

		public void setForums(List<CircleForumModel> forums) {
			this.forums = forums;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
