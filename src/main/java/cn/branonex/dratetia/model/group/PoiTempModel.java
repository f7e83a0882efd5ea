package cn.branonex.dratetia.model.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place whose groups are listed: its poi id and how many groups it has, handed to the nearby
 * groups screen in its intent.
 */
public class PoiTempModel implements Parcelable {

    private String poi_id;
    private String poi_group_num;

    public PoiTempModel(String poi_id, String poi_group_num) {
        this.poi_id = poi_id;
        this.poi_group_num = poi_group_num;
    }

    protected PoiTempModel(Parcel in) {
        poi_id = in.readString();
        poi_group_num = in.readString();
    }

    public String getPoi_id() {
        return poi_id;
    }

    public String getPoi_group_num() {
        return poi_group_num;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poi_id);
        dest.writeString(poi_group_num);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PoiTempModel> CREATOR = new Creator<PoiTempModel>() {
        @Override
        public PoiTempModel createFromParcel(Parcel in) {
            return new PoiTempModel(in);
        }

        @Override
        public PoiTempModel[] newArray(int size) {
            return new PoiTempModel[size];
        }
    };
}
