/*
 * Holds a reply's id, author uid, avatar and text, and carries them across Android Parcels.
 * writeToParcel writes the four strings in a fixed order, and the protected constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package cn.branonex.dratetia.model.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply shown in the bubbles of a car card: the reply id, its author and the text.
 */
public class ReplyMainModel implements Parcelable {

    private String pid;
    private String uid;
    private String avatar;
    private String content;

    public ReplyMainModel() {
    }

    /**
     * Reads pid, uid, avatar and content in exactly the order writeToParcel writes them. If either
     * side is reordered, values land in the wrong fields without any error.
     */
    protected ReplyMainModel(Parcel in) {
        this.pid = in.readString();
        this.uid = in.readString();
        this.avatar = in.readString();
        this.content = in.readString();
    }

    public String getPid() {
        return pid;
    }

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor expects, so a new field must be added at
        // the same place in both methods.
        dest.writeString(this.pid);
        dest.writeString(this.uid);
        dest.writeString(this.avatar);
        dest.writeString(this.content);
    }

    /**
     * Parcelable needs this public static field named CREATOR, which the framework uses to rebuild
     * single instances and arrays.
     */
    public static final Creator<ReplyMainModel> CREATOR = new Creator<ReplyMainModel>() {
        @Override
        public ReplyMainModel createFromParcel(Parcel source) {
            return new ReplyMainModel(source);
        }

        @Override
        public ReplyMainModel[] newArray(int size) {
            return new ReplyMainModel[size];
        }
    };
}
