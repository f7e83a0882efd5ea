/*
 * Groups a car card's photos into five named slots plus a list of extra photos, and can flatten
 * them into one list. CarCardModel holds one of these and reads its slots through the getters;
 * getAll gives the same order as CarCardModel.getCarImgList. It is Parcelable, with writeToParcel
 * and the Parcel constructor sharing one field order.
 */
package cn.branonex.dratetia.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CarImgListModel implements Parcelable {

    //封面照片
    private CarImgModel cover;

    //正视图  前
    private CarImgModel front;
    //侧视图
    private CarImgModel side;
    //后视图
    private CarImgModel back;
    //仪表盘
    private CarImgModel central;
    /**
     * 其他照片
     */
    private List<CarImgModel> others;

    /**
     * Leaves every slot and others null, so getAll returns an empty list until the setters are
     * called.
     */
    public CarImgListModel() {

    }

    /**
     * 按封面、前、后、仪表盘、侧、其他 排列
     */
    public List<CarImgModel> getAll(){
        // Null slots are skipped; others is appended in full when it is non-null, without
        // filtering null entries. Example: with only front and back set and others empty, the
        // result is [front, back].
        List<CarImgModel> imgModels=new ArrayList<CarImgModel>();
        if (cover!=null){
            imgModels.add(cover);
        }
        if (front!=null){
            imgModels.add(front);
        }
        if (back!=null){
            imgModels.add(back);
        }
        if (central!=null){
            imgModels.add(central);
        }
        if (side!=null){
            imgModels.add(side);
        }
        if (others!=null){
            for (int i=0;i<others.size();i++){
                imgModels.add(others.get(i));
            }
        }
        return imgModels;
    }

    public CarImgModel getBack() {
        return back;
    }

    public CarImgModel getCentral() {
        return central;
    }

    public CarImgModel getCover() {
        return cover;
    }

    public CarImgModel getFront() {
        return front;
    }

    public List<CarImgModel> getOthers() {
        return others;
    }

    public CarImgModel getSide() {
        return side;
    }

    public void setBack(CarImgModel back) {
        this.back = back;
    }

    public void setCentral(CarImgModel central) {
        this.central = central;
    }

    public void setCover(CarImgModel cover) {
        this.cover = cover;
    }

    public void setFront(CarImgModel front) {
        this.front = front;
    }

    public void setOthers(List<CarImgModel> others) {
        this.others = others;
    }

    public void setSide(CarImgModel side) {
        this.side = side;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Side is written before back and central here, while getAll lists back and central before
        // side. The Parcel constructor must follow this write order, not the display order.
        dest.writeParcelable(this.cover, flags);
        dest.writeParcelable(this.front, flags);
        dest.writeParcelable(this.side, flags);
        dest.writeParcelable(this.back, flags);
        dest.writeParcelable(this.central, flags);
        dest.writeTypedList(this.others);
    }

    protected CarImgListModel(Parcel in) {
        this.cover = in.readParcelable(CarImgModel.class.getClassLoader());
        this.front = in.readParcelable(CarImgModel.class.getClassLoader());
        this.side = in.readParcelable(CarImgModel.class.getClassLoader());
        this.back = in.readParcelable(CarImgModel.class.getClassLoader());
        this.central = in.readParcelable(CarImgModel.class.getClassLoader());
        // Rebuilds others with CarImgModel.CREATOR; a list written as null comes back as null, not
        // as an empty list.
        this.others = in.createTypedArrayList(CarImgModel.CREATOR);
    }

    public static final Creator<CarImgListModel> CREATOR = new Creator<CarImgListModel>() {
        public CarImgListModel createFromParcel(Parcel source) {
            return new CarImgListModel(source);
        }

        public CarImgListModel[] newArray(int size) {
            return new CarImgListModel[size];
        }
    };
}
