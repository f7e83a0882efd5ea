/*
 * Holds a forum-page popup's title, image, subtitle, description, button text and button link. It
 * implements Parcelable, so it can travel inside an Android Intent or Bundle.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车轮会页打开时的运营弹窗
 */
public class OperateForumModel implements Parcelable {
    public String title;
    public String img;
    public String subtitle;
    public String description;
    public String btn_txt;
    public String btn_link;

    public OperateForumModel() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them. Adding or reordering a field
     * means changing both methods together; otherwise values shift into the wrong fields.
     */
    protected OperateForumModel(Parcel in) {
        title = in.readString();
        img = in.readString();
        subtitle = in.readString();
        description = in.readString();
        btn_txt = in.readString();
        btn_link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(btn_txt);
        dest.writeString(btn_link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and typed arrays from a parcel.
     */
    public static final Creator<OperateForumModel> CREATOR = new Creator<OperateForumModel>() {
        @Override
        public OperateForumModel createFromParcel(Parcel in) {
            return new OperateForumModel(in);
        }

        @Override
        public OperateForumModel[] newArray(int size) {
            return new OperateForumModel[size];
        }
    };
}
