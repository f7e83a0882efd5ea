/*
 * Serializable bundle of a car's market data: price figures, level, country, fuel use, emission
 * standard, sale status and year, all held as strings. Most fields are private behind getters and
 * setters. The floor price, price-reduction count, purchase link and second country name are
 * public fields with no accessors.
 */
package cn.branonex.baojia.model;

import java.io.Serializable;

/**
 * Serializable so it can be carried inside CarSeriesModel and CarTypeModelNew, which are
 * Serializable too.
 */
public class CarMarketAttributeModel implements Serializable{

	/**
	 * 平均价格
	 */
	private String average_price;
	/**
	 * 整车级别
	 */
	private String car_level_name;
	/**
	 * 国别
	 */
	private String country;
	/**
	 *  厂商指导价
	 */
	private String dealer_price;
	/**
	 *  厂商指导价 最大值
	 */
	private String dealer_price_max;
	/**
	 *  厂商指导价 最小值
	 */
	private String dealer_price_min;
	/**
	 *  官方指导价
	 */
	private String official_refer_price;
	/**
	 *  油耗
	 */
	private String oil_consume;

	/**
	 * 排放标准
	 * "National V"
	 */
	private String right_type;
    /**
     * 销售状态
     * */
    private String sale_status;
	/**
	 *  底价
	 */
	public String buy_car_price;

	/**
	 *  降价数量
	 */
	public String price_reduction;

	/**
	 *  底价 购车链接
	 */
	public String buy_car_detail_url;

    /**
     * 国别2
     */
    public String country_name;
    /**
     * 上牌年份
     */
    private String year;

	/**
	 * No numeric parsing anywhere here: prices, fuel use and year come back exactly as set,
	 * possibly null.
	 */
	public String getAverage_price() {
		return average_price;
	}

	public String getCar_level_name() {
		return car_level_name;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Returns the guide price as given; the separate min and max fields bound a price range and
	 * are not derived from it.
	 */
	public String getDealer_price() {
		return dealer_price;
	}

	public String getDealer_price_max() {
		return dealer_price_max;
	}

	public String getDealer_price_min() {
		return dealer_price_min;
	}

	public String getOfficial_refer_price() {
		return official_refer_price;
	}

	public String getOil_consume() {
		return oil_consume;
	}

	public String getRight_type() {
		return right_type;
	}

    public String getSale_status() { return sale_status; }

    public String getYear() { return year; }

	public void setAverage_price(String average_price) {
		this.average_price = average_price;
	}

	public void setCar_level_name(String car_level_name) {
		this.car_level_name = car_level_name;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setDealer_price(String dealer_price) {
		this.dealer_price = dealer_price;
	}

	public void setDealer_price_max(String dealer_price_max) {
		this.dealer_price_max = dealer_price_max;
	}

	public void setDealer_price_min(String dealer_price_min) {
		this.dealer_price_min = dealer_price_min;
	}

	public void setOfficial_refer_price(String official_refer_price) {
		this.official_refer_price = official_refer_price;
	}

	public void setOil_consume(String oil_consume) {
		this.oil_consume = oil_consume;
	}

	public void setRight_type(String right_type) {
		this.right_type = right_type;
	}

    /**
     * Compact one-line setter with the same behaviour as the others: plain assignment with no
     * checks.
     */
    public void setSale_status(String sale_status) { this.sale_status = sale_status; }

    public void setYear(String year) { this.year = year; }
}
