package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * Response wrapper whose data is a plain list of CreatingDratetiaHuiModel, with no pos field.
 */
public class JsonCreatingDratetiaHuiListModel extends JsonBaseResult {
	private List<CreatingDratetiaHuiModel> data;


	public List<CreatingDratetiaHuiModel> getData() {
		return data;
	}

	public void setData(List<CreatingDratetiaHuiModel> data) {
		this.data = data;
	}
}
