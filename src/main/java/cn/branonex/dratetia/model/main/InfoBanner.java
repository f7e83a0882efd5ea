/*
 * Mutable holder of six string attributes for one banner entry. Each has a getter and a setter
 * that simply store or return the given reference.
 */
package cn.branonex.dratetia.model.main;

public class InfoBanner {

	private String citycode;
	private String home_id;
	private String id;
	private String link;
	private String pic;
	/**
	 * sort is a String, so ordering by it compares text: "10" sorts before "9" unless the value is
	 * parsed to a number first.
	 */
	private String sort;

	public String getCitycode() {
		return citycode;
	}

	public String getHome_id() {
		return home_id;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getSort() {
		return sort;
	}

	public void setCitycode(String mCitycode) {
		this.citycode = mCitycode;
	}

	public void setHome_id(String mHome_id) {
		this.home_id = mHome_id;
	}

	public void setId(String mId) {
		this.id = mId;
	}

	public void setLink(String mLink) {
		this.link = mLink;
	}

	public void setPic(String mPic) {
		this.pic = mPic;
	}

	public void setSort(String mSort) {
		this.sort = mSort;
	}

}
