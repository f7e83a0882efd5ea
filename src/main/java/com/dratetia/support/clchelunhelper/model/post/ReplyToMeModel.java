/*
 * Holds one reply's data in public fields with getters and setters, and can travel through a
 * Parcel. The Parcel constructor reads thirteen strings, seven ints, the picture list and the
 * media in the order writeToParcel writes them. The two must stay in step, because a Parcel has no
 * field names and a mismatch shifts every later value. The pictures go through ImageModel's own
 * CREATOR and the media through its Parcelable form, so a change to either of those types changes
 * this format too.
 */
package com.dratetia.support.clchelunhelper.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import com.branonex.libries.send.model.Media;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.List;

/**
 * One reply (floor) of a topic, as the forum server sends it; it travels in intents (the sent
 * reply in "topics_model") as a Parcelable.
 */
public class ReplyToMeModel implements Parcelable {

    public String pid;
    public String ppid;
    public String tid;
    public String uid;
    /** The floor number. */
    public String oid;
    public String quote_pid;
    public String quote_uid;
    public String content;
    /** "1" marks a deleted reply. */
    public String type;
    public String ctime;
    public String city_name;
    /** JSON object of the friends mentioned, nick by uid. */
    public String at_friend;
    /** Number of likes, as the server sends it. */
    public String admires;
    /** 1 when the current user liked the reply. */
    public int admired;
    public int good_answer;
    public int official_answer;
    public int public_answer;
    public int is_pk;
    public int is_wonder;
    public int vote_big;
    /**
     * May be null; the parcel keeps a null list as null.
     */
    public List<ImageModel> img;
    public Media media;

    /**
     * Every field starts as null or 0 and is then set one by one.
     */
    public ReplyToMeModel() {
    }

    protected ReplyToMeModel(Parcel in) {
        pid = in.readString();
        ppid = in.readString();
        tid = in.readString();
        uid = in.readString();
        oid = in.readString();
        quote_pid = in.readString();
        quote_uid = in.readString();
        content = in.readString();
        type = in.readString();
        ctime = in.readString();
        city_name = in.readString();
        at_friend = in.readString();
        admires = in.readString();
        admired = in.readInt();
        good_answer = in.readInt();
        official_answer = in.readInt();
        public_answer = in.readInt();
        is_pk = in.readInt();
        is_wonder = in.readInt();
        vote_big = in.readInt();
        // Reads a list written by writeTypedList: each ImageModel is rebuilt through its CREATOR,
        // and a null list comes back as null rather than empty.
        img = in.createTypedArrayList(ImageModel.CREATOR);
        // The class loader of Media lets readParcelable find that class; a media written as null
        // comes back as null.
        media = in.readParcelable(Media.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order of the Parcel constructor above, field by field.
        dest.writeString(pid);
        dest.writeString(ppid);
        dest.writeString(tid);
        dest.writeString(uid);
        dest.writeString(oid);
        dest.writeString(quote_pid);
        dest.writeString(quote_uid);
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(ctime);
        dest.writeString(city_name);
        dest.writeString(at_friend);
        dest.writeString(admires);
        dest.writeInt(admired);
        dest.writeInt(good_answer);
        dest.writeInt(official_answer);
        dest.writeInt(public_answer);
        dest.writeInt(is_pk);
        dest.writeInt(is_wonder);
        dest.writeInt(vote_big);
        // writeTypedList writes the size first, then each picture through ImageModel's
        // writeToParcel.
        dest.writeTypedList(img);
        // Passes flags on, so the media is written in the same mode as this reply.
        dest.writeParcelable(media, flags);
    }

    @Override
    public int describeContents() {
        // 0 means no special contents are declared for this reply.
        return 0;
    }

    /**
     * Android uses this to read a reply back, e.g. from an intent extra; newArray only sizes an
     * empty array.
     */
    public static final Creator<ReplyToMeModel> CREATOR = new Creator<ReplyToMeModel>() {
        @Override
        public ReplyToMeModel createFromParcel(Parcel in) {
            return new ReplyToMeModel(in);
        }

        @Override
        public ReplyToMeModel[] newArray(int size) {
            return new ReplyToMeModel[size];
        }
    };

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getPpid() { return ppid; }
    public void setPpid(String ppid) { this.ppid = ppid; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getOid() { return oid; }
    public void setOid(String oid) { this.oid = oid; }
    public String getQuote_pid() { return quote_pid; }
    public void setQuote_pid(String quote_pid) { this.quote_pid = quote_pid; }
    public String getQuote_uid() { return quote_uid; }
    public void setQuote_uid(String quote_uid) { this.quote_uid = quote_uid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getCtime() { return ctime; }
    public void setCtime(String ctime) { this.ctime = ctime; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getAt_friend() { return at_friend; }
    public void setAt_friend(String at_friend) { this.at_friend = at_friend; }
    public String getAdmires() { return admires; }
    public void setAdmires(String admires) { this.admires = admires; }
    /**
     * Returns the int flag as stored; callers compare it to 1 themselves.
     */
    public int getAdmired() { return admired; }
    public void setAdmired(int admired) { this.admired = admired; }
    public int getGood_answer() { return good_answer; }
    public void setGood_answer(int good_answer) { this.good_answer = good_answer; }
    public int getOfficial_answer() { return official_answer; }
    public void setOfficial_answer(int official_answer) { this.official_answer = official_answer; }
    public int getPublic_answer() { return public_answer; }
    public void setPublic_answer(int public_answer) { this.public_answer = public_answer; }
    public List<ImageModel> getImg() { return img; }
    public void setImg(List<ImageModel> img) { this.img = img; }
    public Media getMedia() { return media; }
    public void setMedia(Media media) { this.media = media; }
}
