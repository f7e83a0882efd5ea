package cn.branonex.dratetia.model.group;

/**
 * A group's level (type: empty for the standard one, senior, super, vip1 to vip3), its title and
 * how many members and managers the level allows.
 */
public class GroupTypeModel {

	private String type;
	private String title;
	private String members;
	private int managers;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public int getManagers() {
		return managers;
	}

	public void setManagers(int managers) {
		this.managers = managers;
	}
}
