/*
 * Flat summary of a brand, series and car that can be turned into courier data or a display title.
 */
package cn.branonex.baojia.params;

import com.dratetia.support.courier.CourierData;

public class CarSummary {

    public String brandId, brandName, brandLogo;
    public String seriesId, seriesName;
    public String carId, carName, logo;
    public int flag;
    public String year, referPrice;
    public String country, carLevelName;

    /**
     * Puts twelve string fields under their own names; flag is the only field left out.
     */
    public CourierData toCourierRequest() {
        CourierData.Builder builder = new CourierData.Builder();
        builder.put("brandId", brandId);
        builder.put("brandName", brandName);
        builder.put("brandLogo", brandLogo);
        builder.put("seriesId", seriesId);
        builder.put("seriesName", seriesName);
        builder.put("carId", carId);
        builder.put("carName", carName);
        builder.put("logo", logo);
        builder.put("year", year);
        builder.put("referPrice", referPrice);
        builder.put("country", country);
        builder.put("carLevelName", carLevelName);
        return builder.build();
    }

    /**
     * Joins series, year and car name, e.g. "S", "Y", "C" gives "S Y款 C"; a null part prints as
     * "null".
     */
    public String getDisplayTitle() {
        return seriesName + " " + year + "款 " + carName;
    }

}
