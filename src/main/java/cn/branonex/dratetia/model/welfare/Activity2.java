/*
 * Reads an activity's id, H5 page URL, banner image and title once from a JSON object and exposes
 * them read-only.
 */
package cn.branonex.dratetia.model.welfare;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity2 {

    private int id;
    private String h5Url;
    private String bannerImg;
    private String title;

    /**
     * Only opt getters are used, so a missing key gives 0 for id and an empty string for the text
     * fields.
     */
    public Activity2(JSONObject json) throws JSONException {
        this.id = json.optInt("id");
        this.h5Url = json.optString("h5Url");
        this.bannerImg = json.optString("bannerImg");
        this.title = json.optString("title");


    }

    public int getId() {
        return id;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getTitle() {
        return title;
    }
}
