package cn.branonex.dratetia.model.activity;

import java.io.Serializable;

/**
 * A kind of activity offered when creating one: its id, title, icon and the time it was last
 * changed (a draft keeps it as a number).
 */
public class ActivityCreateTypeModel implements Serializable {

	private String act_t_id;
	private String title;
	private String icon;
	private String uptime;

	public String getAct_t_id() {
		return act_t_id;
	}

	public void setAct_t_id(String act_t_id) {
		this.act_t_id = act_t_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
