/*
 * Holds a post's tags and car id strings and makes them Parcelable, so they can be passed between
 * Android components.
 */
package cn.branonex.dratetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能: 帖子相关车型数据
 */
public class TopicCarListModel implements Parcelable{

    private List<String> tags;
    private List<String> carIds;

    public TopicCarListModel() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, tags first and then carIds; a null
        // list is written as a null marker.
        dest.writeStringList(this.tags);
        dest.writeStringList(this.carIds);
    }

    protected TopicCarListModel(Parcel in) {
        // Reads the lists back in write order; a list written as null comes back null, not empty.
        tags = in.createStringArrayList();
        carIds = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicCarListModel> CREATOR = new Creator<TopicCarListModel>() {
        @Override
        public TopicCarListModel createFromParcel(Parcel source) {
            return new TopicCarListModel(source);
        }

        @Override
        public TopicCarListModel[] newArray(int size) {
            return new TopicCarListModel[size];
        }
    };
}
