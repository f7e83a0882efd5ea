package cn.branonex.dratetia.model.discovery;

/**
 * A spot on the nearby map where violations are booked (list item of violation/nearby): pos_id asks
 * violation/detail for its breakdown, times is how often, level 0..2 picks the marker. lat/lng are
 * text as the server sends them. selected is the map's marker state.
 */
public class BisNearbyViolation {
	private String pos_id;
	private String title;
	private String lat;
	private String lng;
	private int times;
	private int level;
	private transient boolean selected;

	public String getPos_id() {
		return pos_id;
	}

	public void setPos_id(String pos_id) {
		this.pos_id = pos_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
