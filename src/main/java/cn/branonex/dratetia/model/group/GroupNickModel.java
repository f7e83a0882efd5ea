package cn.branonex.dratetia.model.group;

/**
 * A member's nick in one group, as group/nicks answers and the nick_list table keeps it: the group,
 * the user, when and through which message they joined, their identity and their group nick.
 */
public class GroupNickModel {

	private String group_id;
	private String uid;
	private String join_msgid;
	private String ctime;
	private String identity;
	private String group_nick;
	private String uptime;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getJoin_msgid() {
		return join_msgid;
	}

	public void setJoin_msgid(String join_msgid) {
		this.join_msgid = join_msgid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getGroup_nick() {
		return group_nick;
	}

	public void setGroup_nick(String group_nick) {
		this.group_nick = group_nick;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
