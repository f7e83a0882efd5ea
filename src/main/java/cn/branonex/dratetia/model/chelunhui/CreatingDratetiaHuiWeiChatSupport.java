package cn.branonex.dratetia.model.chelunhui;

import java.util.List;

public class CreatingDratetiaHuiWeiChatSupport {

	/**
	 * user : [{"nick":"用户昵称","avatar":"用户头像","msg":"想说的话"}]
	 * pos : 分页标示
	 */
	private String pos;

	/**
	 * nick : 用户昵称
	 * avatar : 用户头像
	 * msg : 想说的话
	 */
	public List<WeiChatUser> user;

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}


	/**
	 * One entry of user, in the shape shown in the comment above. The fields are public and have
	 * no accessors.
	 */
	public static class WeiChatUser {
		public String nick;
		public String avatar;
		public String msg;
	}

}
