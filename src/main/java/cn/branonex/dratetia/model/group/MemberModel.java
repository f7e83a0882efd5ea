package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.UserInfo;

/**
 * One member of a group as group/member_info answers: the member (with the group identity and nick)
 * and the signed-in user's own identity in that group (0 member, 1 manager, owner above).
 */
public class MemberModel {

	private UserInfo user;
	private int group_identity;

	public UserInfo getUser() {
		return user;
	}

	public int getGroup_identity() {
		return group_identity;
	}
}
