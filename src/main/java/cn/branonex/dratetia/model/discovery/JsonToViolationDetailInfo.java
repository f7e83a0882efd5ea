/*
 * Holds the parsed detail reply, in which data wraps a list of PositionViolationDetail under
 * detail. Both data and detail are plain fields, so either may be null when the server omits it.
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The answer of violation/detail: the kinds of violation booked at one spot. */
public class JsonToViolationDetailInfo extends JsonBaseResult {
	private ViolationInfo data;

	public ViolationInfo getData() {
		return data;
	}

	public void setData(ViolationInfo data) {
		this.data = data;
	}

	public static class ViolationInfo {
		private List<PositionViolationDetail> detail;

		public List<PositionViolationDetail> getDetail() {
			return detail;
		}

		public void setDetail(List<PositionViolationDetail> detail) {
			this.detail = detail;
		}
	}
}
