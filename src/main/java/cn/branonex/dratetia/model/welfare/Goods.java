/*
 * Goods entry built from a JSONObject, optionally with a JSONArray of image objects, and formatted
 * for display by two price-text methods. The Parcel form carries only type, couponType, name,
 * picture, originPrice and priceType. These are the inputs of the price texts plus name and
 * picture, so an unparcelled copy still prices correctly but reports 0 or null for everything
 * else, including a null image list.
 */
package cn.branonex.dratetia.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品
 */
public class Goods implements Parcelable {
    private long id;

    private String name;
    private String picture;

    private int type;
    private int couponType;
    private int status;
    private int priceType;
    private int showCode;

    private String forCase;
    private String externLink;
    private String unit;
    private String desc;
    private String instructs;
    private String entryCode;

    private int amount;
    private int remain;

    private int validDays;
    private double originPrice;

    private long validFrom;
    private long validTo;

    /**
     * Stays null unless the two-argument constructor ran, so callers of getImageList must handle
     * null.
     */
    private List<String> imageList;

    /**
     * Runs the single-object constructor first, then collects each array element's url in order.
     * An element without a url adds an empty string, and an element that is not an object makes
     * getJSONObject throw JSONException.
     */
    public Goods(JSONObject jsonObject, JSONArray jsonArray) throws JSONException {
        this(jsonObject);
        this.imageList = new ArrayList<String>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject imageIndex = jsonArray.getJSONObject(i);
            imageList.add(imageIndex.optString("url"));
        }
    }

    /**
     * Missing numeric keys read as 0 and missing text keys as an empty string; a missing
     * originPrice becomes NaN, which the int casts in the price texts turn into 0.
     */
    public Goods(JSONObject jsonObject) {
        this.id = jsonObject.optLong("id");
        this.name = jsonObject.optString("name");
        this.picture = jsonObject.optString("picture");
        this.type = jsonObject.optInt("type");
        this.couponType = jsonObject.optInt("couponType");
        this.forCase = jsonObject.optString("forCase");
        this.amount = jsonObject.optInt("amount");
        this.entryCode = jsonObject.optString("entryCode");
        this.remain = jsonObject.optInt("remain");
        this.priceType = jsonObject.optInt("priceType");
        this.externLink = jsonObject.optString("externLink");
        this.unit = jsonObject.optString("unit");
        this.validFrom = jsonObject.optLong("validFrom");
        this.validTo = jsonObject.optLong("validTo");
        this.validDays = jsonObject.optInt("validDays");
        this.originPrice = jsonObject.optDouble("originPrice");
        this.desc = jsonObject.optString("desc");
        this.instructs = jsonObject.optString("instructs");
        this.status = jsonObject.optInt("status");
        this.showCode = jsonObject.optInt("showCode");
    }

    public int getAmount() {
        return amount;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getDesc() {
        return desc;
    }

    public String getEntryCode() {
        return entryCode;
    }

    public String getExternLink() {
        return externLink;
    }

    public String getForCase() {
        return forCase;
    }

    public long getId() {
        return id;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getInstructs() {
        return instructs;
    }

    public String getName() {
        return name;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Truncates originPrice toward zero before appending a unit. Type 1 with couponType 7 uses the
     * 福币 suffix, or the fixed random text when priceType is 3; any other goods use 元. Example:
     * type 1, couponType 7, priceType 2, originPrice 15.8 gives "15福币"; type 2 with 15.8 gives
     * "15元".
     */
    public String getPriceText() {
        String priceText;
        if (getType() == 1 && getCouponType() == 7) {
            if (getPriceType() == 3) {
                priceText = "随机福币";
            } else {
                priceText = (int) getOriginPrice() + "福币";
            }
        } else {
            priceText = (int) getOriginPrice() + "元";
        }
        return priceText;
    }

    /**
     * Same branches and truncation as getPriceText but with a leading symbol instead of a suffix:
     * originPrice 15.8 gives "F 15" in the coupon case and "￥ 15" otherwise.
     */
    public String getPriceText2() {
        String priceText;
        if (getType() == 1 && getCouponType() == 7) {
            if (getPriceType() == 3) {
                priceText = "F 随机";
            } else {
                priceText = "F " + (int) getOriginPrice();
            }
        } else {
            priceText = "￥ " + (int) getOriginPrice();
        }
        return priceText;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getRemain() {
        return remain;
    }

    public int getShowCode() {
        return showCode;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public int getValidDays() {
        return validDays;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match Goods(Parcel) exactly, since Parcel reads are positional.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(couponType);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeDouble(originPrice);
        dest.writeInt(priceType);
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {

        @Override
        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    /**
     * Reads in the write order; fields that are not parcelled keep their Java defaults.
     */
    public Goods(Parcel source) {
        type = source.readInt();
        couponType = source.readInt();
        name = source.readString();
        picture = source.readString();
        originPrice = source.readDouble();
        priceType = source.readInt();
    }
}
