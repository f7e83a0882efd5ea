/*
 * Holds one nearby comment as received: ids, text, time, images and counts. Every scalar is a
 * String, including bad, good, star and ctime. A caller that needs numbers must parse them and
 * handle empty or non-numeric values itself. The class only stores and returns values, with no
 * validation.
 */
package cn.branonex.dratetia.model.discovery;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.List;

public class NearbyCommentModel {
	private String bad;
	private String cmt_id;
	private String content;
	private String ctime;
	private String good;
	/**
	 * Null unless set; the list is stored and returned by reference, not copied.
	 */
	private List<ImageModel> imgs;
	/**
	 * Opaque string kept as received; no code here reads or interprets it.
	 */
	private String my_select;
	private String star;
	private String tg_id;
	private String uid;

	public String getBad() {
		return bad;
	}

	public String getCmt_id() {
		return cmt_id;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}

	public String getGood() {
		return good;
	}

	public List<ImageModel> getImgs() {
		return imgs;
	}

	public String getMy_select() {
		return my_select;
	}

	public String getStar() {
		return star;
	}

	public String getTg_id() {
		return tg_id;
	}

	public String getUid() {
		return uid;
	}

	public void setBad(String bad) {
		this.bad = bad;
	}

	public void setCmt_id(String cmt_id) {
		this.cmt_id = cmt_id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setGood(String good) {
		this.good = good;
	}

	public void setImgs(List<ImageModel> imgs) {
		this.imgs = imgs;
	}

	public void setMy_select(String my_select) {
		this.my_select = my_select;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setTg_id(String tg_id) {
		this.tg_id = tg_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
