/*
 * Serializable city entry that can nest its own sub-cities; identity rests on apiKey alone, and
 * getSub and getSubCity return the same list.
 */
package cn.branonex.dratetia.model.discovery.tools.queryviolation;

import java.io.Serializable;
import java.util.List;

public class BisCity implements Serializable {
	
	/**
	 * Fixed so Java serialization checks this value instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	// 城市标识
	private int id;
	// 城市名称
	private String name;
	// 城市缩写键值
	private String apiKey;
	private String need;
	private String needcap;
	// Icon (iphone)
	private String icon_iphone;
	// Icon (android)
	private String icon_android;
	private String msg;
	// 示例车牌
	private String supc;
	// 二级城市菜单
	private List<BisCity> subCity;
	// 是否已有二级城市
	private boolean hasSub;

	@Override
	public boolean equals(Object o) {
		// Only apiKey is compared: two cities with the same apiKey but different id or name are
		// equal, and two with a null apiKey are equal too.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BisCity city = (BisCity) o;

		if (apiKey != null ? !apiKey.equals(city.apiKey) : city.apiKey != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes apiKey alone, matching equals; a null apiKey hashes to 0.
		return apiKey != null ? apiKey.hashCode() : 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getNeedcap() {
		return needcap;
	}

	public void setNeedcap(String needcap) {
		this.needcap = needcap;
	}

	/** The name the city pickers of the register and profile screens use. */
	public List<BisCity> getSub() {
		return subCity;
	}

	/**
	 * Returns the same subCity list as getSub.
	 */
	public List<BisCity> getSubCity() {
		return subCity;
	}

	public void setSubCity(List<BisCity> subCity) {
		this.subCity = subCity;
	}

	public String getIcon_iphone() {
		return icon_iphone;
	}

	public void setIcon_iphone(String icon_iphone) {
		this.icon_iphone = icon_iphone;
	}

	public String getIcon_android() {
		return icon_android;
	}

	public void setIcon_android(String icon_android) {
		this.icon_android = icon_android;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getSupc() {
		return supc;
	}

	public void setSupc(String supc) {
		this.supc = supc;
	}

	/**
	 * hasSub is stored on its own and not derived from subCity, so it may disagree with whether
	 * that list is empty.
	 */
	public boolean isHasSub() {
		return hasSub;
	}

	public void setHasSub(boolean hasSub) {
		this.hasSub = hasSub;
	}
	
}
