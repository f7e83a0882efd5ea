/*
 * Holds a list of topics, a map of users keyed by string, and a position string. Getters and
 * setters store and return the same references, without copying.
 */
package cn.branonex.dratetia.model.main;

import java.util.List;
import java.util.Map;

public class CommonTopicDataModel {
	/**
	 * Kept as a String; nothing here parses it as a number.
	 */
	private String pos;
	private List<CommonTopicModel> topic;
	private Map<String, CommonTopicUserModel> user;
	public String getPos() {
		return pos;
	}
	public List<CommonTopicModel> getTopic() {
		return topic;
	}
	public Map<String, CommonTopicUserModel> getUser() {
		return user;
	}
	public void setPos(String pos) {
		this.pos = pos;
	}
	public void setTopic(List<CommonTopicModel> topic) {
		this.topic = topic;
	}
	public void setUser(Map<String, CommonTopicUserModel> user) {
		this.user = user;
	}
}
