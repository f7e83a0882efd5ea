/*
 * Service-provider record parsed from a JSONObject whose extraAttrs value is itself JSON text,
 * then carried between components as a Parcelable. The JSON constructor fills the top-level fields
 * first, and fills the extra fields only when extraAttrs is non-empty. writeToParcel and the
 * Parcel constructor copy every parsed field in one fixed order, including the nested
 * ClickableImage, which itself carries only url and link. Getters return stored values without
 * defaults, so a null JSON input yields null strings and zero numbers throughout.
 */
package cn.branonex.dratetia.model.welfare;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务商
 */
public class Supplier implements Parcelable {

    private String entryDesc;
    private long serviceId;

    private long id;

    private String name;
    private String logo;

    private String servicePic;
    private String serviceDesc;
    private String serviceCode;
    private String url;

    private String agreement;
    private String telephone;

    private String supplierCode;
    private long supplierId;

    private int openRequired;
    private int status;

    //extra start
    private String titlePic;
    private String introPic;
    private String homePic;
    private String homePicLink;
    private String androidDownLink;
    private String androidOpenHook;

    /**
     * Null unless extraAttrs holds successfulCasePic as a JSON object; a string or missing value
     * leaves it null.
     */
    private ClickableImage successfulCasePic;
    private String insurance_50_intro;
    private String insurance_50_title;
    private String insurance_100_title;
    private String insurance_100_intro;
    private String supplier_remark;
    /**
     * Filled from the key sign_key, not signKey, so the JSON name and the field name differ.
     */
    private String signKey;
    private String insurance_50_top_hint;
    private String insurance_50_bottom_hint;

    //extra end

    public Supplier(JSONObject jsonObject) throws JSONException {
        // A null argument is tolerated and leaves every field at its default of null or 0.
        // Top-level keys are read with opt methods, so missing ones become empty strings or 0
        // instead of throwing.
        if (jsonObject != null) {
            id = jsonObject.optLong("id");

            name = jsonObject.optString("name");
            logo = jsonObject.optString("logo");

            servicePic = jsonObject.optString("servicePic");
            serviceDesc = jsonObject.optString("serviceDesc");
            url = jsonObject.optString("url");

            agreement = jsonObject.optString("agreement");
            telephone = jsonObject.optString("telephone");

            supplierId = jsonObject.optLong("supplierId");
            supplierCode = jsonObject.optString("supplierCode");
            serviceCode = jsonObject.optString("serviceCode");

            openRequired = jsonObject.optInt("openRequired");
            status = jsonObject.optInt("status");
            //extra att
            String extraAttrs = jsonObject.optString("extraAttrs");
            // extraAttrs is read as a string and parsed again. TextUtils.isEmpty skips both null
            // and empty text, leaving the extra fields null, while malformed text makes new
            // JSONObject throw JSONException out of this constructor. When parsing succeeds, a
            // missing extra key becomes an empty string rather than null.
            if (!TextUtils.isEmpty(extraAttrs)) {
                JSONObject jsonObject1 = new JSONObject(extraAttrs);
                titlePic = jsonObject1.optString("titlePic");
                introPic = jsonObject1.optString("introPic");
                homePic = jsonObject1.optString("homePic");
                homePicLink = jsonObject1.optString("homePicLink");
                androidDownLink = jsonObject1.optString("androidDownLink");
                androidOpenHook = jsonObject1.optString("androidOpenHook");

                JSONObject jsonSuccessfulCasePic = jsonObject1.optJSONObject("successfulCasePic");
                if (jsonSuccessfulCasePic != null) {
                    // The nested image keeps showUrl and openURL here, but ClickableImage parcels
                    // only url and link, so those two are null in a copy rebuilt from a Parcel.
                    successfulCasePic = new ClickableImage(jsonSuccessfulCasePic);
                }
                insurance_50_intro = jsonObject1.optString("insurance_50_intro");
                insurance_100_title = jsonObject1.optString("insurance_100_title");
                insurance_50_title = jsonObject1.optString("insurance_50_title");
                insurance_100_intro = jsonObject1.optString("insurance_100_intro");
                supplier_remark = jsonObject1.optString("supplier_remark");
                signKey = jsonObject1.optString("sign_key");
                insurance_50_top_hint = jsonObject1.optString("insurance_50_top_hint");
                insurance_50_bottom_hint = jsonObject1.optString("insurance_50_bottom_hint");
            }
        }

    }

