/*
 * Holds one recommended item as fourteen public String fields and makes it Parcelable so it can be
 * passed through an Android Parcel. writeToParcel writes every field in declared order, and the
 * Parcel constructor reads them back in that same order. The two lists must therefore change
 * together, or values land in the wrong fields.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendModel implements Parcelable {

    public String top_title;
    public String title;
    public String uid;
    public String des;
    public String pic;
    public String tid;
    public String link;
    public String info_tid;
    public String mtime;
    public String is_global;
    public String state;
    public String ctime;
    public String posts;
    public String pv;

    public RecommendModel() {
    }

    /**
     * No file descriptors or other special objects are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.top_title);
        dest.writeString(this.title);
        dest.writeString(this.uid);
        dest.writeString(this.des);
        dest.writeString(this.pic);
        dest.writeString(this.tid);
        dest.writeString(this.link);
        dest.writeString(this.info_tid);
        dest.writeString(this.mtime);
        dest.writeString(this.is_global);
        dest.writeString(this.state);
        dest.writeString(this.ctime);
        dest.writeString(this.posts);
        dest.writeString(this.pv);
    }

    /**
     * This read order mirrors writeToParcel field for field. writeString and readString carry
     * null, so unset fields come back as null after the round trip.
     */
    protected RecommendModel(Parcel in) {
        this.top_title = in.readString();
        this.title = in.readString();
        this.uid = in.readString();
        this.des = in.readString();
        this.pic = in.readString();
        this.tid = in.readString();
        this.link = in.readString();
        this.info_tid = in.readString();
        this.mtime = in.readString();
        this.is_global = in.readString();
        this.state = in.readString();
        this.ctime = in.readString();
        this.posts = in.readString();
        this.pv = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates the array and leaves every slot
     * null.
     */
    public static final Parcelable.Creator<RecommendModel> CREATOR = new Parcelable.Creator<RecommendModel>() {
        @Override
        public RecommendModel createFromParcel(Parcel source) {
            return new RecommendModel(source);
        }

        @Override
        public RecommendModel[] newArray(int size) {
            return new RecommendModel[size];
        }
    };
}
