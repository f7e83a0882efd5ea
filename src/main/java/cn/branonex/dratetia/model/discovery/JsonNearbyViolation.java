package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The answer of violation/nearby: the violation spots around the given point. */
public class JsonNearbyViolation extends JsonBaseResult {
	private List<BisNearbyViolation> data;

	public List<BisNearbyViolation> getData() {
		return data;
	}

	public void setData(List<BisNearbyViolation> data) {
		this.data = data;
	}
}
