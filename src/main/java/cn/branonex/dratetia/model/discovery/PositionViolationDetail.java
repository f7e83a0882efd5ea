package cn.branonex.dratetia.model.discovery;

/** One kind of violation booked at a spot: what it is and its share (a percentage as text). */
public class PositionViolationDetail {
	private String detail;
	private String proportion;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getProportion() {
		return proportion;
	}

	public void setProportion(String proportion) {
		this.proportion = proportion;
	}
}
