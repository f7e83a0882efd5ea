/*
 * Plain holder for a user's personal-center data: base profile info, wallpaper strings, lists of
 * forums, groups and identities, and single topic, post and activity entries. It has no logic of
 * its own, and each field is reached only through its getter and setter. Every field stays null
 * until its setter is called.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.activity.ActivityModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.identity.IdentityModel;
import cn.branonex.dratetia.model.message.JsonReplyMeMsgModel.BisReplyMeMsgModel;

import java.util.List;

public class PersonCenterUserInfo {
	
	private UserInfo base_info;
	/**
	 * Setters store the list reference they receive and getters return that same reference, so
	 * callers share one list instance with whoever set it.
	 */
	private List<String> wallpaper;
	private List<ForumModel> forum;
	private List<GroupModel> group;
	private ForumTopicModel topic;
	/**
	 * post is typed as the nested BisReplyMeMsgModel from JsonReplyMeMsgModel, not as a forum
	 * model.
	 */
	private BisReplyMeMsgModel post;
	private ActivityModel activity;
	private List<IdentityModel> identitys;
	
	public UserInfo getBase_info() {
		return base_info;
	}
	public void setBase_info(UserInfo base_info) {
		this.base_info = base_info;
	}
	public List<String> getWallpaper() {
		return wallpaper;
	}
	public void setWallpaper(List<String> wallpaper) {
		this.wallpaper = wallpaper;
	}
	public List<ForumModel> getForum() {
		return forum;
	}
	public void setForum(List<ForumModel> forum) {
		this.forum = forum;
	}
	
	public List<GroupModel> getGroup() {
		return group;
	}
	public void setGroup(List<GroupModel> group) {
		this.group = group;
	}
	public ForumTopicModel getTopic() {
		return topic;
	}
	public void setTopic(ForumTopicModel topic) {
		this.topic = topic;
	}
	public BisReplyMeMsgModel getPost() {
		return post;
	}
	public void setPost(BisReplyMeMsgModel post) {
		this.post = post;
	}
	public ActivityModel getActivity() {
		return activity;
	}
	public void setActivity(ActivityModel activity) {
		this.activity = activity;
	}
	public List<IdentityModel> getIdentitys() {
		return identitys;
	}
	public void setIdentitys(List<IdentityModel> identitys) {
		this.identitys = identitys;
	}

	
}
