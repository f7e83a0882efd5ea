package cn.branonex.dratetia.model.profile;

/**
 * Public fields with no accessors; the ints read 0 until assigned.
 */
public class UserSecureStatusModel{

	//是否绑定微信
	public int if_bind_wechat;
	//安全等级
	public int secure_level;
	//是否设置密码
	public int if_set_pwd;
	//手机号
	public String phone;

}
