/*
 * Holds a topic tag's id, name and link with pass-through accessors, plus component methods that
 * let Kotlin destructure a tag. It implements Parcelable, so tags can be passed between Android
 * components.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 话题的标签
 */
public class TagWrapper implements Parcelable {
    public String id;
    public String name;
    public String link;

    public TagWrapper() {
    }

    /**
     * Reads id, name and link in the order writeToParcel writes them; both methods must change
     * together, or the fields swap.
     */
    protected TagWrapper(Parcel in) {
        id = in.readString();
        name = in.readString();
        link = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** The composers take a tag apart as (id, name). */
    public String component1() {
        return id;
    }

    /**
     * Kotlin treats these Java methods as componentN operators; link has none, so destructuring
     * yields only id and name.
     */
    public String component2() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds tags from a parcel, and newArray sizes typed arrays for parcelled lists of tags.
     */
    public static final Creator<TagWrapper> CREATOR = new Creator<TagWrapper>() {
        @Override
        public TagWrapper createFromParcel(Parcel in) {
            return new TagWrapper(in);
        }

        @Override
        public TagWrapper[] newArray(int size) {
            return new TagWrapper[size];
        }
    };
}
