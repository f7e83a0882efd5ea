/*
 * Parcelable record of one vehicle: an id, nine strings and two collections. Only the id and the
 * strings cross a Parcel, and writeToParcel and CREATOR must list them in the same order. After
 * unparcelling, needsVal and selectedCityList are the fresh empty collections from their
 * initializers. Getters return the stored collections themselves, so changes made through them
 * alter this object.
 */
package cn.branonex.dratetia.model.discovery.tools.queryviolation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆信息
 */
public class BisCarInfo implements Parcelable {

	// 车辆ID
	private long id;
	// 车辆类型
	private String carTypeName;
	// 车辆类型码
	private String carType;
	// 车牌拥有者标识
	private String carBelongKey;
	// 车牌
	private String carNum;
	// 备注
	private String carRemark;
	// 车型ID
	private String carCategoryId;
	// 车辆图片
	private String carCategoryPic = "";
	// 车辆品牌
	private String carCategoryBrand;
	// 车辆型号
	private String carCategoryMode;
	/**
	 * String-to-string map that starts empty; it is not written to a Parcel, so its entries do not
	 * survive one.
	 */
	private Map<String, String> needsVal = new HashMap<String, String>();
	// 选中的城市列表
	private List<BisCity> selectedCityList = new ArrayList<BisCity>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarBelongKey() {
		return carBelongKey;
	}

	public void setCarBelongKey(String carBelongKey) {
		this.carBelongKey = carBelongKey;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getCarRemark() {
		return carRemark;
	}

	public void setCarRemark(String carRemark) {
		this.carRemark = carRemark;
	}

	public String getCarCategoryId() {
		return carCategoryId;
	}

	public void setCarCategoryId(String carCategoryId) {
		this.carCategoryId = carCategoryId;
	}

	public String getCarCategoryPic() {
		return carCategoryPic;
	}

	public void setCarCategoryPic(String carCategoryPic) {
		this.carCategoryPic = carCategoryPic;
	}

	public String getCarCategoryBrand() {
		return carCategoryBrand;
	}

	public void setCarCategoryBrand(String carCategoryBrand) {
		this.carCategoryBrand = carCategoryBrand;
	}

	public String getCarCategoryMode() {
		return carCategoryMode;
	}

	public void setCarCategoryMode(String carCategoryMode) {
		this.carCategoryMode = carCategoryMode;
	}

	public Map<String, String> getNeedsVal() {
		return needsVal;
	}

	public void setNeedsVal(Map<String, String> needsVal) {
		// Replaces the default empty map with whatever is passed, null included.
		this.needsVal = needsVal;
	}

	public List<BisCity> getSelectedCityList() {
		return selectedCityList;
	}

	public void setSelectedCityList(List<BisCity> selectedCityList) {
		// Like setNeedsVal, stores the given list, null included, in place of the empty default.
		this.selectedCityList = selectedCityList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is id as a long, then carTypeName through carCategoryMode; createFromParcel
		// reads back in this same order.
		dest.writeLong(this.id);
		dest.writeString(this.carTypeName);
		dest.writeString(this.carType);
		dest.writeString(this.carBelongKey);
		dest.writeString(this.carNum);
		dest.writeString(this.carRemark);
		dest.writeString(this.carCategoryId);
		// A null carCategoryPic is written as a null string and comes back null, not as the empty
		// default.
		dest.writeString(this.carCategoryPic);
		dest.writeString(this.carCategoryBrand);
		dest.writeString(this.carCategoryMode);
	}

	/**
	 * Builds through the no-arg constructor and assigns fields directly, so the collection fields
	 * keep their empty initial values.
	 */
	public static final Parcelable.Creator<BisCarInfo> CREATOR = new Parcelable.Creator<BisCarInfo>() {
		public BisCarInfo createFromParcel(Parcel source) {
			BisCarInfo car = new BisCarInfo();
			car.id = source.readLong();
			car.carTypeName = source.readString();
			car.carType = source.readString();
			car.carBelongKey = source.readString();
			car.carNum = source.readString();
			car.carRemark = source.readString();
			car.carCategoryId = source.readString();
			car.carCategoryPic = source.readString();
			car.carCategoryBrand = source.readString();
			car.carCategoryMode = source.readString();
			return car;
		}

		// Returns an array of nulls of the given size for the platform to fill.
		public BisCarInfo[] newArray(int size) {
			return new BisCarInfo[size];
		}
	};
}
