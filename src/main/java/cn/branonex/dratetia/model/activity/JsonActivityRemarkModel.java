package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The remarks the server suggests for an activity (what to bring, who may join ...). */
public class JsonActivityRemarkModel extends JsonBaseResult {
	private List<String> data;

	public List<String> getData() {
		return data;
	}

	public void setData(List<String> data) {
		this.data = data;
	}
}
