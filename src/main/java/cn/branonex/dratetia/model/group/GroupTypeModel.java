/*
 * Keeps a group level's key, title and two limits, and flattens them to a Parcel so GroupModel can
 * nest it in its own Parcel. writeToParcel writes type, title, members and managers in that order,
 * and the Parcel constructor reads them back in the same order; CREATOR builds instances through
 * that constructor.
 */
package cn.branonex.dratetia.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group's level (type: empty for the standard one, senior, super, vip1 to vip3), its title and
 * how many members and managers the level allows.
 */
public class GroupTypeModel implements Parcelable {

	private String type;
	private String title;
	private int members;
	private int managers;

	public GroupTypeModel() {
	}

	/**
	 * Must read in the order writeToParcel writes; an unset type or title comes back null, and
	 * unset limits come back 0.
	 */
	protected GroupTypeModel(Parcel in) {
		type = in.readString();
		title = in.readString();
		members = in.readInt();
		managers = in.readInt();
	}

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

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public int getManagers() {
		return managers;
	}

	public void setManagers(int managers) {
		this.managers = managers;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(title);
		dest.writeInt(members);
		dest.writeInt(managers);
	}

	public static final Creator<GroupTypeModel> CREATOR = new Creator<GroupTypeModel>() {
		@Override
		public GroupTypeModel createFromParcel(Parcel source) {
			return new GroupTypeModel(source);
		}

		@Override
		public GroupTypeModel[] newArray(int size) {
			return new GroupTypeModel[size];
		}
	};
}
