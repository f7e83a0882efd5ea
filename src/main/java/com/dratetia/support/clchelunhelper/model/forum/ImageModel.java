/*
 * Holds one picture's data in public fields with getters and setters, and can travel through a
 * Parcel. The Parcel constructor reads the twelve fields in exactly the order writeToParcel writes
 * them, and CREATOR rebuilds an instance through that constructor. A Parcel carries no field
 * names, so changing one side without the other shifts every later value.
 */
package com.dratetia.support.clchelunhelper.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a topic or reply: its address, thumbnail, size and like state.
 */
public class ImageModel implements Parcelable {

    public String imgid;
    public String url;
    public String thumb;
    /**
     * These are strings, so callers must parse them to get numbers.
     */
    public String width;
    public String height;
    public String describe;
    public int type;
    /** 1 when the current user liked the picture. */
    public int is_admire;
    /** Number of likes, as the server sends it. */
    public String admires;

    public ImageModel() {
    }

    /**
     * Every other field keeps its default: null for strings, 0 for ints.
     */
    public ImageModel(String url, String describe) {
        this.url = url;
        this.describe = describe;
    }

    protected ImageModel(Parcel in) {
        imgid = in.readString();
        url = in.readString();
        thumb = in.readString();
        width = in.readString();
        height = in.readString();
        describe = in.readString();
        type = in.readInt();
        is_admire = in.readInt();
        admires = in.readString();
        // tid, ctime and is_deleted are declared further down, but in both methods they come last
        // in the parcel, after admires.
        tid = in.readString();
        ctime = in.readString();
        is_deleted = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgid);
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(describe);
        dest.writeInt(type);
        dest.writeInt(is_admire);
        dest.writeString(admires);
        dest.writeString(tid);
        dest.writeString(ctime);
        dest.writeInt(is_deleted);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android reads a Parcelable back through this static CREATOR; newArray only sizes an empty
     * array.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getImgid() { return imgid; }
    /** The id of the picture's img tag in an information's page (its imgid). */
    public String getWebviewImgTagId() { return imgid; }
    public void setImgid(String imgid) { this.imgid = imgid; }
    public String getUrl() { return url; }
    /**
     * Returns the same describe field as getDescribe().
     */
    public String getDescription() { return describe; }
    public void setUrl(String url) { this.url = url; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getDescribe() { return describe; }
    public void setDescribe(String describe) { this.describe = describe; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** The topic the picture belongs to, when it was posted, and whether it was deleted (1). */
    public String tid;
    public String ctime;
    public int is_deleted;

    public String getTid() { return tid; }
    public String getCtime() { return ctime; }
    /**
     * Only the value 1 counts as deleted; 0 or any other number gives false.
     */
    public boolean bisIsDeleted() { return is_deleted == 1; }
    public int getIs_admire() { return is_admire; }
    public void setIs_admire(int is_admire) { this.is_admire = is_admire; }
    public String getAdmires() { return admires; }
    public void setAdmires(String admires) { this.admires = admires; }
}
