/*
 * Holds one group as plain fields behind getters and setters, and flattens it into an Android
 * Parcel so it can travel inside intents and bundles. writeToParcel and the Parcel constructor
 * walk the same twenty-three fields in the same order: strings, ints and the two nested
 * Parcelables type and poi_info. CREATOR turns a Parcel back into a GroupModel through that
 * constructor. Any field added must go into both lists at the same position, or every value after
 * it is read into the wrong field.
 */
package cn.branonex.dratetia.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.dratetia.model.location.PoiModel;

/**
 * A chat group: its owner, name, logo and description, its level (type), where it is (poi_info,
 * shown when show_addr is "1"), its members, and the settings and standing of the signed-in user
 * in it (is_join, group_identity, group_nick). The "1"/"0" switches are text as the server sends
 * them.
 */
public class GroupModel implements Parcelable {

	private String id;
	private String uid;
	private String name;
	private String logo;
	private String description;
	private String qrcode_url;
	private String owner_nick;
	private String owner_avatar;
	/**
	 * owner_auth, managers, heat_percent, is_join and group_identity are ints, so they read 0
	 * until set, while the string fields, the "1"/"0" switches among them, read null until set.
	 */
	private int owner_auth;
	/**
	 * type and poi_info are nested Parcelables and may be null; writeParcelable records the null
	 * and readParcelable gives it back as null.
	 */
	private GroupTypeModel type;
	private String members;
	private int managers;
	private String official;
	private int heat_percent;
	private PoiModel poi_info;
	private String show_addr;
	private String join_limit;
	private String hide_members;
	private int is_join;
	private int group_identity;
	private String group_nick;
	private String act2_id;
	private String act_status;

	/**
	 * Leaves every string and nested object null and every int 0; callers fill the object through
	 * the setters.
	 */
	public GroupModel() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, because a Parcel keeps
	 * positions, not names. Swapping two reads of the same kind quietly swaps their values, and a
	 * mismatch of kinds shifts everything after it.
	 */
	protected GroupModel(Parcel in) {
		id = in.readString();
		uid = in.readString();
		name = in.readString();
		logo = in.readString();
		description = in.readString();
		qrcode_url = in.readString();
		owner_nick = in.readString();
		owner_avatar = in.readString();
		owner_auth = in.readInt();
		// Passes the nested class's own class loader so the Parcel can find GroupTypeModel when it
		// rebuilds the object; poi_info below does the same for PoiModel.
		type = in.readParcelable(GroupTypeModel.class.getClassLoader());
		members = in.readString();
		managers = in.readInt();
		official = in.readString();
		heat_percent = in.readInt();
		poi_info = in.readParcelable(PoiModel.class.getClassLoader());
		show_addr = in.readString();
		join_limit = in.readString();
		hide_members = in.readString();
		is_join = in.readInt();
		group_identity = in.readInt();
		group_nick = in.readString();
		act2_id = in.readString();
		act_status = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public void setQrcode_url(String qrcode_url) {
		this.qrcode_url = qrcode_url;
	}

	public String getOwner_nick() {
		return owner_nick;
	}

	public void setOwner_nick(String owner_nick) {
		this.owner_nick = owner_nick;
	}

	public String getOwner_avatar() {
		return owner_avatar;
	}

	public void setOwner_avatar(String owner_avatar) {
		this.owner_avatar = owner_avatar;
	}

	public int getOwner_auth() {
		return owner_auth;
	}

	public void setOwner_auth(int owner_auth) {
		this.owner_auth = owner_auth;
	}

	public GroupTypeModel getType() {
		return type;
	}

	public void setType(GroupTypeModel type) {
		this.type = type;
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

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}

	public int getHeat_percent() {
		return heat_percent;
	}

	public void setHeat_percent(int heat_percent) {
		this.heat_percent = heat_percent;
	}

	public PoiModel getPoi_info() {
		return poi_info;
	}

	public void setPoi_info(PoiModel poi_info) {
		this.poi_info = poi_info;
	}

	public String getShow_addr() {
		return show_addr;
	}

	public void setShow_addr(String show_addr) {
		this.show_addr = show_addr;
	}

	public String getJoin_limit() {
		return join_limit;
	}

	public void setJoin_limit(String join_limit) {
		this.join_limit = join_limit;
	}

	public String getHide_members() {
		return hide_members;
	}

	public void setHide_members(String hide_members) {
		this.hide_members = hide_members;
	}

	public int getIs_join() {
		return is_join;
	}

	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}

	public int getGroup_identity() {
		return group_identity;
	}

	public void setGroup_identity(int group_identity) {
		this.group_identity = group_identity;
	}

	public String getGroup_nick() {
		return group_nick;
	}

	public void setGroup_nick(String group_nick) {
		this.group_nick = group_nick;
	}

	public String getAct2_id() {
		return act2_id;
	}

	public void setAct2_id(String act2_id) {
		this.act2_id = act2_id;
	}

	public String getAct_status() {
		return act_status;
	}

	public void setAct_status(String act_status) {
		this.act_status = act_status;
	}

	@Override
	public int describeContents() {
		// 0 because nothing in the flattened group is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings may be null: writeString records the null and readString returns it. An unset
		// name therefore survives a round trip as null, not as an empty string.
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeString(logo);
		dest.writeString(description);
		dest.writeString(qrcode_url);
		dest.writeString(owner_nick);
		dest.writeString(owner_avatar);
		dest.writeInt(owner_auth);
		dest.writeParcelable(type, flags);
		dest.writeString(members);
		dest.writeInt(managers);
		dest.writeString(official);
		dest.writeInt(heat_percent);
		dest.writeParcelable(poi_info, flags);
		dest.writeString(show_addr);
		dest.writeString(join_limit);
		dest.writeString(hide_members);
		dest.writeInt(is_join);
		dest.writeInt(group_identity);
		dest.writeString(group_nick);
		dest.writeString(act2_id);
		dest.writeString(act_status);
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild GroupModel
	 * objects and arrays. createFromParcel delegates to the Parcel constructor, and newArray
	 * returns an array of nulls of the asked size.
	 */
	public static final Creator<GroupModel> CREATOR = new Creator<GroupModel>() {
		@Override
		public GroupModel createFromParcel(Parcel source) {
			return new GroupModel(source);
		}

		@Override
		public GroupModel[] newArray(int size) {
			return new GroupModel[size];
		}
	};
}
