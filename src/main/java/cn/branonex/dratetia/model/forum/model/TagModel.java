/*
 * Describes a tag by string id, int type and name, and can travel as Serializable or as
 * Parcelable. writeToParcel writes id, type, name in that order and CREATOR reads them back in the
 * same order, so the two must always change together.
 */
package cn.branonex.dratetia.model.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A tag of a topic or forum: id, type and name.
 */
public class TagModel implements Serializable, Parcelable {

    private String id;
    private int type;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The tag editor gets and broadcasts the forum's tags as a parcelable list. */
    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            // Builds through the no-argument constructor and assigns the private fields directly,
            // which the nested anonymous class is allowed to do.
            TagModel tag = new TagModel();
            // Read order must match writeToParcel exactly: a string, an int, then a string.
            tag.id = in.readString();
            tag.type = in.readInt();
            tag.name = in.readString();
            return tag;
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(name);
    }
}
