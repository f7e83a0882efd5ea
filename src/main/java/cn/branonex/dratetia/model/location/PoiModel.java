package cn.branonex.dratetia.model.location;

/**
 * A place picked on the map: its id, name, city and position (as text).
 */
public class PoiModel {

	private String poi_uid;
	private String poi_name;
	private String poi_city;
	private String poi_lat;
	private String poi_lng;

	public String getPoi_uid() {
		return poi_uid;
	}

	public void setPoi_uid(String poi_uid) {
		this.poi_uid = poi_uid;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public String getPoi_city() {
		return poi_city;
	}

	public void setPoi_city(String poi_city) {
		this.poi_city = poi_city;
	}

	public String getPoi_lat() {
		return poi_lat;
	}

	public void setPoi_lat(String poi_lat) {
		this.poi_lat = poi_lat;
	}

	public String getPoi_lng() {
		return poi_lng;
	}

	public void setPoi_lng(String poi_lng) {
		this.poi_lng = poi_lng;
	}
}
