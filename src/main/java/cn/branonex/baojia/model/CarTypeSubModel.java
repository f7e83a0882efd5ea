/*
 * Holds one car-series entry as private string fields behind getters and setters, plus two public
 * tag collections read directly. Each accessor only reads or writes its own field, and nothing is
 * parsed or checked, so prices and counts stay text.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class CarTypeSubModel {
	/**
	 * Several field names start with a capital letter while their getters use camel case, so a
	 * field's name and its getter's name differ in case.
	 */
	private String AliasName; 
	private String BrandName;
	private String CoverPhoto; 
	/**
	 * DealerPrice is held as a string, so any numeric use needs parsing by the caller.
	 */
	private String DealerPrice;
	private String FullSpelling;  
	private String Level;
	/**
	 * orderCount, tagurl and vrurl start in lower case, unlike the other private fields.
	 */
	private String orderCount;
	private String Picture;
	private String SerialID;
	private String Spelling; 
	private String tagurl;
    private String vrurl;
    /**
     * tags and newTags are public with no accessors, and both stay null until assigned.
     */
    public List<SubCarTag> tags;
    public String[] newTags;


	public String getAliasName() {
		return AliasName;
	}
	public String getBrandName() {
		return BrandName;
	}
	public String getCoverPhoto() {
		return CoverPhoto;
	}

	public String getDealerPrice() {
		return DealerPrice;
	}

	public String getFullSpelling() {
		return FullSpelling;
	}

	public String getLevel() {
		return Level;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public String getPicture() {
		return Picture;
	}

	public String getSerialID() {
		return SerialID;
	}

	public String getSpelling() {
		return Spelling;
	}

	public String getTagurl() {
		return tagurl;
	}

	public String getVrurl() {
		return vrurl;
	}

	/**
	 * The parameter AliasName shadows the field, so this. is required here. Without it, the
	 * assignment would only change the parameter.
	 */
	public void setAliasName(String AliasName) {
		this.AliasName = AliasName;
	}
	public void setBrandName(String brandName) {
		BrandName = brandName;
	}
	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}
	public void setDealerPrice(String dealerPrice) {
		DealerPrice = dealerPrice;
	}
	public void setFullSpelling(String fullSpelling) {
		FullSpelling = fullSpelling;
	}
	public void setLevel(String level) {
		Level = level;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public void setPicture(String picture) {
		Picture = picture;
	}
	public void setSerialID(String serialID) {
		SerialID = serialID;
	}
	public void setSpelling(String spelling) {
		Spelling = spelling;
	}
	public void setTagurl(String tagurl) {
		this.tagurl = tagurl;
	}
	public void setVrurl(String vrurl) {
		this.vrurl = vrurl;
	}

	/**
	 * SubCarTag pairs a content string with a color string, and neither is checked.
	 */
	public static class SubCarTag {

	    public String content;
	    public String color;
	}
}
