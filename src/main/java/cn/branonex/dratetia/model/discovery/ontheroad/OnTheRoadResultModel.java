/*
 * Carries one result record and makes it Parcelable so it can be passed between Android
 * components. writeToParcel writes the ten fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. The CREATOR field is what the platform looks up
 * to rebuild an instance. The setters and getters only store and return values.
 */
package cn.branonex.dratetia.model.discovery.ontheroad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dodola.rocoo.Hack;

public class OnTheRoadResultModel implements Parcelable {

    private String uid;

    private String type;

    private float distance;

    private float speed;

    private String duration;

    private String main_text;

    private String sub_text;

    private String route_detail;

    private String image;

    private boolean has_enter_rank;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMain_text(String main_text) {
        this.main_text = main_text;
    }

    public void setSub_text(String sub_text) {
        this.sub_text = sub_text;
    }

    public void setRoute_detail(String route_detail) {
        this.route_detail = route_detail;
    }

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public float getDistance() {
        return distance;
    }

    public float getSpeed() {
        return speed;
    }

    public String getDuration() {
        return duration;
    }

    public String getMain_text() {
        return main_text;
    }

    public String getSub_text() {
        return sub_text;
    }

    public String getRoute_detail() {
        return route_detail;
    }

    public String getImage() {
        return image;
    }

    public boolean isHas_enter_rank() {
        return has_enter_rank;
    }

    public void setHas_enter_rank(boolean has_enter_rank) {
        this.has_enter_rank = has_enter_rank;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The write order here is the parcel layout: adding, removing or reordering a field must be
     * mirrored in the Parcel constructor, or every value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.type);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.speed);
        dest.writeString(this.duration);
        dest.writeString(this.main_text);
        dest.writeString(this.sub_text);
        dest.writeString(this.route_detail);
        dest.writeString(this.image);
        // Stored as one byte, 1 for true and 0 for false; the constructor turns any non-zero byte
        // back into true.
        dest.writeByte(has_enter_rank ? (byte) 1 : (byte) 0);
    }

    public OnTheRoadResultModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and a string that was written as
     * null comes back as null.
     */
    protected OnTheRoadResultModel(Parcel in) {
        this.uid = in.readString();
        this.type = in.readString();
        this.distance = in.readFloat();
        this.speed = in.readFloat();
        this.duration = in.readString();
        this.main_text = in.readString();
        this.sub_text = in.readString();
        this.route_detail = in.readString();
        this.image = in.readString();
        this.has_enter_rank = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name when unmarshalling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<OnTheRoadResultModel> CREATOR = new OnTheRoadResultModelCreator();
}
