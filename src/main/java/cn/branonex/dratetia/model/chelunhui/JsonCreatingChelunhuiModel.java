package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Response wrapper whose data holds one CreatingDratetiaHuiModel, the detail returned by getData.
 */
public class JsonCreatingChelunhuiModel extends JsonBaseResult {
	private CreatingDratetiaHuiModel data;

	/**
	 *
	 * @return 车轮会详情
	 */
	public CreatingDratetiaHuiModel getData() {
		return data;
	}

	public void setData(CreatingDratetiaHuiModel data) {
		this.data = data;
	}





}
