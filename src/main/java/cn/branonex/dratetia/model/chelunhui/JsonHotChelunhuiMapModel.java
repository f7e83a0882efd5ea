/*
 * Response wrapper whose data maps string keys to ForumModel lists. It is declared as Map, so any
 * Map implementation that the parser or a setter supplies is kept unchanged.
 */
package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;
import java.util.Map;

public class JsonHotChelunhuiMapModel extends JsonBaseResult {
	private Map<String,List<ForumModel>> data;

	public Map<String, List<ForumModel>> getData() {
		return data;
	}

	public void setData(Map<String, List<ForumModel>> data) {
		this.data = data;
	}
}
