/*
 * Holds one activity's fields as the server's text values, with a getter and setter for each and
 * no conversion in between. The push figures sit in their own nested object, which this class
 * stores and returns as it is.
 */
package cn.branonex.dratetia.model.activity;

/**
 * An activity as the activity screens show it: its topic and owner, where and when
 * (start_time and edit_time in seconds), its state and, once pushed, the push's figures.
 */
public class ActivityModel {

	private String act2_id;
	private String tid;
	private String uid;
	private String owner_uid;
	private String title;
	private String address;
	private String location;
	/**
	 * Unlike ActParam's doubles, these coordinates are strings, so a reader must parse them, for
	 * example with Double.parseDouble, and deal with null or empty text first.
	 */
	private String a_lat;
	private String a_lng;
	/**
	 * These times are seconds held as text, so turning one into a java.util.Date needs
	 * Long.parseLong and then a multiplication by 1000; for example, "90" becomes 90000 ms.
	 */
	private String start_time;
	private String edit_time;
	/**
	 * Because status is a primitive int, a missing value reads as 0 and cannot be told apart from
	 * a real status of 0.
	 */
	private int status;
	private String group_id;
	/**
	 * Stays null until a push model is set, so callers must check it before reading its figures.
	 */
	private ActivityPushModel push_info;

	public String getAct2_id() {
		return act2_id;
	}

	public void setAct2_id(String act2_id) {
		this.act2_id = act2_id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOwner_uid() {
		return owner_uid;
	}

	public void setOwner_uid(String owner_uid) {
		this.owner_uid = owner_uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getA_lat() {
		return a_lat;
	}

	public void setA_lat(String a_lat) {
		this.a_lat = a_lat;
	}

	public String getA_lng() {
		return a_lng;
	}

	public void setA_lng(String a_lng) {
		this.a_lng = a_lng;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEdit_time() {
		return edit_time;
	}

	public void setEdit_time(String edit_time) {
		this.edit_time = edit_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public ActivityPushModel getPush_info() {
		return push_info;
	}

	public void setPush_info(ActivityPushModel push_info) {
		this.push_info = push_info;
	}
}
