/*
 * Holds vehicle details and a commit status, and can be passed between Android components as a
 * Parcelable. writeToParcel writes twelve values in a fixed sequence, and the Parcel constructor
 * reads them back in exactly that sequence; CREATOR links the two.
 */
package cn.branonex.dratetia.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

public class VIPDataModel implements Parcelable {

    public String car_name;
    public CarImgListModel photos;
    public String auth_id;
    public String makr_carno;
    public String carid;
    public String small_logo;
    public String ecode;
    public String vcode;
    public String inspection_regist_time;
    public boolean isPage;
    /**
     * 提交状态
     */
    public int isCommit;
    public String title;


    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public VIPDataModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor, because a field added or moved in only one
        // place shifts every later read.
        dest.writeString(this.auth_id);
        dest.writeString(this.makr_carno);
        dest.writeString(this.carid);
        dest.writeString(this.car_name);
        dest.writeString(this.small_logo);
        dest.writeString(this.ecode);
        dest.writeString(this.vcode);
        dest.writeString(this.inspection_regist_time);
        // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isPage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isCommit);
        dest.writeString(this.title);
        dest.writeParcelable(this.photos, flags);
    }

    protected VIPDataModel(Parcel in) {
        this.auth_id = in.readString();
        this.makr_carno = in.readString();
        this.carid = in.readString();
        this.car_name = in.readString();
        this.small_logo = in.readString();
        this.ecode = in.readString();
        this.vcode = in.readString();
        this.inspection_regist_time = in.readString();
        this.isPage = in.readByte() != 0;
        this.isCommit = in.readInt();
        this.title = in.readString();
        // Reads photos last to match the write order; the CarImgListModel class loader lets the
        // parcel rebuild that nested type.
        this.photos = in.readParcelable(CarImgListModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<VIPDataModel> CREATOR = new Parcelable.Creator<VIPDataModel>() {
        @Override
        public VIPDataModel createFromParcel(Parcel source) {
            return new VIPDataModel(source);
        }

        @Override
        public VIPDataModel[] newArray(int size) {
            return new VIPDataModel[size];
        }
    };


}
