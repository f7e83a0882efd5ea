package cn.branonex.dratetia.model.activity;

import java.util.List;

/**
 * The figures of an activity pushed to nearby car owners: how far each one is, how long the
 * push took, how many got it, and how many of them are certified or male.
 */
public class ActivityPushModel {

	private List<String> distance;
	private String times;
	private int total;
	private int auth;
	private int male;

	public List<String> getDistance() {
		return distance;
	}

	public void setDistance(List<String> distance) {
		this.distance = distance;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getAuth() {
		return auth;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}

	public int getMale() {
		return male;
	}

	public void setMale(int male) {
		this.male = male;
	}
}
