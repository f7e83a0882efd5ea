package cn.branonex.dratetia.model.discovery.tools.queryviolation;

import cn.branonex.dratetia.model.discovery.BisNearbyViolation;

/**
 * One violation of a car as the violation query answers it: date in seconds (0 when not known), money
 * and point -1 when not given, the spot where it was booked (with how often it is booked there), what
 * was done and the photo's address (null when there is none).
 */
public class BisViolation {
	private long date;
	private int money;
	private int point;
	private String detail;
	private String violationImg;
	private BisNearbyViolation position;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getViolationImg() {
		return violationImg;
	}

	public void setViolationImg(String violationImg) {
		this.violationImg = violationImg;
	}

	public BisNearbyViolation getPosition() {
		return position;
	}

	public void setPosition(BisNearbyViolation position) {
		this.position = position;
	}
}