    /**
     * Getters return the stored value as is; the extra-attribute getters may return null or an
     * empty string depending on how extraAttrs arrived, so check for both.
     */
    public String getAgreement() {
        return agreement;
    }

    public String getAndroidDownLink() {
        return androidDownLink;
    }

    public String getAndroidOpenHook() {
        return androidOpenHook;
    }

    public String getHomePic() {
        return homePic;
    }

    public String getHomePicLink() {
        return homePicLink;
    }

    public long getId() {
        return id;
    }

    public String getInsurance_100_intro() {
        return insurance_100_intro;
    }

    public String getInsurance_100_title() {
        return insurance_100_title;
    }

    public String getInsurance_50_bottom_hint() {
        return insurance_50_bottom_hint;
    }

    public String getInsurance_50_intro() {
        return insurance_50_intro;
    }

    public String getInsurance_50_title() {
        return insurance_50_title;
    }

    public String getInsurance_50_top_hint() {
        return insurance_50_top_hint;
    }

    public String getIntroPic() {
        return introPic;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getOpenRequired() {
        return openRequired;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getServicePic() {
        return servicePic;
    }

    public String getSignKey() {
        return signKey;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Null when the JSON had no object under successfulCasePic or the parcelled copy carried none.
     */
    public ClickableImage getSuccessfulCasePic() {
        return successfulCasePic;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getSupplier_remark() {
        return supplier_remark;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public String getUrl() {
        return url;
    }

    /**
     * No file descriptors are written, so the content flags stay 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel reads are positional, so this write order and the read order in Supplier(Parcel) must
     * stay identical; inserting, removing or reordering one field shifts every later read. The
     * order differs from JSON parsing: for example, supplierCode is written before supplierId, and
     * insurance_50_title before insurance_100_title.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);

        dest.writeString(name);
        dest.writeString(logo);

        dest.writeString(servicePic);
        dest.writeString(serviceDesc);
        dest.writeString(url);

        dest.writeString(agreement);
        dest.writeString(telephone);

        dest.writeString(supplierCode);
        dest.writeLong(supplierId);
        dest.writeString(serviceCode);


        dest.writeInt(openRequired);
        dest.writeInt(status);

        dest.writeString(titlePic);
        dest.writeString(introPic);
        dest.writeString(homePic);
        dest.writeString(homePicLink);
        dest.writeString(androidDownLink);
        dest.writeString(androidOpenHook);

        // writeParcelable records a null marker when successfulCasePic is null, so readParcelable
        // later returns null.
        dest.writeParcelable(successfulCasePic,flags);

        dest.writeString(insurance_50_intro);
        dest.writeString(insurance_50_title);
        dest.writeString(insurance_100_title);
        dest.writeString(insurance_100_intro);
        dest.writeString(supplier_remark);
        dest.writeString(signKey);
        dest.writeString(insurance_50_top_hint);
        dest.writeString(insurance_50_bottom_hint);
    }

    /**
     * Rebuilds each instance through Supplier(Parcel); newArray only allocates an empty typed
     * array.
     */
    public static final Creator<Supplier> CREATOR = new Creator<Supplier>() {

        @Override
        public Supplier createFromParcel(Parcel source) {
            return new Supplier(source);
        }

        @Override
        public Supplier[] newArray(int size) {
            return new Supplier[size];
        }
    };

    /**
     * Mirrors writeToParcel step for step; a long, String or int read out of order picks up
     * another field's data.
     */
    public Supplier(Parcel source) {
        id = source.readLong();

        name = source.readString();
        logo = source.readString();

        servicePic = source.readString();
        serviceDesc = source.readString();
        url = source.readString();

        agreement = source.readString();
        telephone = source.readString();

        supplierCode = source.readString();
        supplierId = source.readLong();
        serviceCode = source.readString();

        openRequired = source.readInt();
        status = source.readInt();

        titlePic = source.readString();
        introPic = source.readString();
        homePic = source.readString();
        homePicLink = source.readString();
        androidDownLink = source.readString();
        androidOpenHook = source.readString();

        // The ClickableImage class loader is passed so the Parcel can find ClickableImage.CREATOR
        // when rebuilding the nested image.
        successfulCasePic = source.readParcelable(ClickableImage.class.getClassLoader());

        insurance_50_intro = source.readString();
        insurance_50_title = source.readString();
        insurance_100_title = source.readString();
        insurance_100_intro = source.readString();
        supplier_remark = source.readString();
        signKey = source.readString();
        insurance_50_top_hint = source.readString();
        insurance_50_bottom_hint = source.readString();
    }

}
