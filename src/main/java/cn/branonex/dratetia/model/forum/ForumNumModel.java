package cn.branonex.dratetia.model.forum;

/**
 * A forum number (no, with the price it was set up at) and the user who holds it; selected marks
 * it in the list while the owner picks numbers.
 */
public class ForumNumModel {

	private String no;
	private String money;
	private String uid;
	private boolean selected;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
