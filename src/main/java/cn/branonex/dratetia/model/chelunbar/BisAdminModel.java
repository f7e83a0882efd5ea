/*
 * Carries three lists of UserInfo (manager, helper and son_manager) and lets Android pass them
 * between components through a Parcel. writeToParcel writes the lists in that order, and CREATOR
 * reads them back in the same order into a fresh instance, so the two must always change together.
 */
package cn.branonex.dratetia.model.chelunbar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

public class BisAdminModel implements Parcelable {
	public static final Parcelable.Creator<BisAdminModel> CREATOR = new Parcelable.Creator<BisAdminModel>() {
		@Override
		public BisAdminModel createFromParcel(Parcel source) {
			BisAdminModel bisAdminModel = new BisAdminModel();
			// These reads must match the write order in writeToParcel, or each list lands in the
			// wrong field. The UserInfo class loader lets readArrayList rebuild the elements.
			bisAdminModel.manager = source.readArrayList(UserInfo.class.getClassLoader());
			bisAdminModel.helper = source.readArrayList(UserInfo.class.getClassLoader());
			bisAdminModel.son_manager = source.readArrayList(UserInfo.class.getClassLoader());
			return bisAdminModel;
		}

		@Override
		public BisAdminModel[] newArray(int size) {
			return new BisAdminModel[size];
		}
	};
	/**
	 * 管理员
	 */
	private List<UserInfo> manager;
	/**
	 * 帮助者
	 */
	private List<UserInfo> helper;
	/**
	 * 小版主信息
	 */
	private List<UserInfo> son_manager;

	public List<UserInfo> getHelper() {
		return helper;
	}

	public List<UserInfo> getManager() {
		return manager;
	}

	public List<UserInfo> getSon_manager() {
		return son_manager;
	}

	public void setHelper(List<UserInfo> helper) {
		this.helper = helper;
	}

	public void setManager(List<UserInfo> manager) {
		this.manager = manager;
	}

	public void setSon_manager(List<UserInfo> son_manager) {
		this.son_manager = son_manager;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null list is written as a null marker, so it comes back as null rather than as an
		// empty list.
		dest.writeList(manager);
		dest.writeList(helper);
		dest.writeList(son_manager);
	}
}
