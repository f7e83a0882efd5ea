/*
 * Result subclass whose data groups several sections: a HotTagModel, the condition, competition
 * and brand tag lists, a ToolsBoxModel list and a link-list block of ShopModel items.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.support.toolsbox.ToolsBoxModel;

import java.util.List;

public class JsonMainTop extends JsonBaseResult{

	public DataBean data;
	public int timestamp;
	public int version;

	public static class DataBean {

		public HotTagModel shorttips;
		public List<MainConditionTagModel> conditionTag;
		public List<ExtraCompetitionModel> competitionTag;
		public List<MainBrandTagModel> brandTag;
		public List<ToolsBoxModel> boxList;
		public ListShopModel linklist;

	}

	/**
	 * Repeats most of CarTypeSubModel's field names as public strings, but has no BrandName,
	 * vrurl, tags or newTags.
	 */
	public static class ExtraCompetitionModel {
		public String AliasName;
		public String CoverPhoto;
		public String DealerPrice;
		public String FullSpelling;
		public String Level;
		public String Picture;
		public String SerialID;
		public String Spelling;
		public String orderCount;
		public String tagurl;
	}

	public static class ListShopModel {

		public String id;
		public String type;
		public String top_title;
		public String tag_color;
		public String sub_title;
		public String sub_title_color;
		/**
		 * column_count is a string, so using it as a number requires parsing.
		 */
		public String column_count;
		public List<ShopModel> data;
	}

}
