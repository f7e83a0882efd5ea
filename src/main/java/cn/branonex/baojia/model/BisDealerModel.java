/*
 * Dealer record for a car and city, holding coordinates, price strings and a type code. A distance
 * helper asks CoordinateConverter.distanceTo for the distance to the stored point. Both distance
 * methods recompute on every call and overwrite the cached distance field, so each call needs a
 * Context.
 */
package cn.branonex.baojia.model;

import android.content.Context;

import com.amap.api.location.DPoint;
import com.dratetia.support.location.CoordinateConverter;

import java.text.DecimalFormat;

public class BisDealerModel {

	/**
	 * Intended values for the type field; setType stores any int without checking it against them.
	 */
	public static final int TYPE_ASK = 1, TYPE_CHANGED = 2, TYPE_ALL = 0;

	private String carId, cityId, dealerId, DealerBizModeName,
			CarVendorPrice, lastMatchPrice;
	private double lat, lng;
	/**
	 * Last value computed by getDistance or getDistanceString; no getter returns it without
	 * recomputing first.
	 */
	private float distance;
	private int type;
	private long lastMatchTime;

	public String getCarId() {
		return carId;
	}

	public String getCarVendorPrice() {
		return CarVendorPrice;
	}

	public String getCityId() {
		return cityId;
	}

	public String getDealerBizModeName() {
		return DealerBizModeName;
	}

	public String getDealerId() {
		return dealerId;
	}

	public float getDistance(Context context) {
		distance = CoordinateConverter.getInstance(context).distanceTo(
				new DPoint(getLat(), getLng()));
		return distance;
	}

	/**
	 * Values above 100 are treated as metres and shown in km with two decimals, e.g. 2500 gives
	 * "2.50km". A value of 100 or less is printed as the raw float followed by "m", e.g. 80 gives
	 * "80.0m".
	 */
	public String getDistanceString(Context context) {
		distance = CoordinateConverter.getInstance(context).distanceTo(
				new DPoint(getLat(), getLng()));
		if (distance > 100) {
			DecimalFormat format = new DecimalFormat("0.00");

			return format.format(distance / 1000) + "km";
		} else {
			return distance + "m";
		}
	}

	public String getLastMatchPrice() {
		return lastMatchPrice;
	}

	public long getLastMatchTime() {
		return lastMatchTime;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public int getType() {
		return type;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCarVendorPrice(String carVendorPrice) {
		CarVendorPrice = carVendorPrice;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDealerBizModeName(String dealerBizModeName) {
		DealerBizModeName = dealerBizModeName;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public void setLastMatchPrice(String lastMatchPrice) {
		this.lastMatchPrice = lastMatchPrice;
	}

	public void setLastMatchTime(long lastMatchTime) {
		this.lastMatchTime = lastMatchTime;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setType(int type) {
		this.type = type;
	}

}
