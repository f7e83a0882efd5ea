/*
 * Holds the basic fields of a forum and makes them Parcelable so instances can be written to and
 * rebuilt from an Android Parcel. writeToParcel and the protected Parcel constructor handle the
 * same eight fields in the same order, and CREATOR uses that constructor to rebuild objects. The
 * public sType field is outside this round trip.
 */
package cn.branonex.dratetia.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseForumModel implements Parcelable {

    private String fid;
    private String name;
    private String picture;
    private int is_member;
    private String allposts;
    private int members;
    private String join_limit;
    private String join_level;

    /**
     * writeToParcel does not write this field, so a copy rebuilt through CREATOR always has sType
     * 0, even if the source had sType 2.
     */
    public int sType;

    public BaseForumModel() {
    }

    public String getAllposts() {
        return allposts;
    }

    public String getFid() {
        return fid;
    }

    public int getIs_member() {
        return is_member;
    }

    public String getJoin_level() {
        return join_level;
    }

    public String getJoin_limit() {
        return join_limit;
    }

    public int getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public void setAllposts(String allposts) {
        this.allposts = allposts;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public void setJoin_level(String join_level) {
        this.join_level = join_level;
    }

    public void setJoin_limit(String join_limit) {
        this.join_limit = join_limit;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns 0 because none of the written fields carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the reads in the Parcel constructor exactly. For example,
     * swapping the writes of name and picture would rebuild a copy with those two values swapped,
     * and moving an int write would misalign every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fid);
        dest.writeString(this.name);
        dest.writeString(this.picture);
        dest.writeInt(this.is_member);
        dest.writeString(this.allposts);
        dest.writeInt(this.members);
        dest.writeString(this.join_limit);
        dest.writeString(this.join_level);
    }

    protected BaseForumModel(Parcel in) {
        this.fid = in.readString();
        this.name = in.readString();
        this.picture = in.readString();
        this.is_member = in.readInt();
        this.allposts = in.readString();
        this.members = in.readInt();
        this.join_limit = in.readString();
        this.join_level = in.readString();
    }

    /**
     * createFromParcel always builds a BaseForumModel, so a subclass sent through this CREATOR
     * comes back as the base type.
     */
    public static final Parcelable.Creator<BaseForumModel> CREATOR = new Parcelable.Creator<BaseForumModel>() {
        public BaseForumModel createFromParcel(Parcel source) {
            return new BaseForumModel(source);
        }

        public BaseForumModel[] newArray(int size) {
            return new BaseForumModel[size];
        }
    };
}
