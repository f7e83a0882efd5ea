/*
 * Response wrapper that adds to the JsonBaseResult fields a map from string keys to
 * BarCategoryModel lists. getData returns the stored map itself, not a copy.
 */
package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.HashMap;
import java.util.List;

public class JsonBarCategoryModel extends JsonBaseResult {
	private HashMap<String, List<BarCategoryModel>> data;

	public HashMap<String, List<BarCategoryModel>> getData() {
		return data;
	}

	public void setData(HashMap<String, List<BarCategoryModel>> data) {
		this.data = data;
	}

}
