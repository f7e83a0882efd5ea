/*
 * Response model whose data is a list of ServerCarInfo, each a plain record of string fields with
 * getters and setters. Every value, the registration time included, is a String, so any parsing
 * into numbers or dates is left to callers. inspection_on is public and has no accessor, so code
 * reads and writes it directly.
 */
package cn.branonex.dratetia.model.discovery.tools.queryviolation;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * @desc 车辆信息查询
 */
public class JsonCarInfoModel extends JsonBaseResult {
	
	private List<ServerCarInfo> data;

	/**
	 * Null until set; no empty-list default is supplied.
	 */
	public List<ServerCarInfo> getData() {
		return data;
	}

	public void setData(List<ServerCarInfo> data) {
		this.data = data;
	}
	
	/**
	 * Static nested class, so instances can be built without an enclosing JsonCarInfoModel.
	 */
	public static class ServerCarInfo {
		// 车牌
		private String carno;
		// 车辆类型
		private String cartype;
		// 发动机号
		private String ecode;
		// 车架号
		private String vcode;
		// 注册编号
		private String regcertcode;
		// 型号
		private String model;
		// 换证类型
		private String inspection_type;
		// 注册时间
		private String inspection_regist_time;
		private String description;
		private String ext;
		// 城市代码
		private String city_api_key;
		// 车轮ID
		private String dratetia_uid;
		// GD城市代码
		private String gd_citycode;
		// 是否开通换证
		public String inspection_on;

		/**
		 * Getters return fields as stored, null when never set.
		 */
		public String getCarno() {
			return carno;
		}

		public void setCarno(String carno) {
			this.carno = carno;
		}

		public String getCartype() {
			return cartype;
		}

		public void setCartype(String cartype) {
			this.cartype = cartype;
		}

		public String getEcode() {
			return ecode;
		}

		public void setEcode(String ecode) {
			this.ecode = ecode;
		}

		public String getVcode() {
			return vcode;
		}

		public void setVcode(String vcode) {
			this.vcode = vcode;
		}

		public String getRegcertcode() {
			return regcertcode;
		}

		public void setRegcertcode(String regcertcode) {
			this.regcertcode = regcertcode;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getInspection_type() {
			return inspection_type;
		}

		public void setInspection_type(String inspection_type) {
			this.inspection_type = inspection_type;
		}

		/**
		 * Returned as the raw stored string; no date format is checked here.
		 */
		public String getInspection_regist_time() {
			return inspection_regist_time;
		}

		public void setInspection_regist_time(String inspection_regist_time) {
			this.inspection_regist_time = inspection_regist_time;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getExt() {
			return ext;
		}

		/**
		 * ext is returned as stored; its structure is not interpreted here.
		 */
		public void setExt(String ext) {
			this.ext = ext;
		}

		/**
		 * The city key is kept as a string and not checked against any city list here.
		 */
		public String getCity_api_key() {
			return city_api_key;
		}

		public void setCity_api_key(String city_api_key) {
			this.city_api_key = city_api_key;
		}
		
		public String getDratetia_uid() {
			return dratetia_uid;
		}

		public void setDratetia_uid(String dratetia_uid) {
			this.dratetia_uid = dratetia_uid;
		}

		public String getGd_citycode() {
			return gd_citycode;
		}
		
		public void setGd_citycode(String gd_citycode) {
			this.gd_citycode = gd_citycode;
		}
	}
}
