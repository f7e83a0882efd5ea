/*
 * Mutable holder for one bar record, with a getter and setter per field. It keeps ids, counts,
 * text fields, the last topic and that topic's author. Every field except last_user is a String,
 * including counts such as members and topics, so they must be parsed before any arithmetic.
 */
package cn.branonex.dratetia.model.main;

public class MyBarModel {
	private String affiche;
	private String allposts;
	private String cid;
	private String fid;
	private String hot;
	private String id;
	private String intro;
	/**
	 * is_new is a String, not a boolean, so test it by string comparison.
	 */
	private String is_new;
	private String join_level;
	private String join_limit;
	/**
	 * The three last_topic fields are set separately, and nothing here keeps them consistent with
	 * one another or with last_user.
	 */
	private String last_topic_id;
	private String last_topic_title;
	private String last_topic_uid;
	/**
	 * The only field that is not a String. It nests a CommonTopicUserModel and stays null until it
	 * is set.
	 */
	private CommonTopicUserModel last_user;
	private String members;
	private String name;
	private String picture;
	/**
	 * Counts like support_count are strings. Integer.parseInt throws NumberFormatException on null
	 * or non-digit text, so check the value before parsing it.
	 */
	private String support_count;
	private String topics;
	private String type;
	private String uid;

	public String getAffiche() {
		return affiche;
	}

	public String getAllposts() {
		return allposts;
	}

	public String getCid() {
		return cid;
	}

	public String getFid() {
		return fid;
	}

	public String getHot() {
		return hot;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getIs_new() {
		return is_new;
	}

	public String getJoin_level() {
		return join_level;
	}

	public String getJoin_limit() {
		return join_limit;
	}

	public String getLast_topic_id() {
		return last_topic_id;
	}

	public String getLast_topic_title() {
		return last_topic_title;
	}

	public String getLast_topic_uid() {
		return last_topic_uid;
	}

	/**
	 * Returns the stored reference, so changes made through it also show in this object.
	 */
	public CommonTopicUserModel getLast_user() {
		return last_user;
	}

	public String getMembers() {
		return members;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getSupport_count() {
		return support_count;
	}

	public String getTopics() {
		return topics;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setAffiche(String affiche) {
		this.affiche = affiche;
	}

	public void setAllposts(String allposts) {
		this.allposts = allposts;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setHot(String hot) {
		this.hot = hot;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public void setJoin_level(String join_level) {
		this.join_level = join_level;
	}

	public void setJoin_limit(String join_limit) {
		this.join_limit = join_limit;
	}

	public void setLast_topic_id(String last_topic_id) {
		this.last_topic_id = last_topic_id;
	}

	public void setLast_topic_title(String last_topic_title) {
		this.last_topic_title = last_topic_title;
	}

	public void setLast_topic_uid(String last_topic_uid) {
		this.last_topic_uid = last_topic_uid;
	}

	/**
	 * Stores the reference as given, without copying, and accepts null.
	 */
	public void setLast_user(CommonTopicUserModel last_user) {
		this.last_user = last_user;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setSupport_count(String support_count) {
		this.support_count = support_count;
	}

	public void setTopics(String topics) {
		this.topics = topics;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
