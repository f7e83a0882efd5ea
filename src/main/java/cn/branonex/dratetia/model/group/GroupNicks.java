package cn.branonex.dratetia.model.group;

import java.util.List;

/** The nicks of a group's members changed since the last fetch, and the server time of this answer. */
public class GroupNicks {

	private List<GroupNickModel> user;
	private String time;

	public List<GroupNickModel> getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}
}
