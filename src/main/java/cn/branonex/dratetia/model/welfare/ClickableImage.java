/*
 * Image entry pairing a url with a link, built from explicit values, a JSONObject or a Parcel.
 * Only url and link cross a Parcel, so showUrl and openURL read back null after a round trip
 * unless they are set again.
 */
package cn.branonex.dratetia.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ClickableImage implements Parcelable {
    private String url;
    private String link;
    private String showUrl;
    private String openURL;

    public ClickableImage(String url, String link) {
        this.url = url;
        this.link = link;
    }

    public ClickableImage(Parcel in) {
        url = in.readString();
        link = in.readString();
    }

    /**
     * optString turns a missing key into an empty string rather than null, so each of the four
     * fields is filled.
     */
    public ClickableImage(JSONObject jsonObject) {
        url = jsonObject.optString("url");
        link = jsonObject.optString("link");
        showUrl = jsonObject.optString("showUrl");
        openURL = jsonObject.optString("openURL");
    }

    public String getLink() {
        return link;
    }

    public String getOpenURL() {
        return openURL;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setOpenURL(String openURL) {
        this.openURL = openURL;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url then link; the Parcel constructor reads them back in that same order, so the two
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(link);
    }

    public static final Creator<ClickableImage> CREATOR = new Creator<ClickableImage>() {

        @Override
        public ClickableImage createFromParcel(Parcel in) {
            return new ClickableImage(in);
        }

        @Override
        public ClickableImage[] newArray(int size) {
            return new ClickableImage[size];
        }
    };
}
