package com.branonex.libries.send.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice clip of a post, reply or chat message: its file or url, its length in seconds as the
 * server sends it (sound_time), and the play state the voice views show (0 idle, 1 loading,
 * 2 loaded, 3 failed, 4 playing; tempTime is the seconds left while playing).
 */
public class Media implements Parcelable {

    private String url;
    private String sound_time;
    private String tempTime;
    private int state;
    private String viewId;

    public Media() {
    }

    public Media(String url, long voiceTime) {
        this.url = url;
        this.sound_time = String.valueOf(voiceTime);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSound_time() {
        return sound_time;
    }

    public void setSound_time(String soundTime) {
        this.sound_time = soundTime;
    }

    /** The length in whole seconds, 0 when unknown. */
    public long getVoiceTime() {
        try {
            return sound_time == null ? 0 : (long) Double.parseDouble(sound_time.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setVoiceTime(long voiceTime) {
        this.sound_time = String.valueOf(voiceTime);
    }

    public String getTempTime() {
        return tempTime;
    }

    public void setTempTime(String tempTime) {
        this.tempTime = tempTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    protected Media(Parcel in) {
        url = in.readString();
        sound_time = in.readString();
        tempTime = in.readString();
        state = in.readInt();
        viewId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sound_time);
        dest.writeString(tempTime);
        dest.writeInt(state);
        dest.writeString(viewId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
