package cn.branonex.dratetia.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A level of group the user may create (type: normal, senior, super, vip1 to vip3): its title,
 * members per group, how many such groups the user may have (total) and has (used), and for a
 * forum's group the forum (fid). Handed from the first creation step to the second.
 */
public class CreateGroupStatusModel implements Parcelable {

    private String type;
    private String title;
    private int members;
    private int total;
    private int used;
    private String fid;

    public CreateGroupStatusModel() {
    }

    protected CreateGroupStatusModel(Parcel in) {
        type = in.readString();
        title = in.readString();
        members = in.readInt();
        total = in.readInt();
        used = in.readInt();
        fid = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeInt(members);
        dest.writeInt(total);
        dest.writeInt(used);
        dest.writeString(fid);
    }

    public static final Creator<CreateGroupStatusModel> CREATOR = new Creator<CreateGroupStatusModel>() {
        @Override
        public CreateGroupStatusModel createFromParcel(Parcel source) {
            return new CreateGroupStatusModel(source);
        }

        @Override
        public CreateGroupStatusModel[] newArray(int size) {
            return new CreateGroupStatusModel[size];
        }
    };
}
