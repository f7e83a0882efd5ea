package cn.branonex.dratetia.model.chelunhui;

import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/**
 * A car owners' club being founded: its forum (fid, name, picture, share link), who started it
 * (uid), how many supporters it has and needs (fuel_users_count against full_fueling) with the
 * first of them, the seconds left (rest_time), and once founded the club's forum (tfid).
 */
public class CreatingDratetiaHuiModel {

	private String fid;
	private String tfid;
	private String uid;
	private String name;
	private String picture;
	private String share_url;
	private int fuel_users_count;
	private int full_fueling;
	private List<UserInfo> fuel_users_list;
	private int rest_time;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTfid() {
		return tfid;
	}

	public void setTfid(String tfid) {
		this.tfid = tfid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getFuel_users_count() {
		return fuel_users_count;
	}

	public void setFuel_users_count(int fuel_users_count) {
		this.fuel_users_count = fuel_users_count;
	}

	public int getFull_fueling() {
		return full_fueling;
	}

	public void setFull_fueling(int full_fueling) {
		this.full_fueling = full_fueling;
	}

	public List<UserInfo> getFuel_users_list() {
		return fuel_users_list;
	}

	public void setFuel_users_list(List<UserInfo> fuel_users_list) {
		this.fuel_users_list = fuel_users_list;
	}

	public int getRest_time() {
		return rest_time;
	}

	public void setRest_time(int rest_time) {
		this.rest_time = rest_time;
	}
}
