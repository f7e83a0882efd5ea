/*
 * Holds one car card's data as plain fields with getters and setters, and flattens the card's
 * photos into lists for display. getCarImgList and getImgList both walk the CarImgListModel held
 * in photos, but in different orders and with different filtering. A few boolean helpers turn int
 * flags into true only when the flag equals one exact value. The class is Parcelable, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * including the nested CarImgListModel, UserInfo and WantedModel and the ReplyMainModel list.
 */
package cn.branonex.dratetia.model.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.carcard.WantedModel;
import cn.branonex.dratetia.model.main.ReplyMainModel;
import cn.branonex.dratetia.utils.ImageUrlUtils;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车卡模型
 */
public class CarCardModel implements Parcelable {

    private String auth_id;
    private String carid;
    private String uid;
    private String tid;
    private String fid;
    /**
     * Read by isAuth, which treats only the value 2 as true; any other number, including the
     * default 0 of a new instance, is false.
     */
    private int status;
    private String makr_carno;
    //车名，比如七代雅阁
    private String car_name;
    //车卡小logo url
    private String small_logo;
    /**
     * Width and height of the small logo are kept as strings here, unlike the int fields of the
     * same names in DCarModel, so callers must parse them before doing arithmetic.
     */
    private String small_logo_w;
    private String small_logo_h;
    //车卡照片
    private CarImgListModel photos;

    private String ctime;
    private String if_default;//1置为默认
    private String if_del;
    private String if_check;//0未审核 1审核通过 2审核未通过
    private String area_name;
    private String color_name;
    private int colorid;
    // 是否为默认形象
    private int if_def_photo;
    /**
     * 0 当前用户非车主 1 当前用户为车主
     */
    private int if_self;
    /**
     * 该车卡有无车主  0 无 1有
     */
    private int if_has_owner;
    /**
     * 对外可见 权限
     */
    private int view_power;
    private int msg_power;

    /**
     * Counts are held as strings, so an unset value stays null, not 0, and writeString and
     * readString carry that null through a Parcel.
     */
    private String view_count;
    private String msg_count;
    private String scan_pic;
    /**
     * 距离
     */
    private float distance;

    /**
     * 车卡所属用户
     */
    private UserInfo user;

    /**
     * 该车卡有无求购   1有 0无
     */
    private int if_under_wanted;

    /**
     * 车卡里面的我的发言帖子
     */
    private List<ReplyMainModel> posts;

    private String share_url;

    /**
     * May be null; writeParcelable writes a null marker for it and readParcelable restores null on
     * the other side.
     */
    private WantedModel owner_wanted;

    private String popularity;

    private String qrcode_url;

    public String getArea_name() {
        return area_name;
    }

    public String getAuth_id() {
        return auth_id;
    }

    /**
     * Collects the non-null photo slots in the order cover, front, back, central, side, then every
     * entry of others, and returns an empty list when photos is null. Unlike getImgList it does
     * not check URLs, and entries of others are copied as they are, so a null element there ends
     * up in the result. Example: with only cover and side set and two others, the result has four
     * items: cover, side, others[0], others[1]. The order matches CarImgListModel.getAll.
     */
    public List<CarImgModel> getCarImgList(){
        List<CarImgModel> photo=new ArrayList<>();
        if (photos!=null){
            CarImgModel cover = photos.getCover();
            if (cover!=null){
                photo.add(cover);
            }
            CarImgModel front = photos.getFront();
            if (front!=null){
                photo.add(front);
            }
            CarImgModel back = photos.getBack();
            if (back!=null){
                photo.add(back);
            }
            CarImgModel central = photos.getCentral();
            if (central!=null){
                photo.add(central);
            }
            CarImgModel side = photos.getSide();
            if(side!=null){
                photo.add(side);
            }
            List<CarImgModel> others = photos.getOthers();
            if (others!=null){
                for (int i = 0; i < others.size(); i++) {
                    photo.add(others.get(i));
                }
            }
        }
        return photo;
    }

    public String getCar_name() {
        return car_name;
    }

    public String getCarid() {
        return carid;
    }

    public String getColor_name() {
        return color_name;
    }

    public int getColorid() {
        return colorid;
    }

    public String getCtime() {
        return ctime;
    }

    /**
     * 距离
     */
    public float getDistance() {
        return distance;
    }

    public String getFid() {
        return fid;
    }

    public String getIf_check() {
        return if_check;
    }

    public int getIf_def_photo() {
        return if_def_photo;
    }

    public String getIf_default() {
        return if_default;
    }

    public String getIf_del() {
        return if_del;
    }


    public int getIf_has_owner() {
        return if_has_owner;
    }

    public int getIf_self() {
        return if_self;
    }

    public int getIf_under_wanted() {
        return if_under_wanted;
    }

    /**
     * Builds ImageModel entries in the order cover, front, side, back, central, then others, which
     * differs from getCarImgList, where back and central come before side. A slot is skipped when
     * it is null or when TextUtils.isEmpty reports its URL as null or empty. Each kept entry gets
     * the full URL plus a thumbnail URL from ImageUrlUtils.getSizedUrl with size argument 4.
     * Example: a cover with a URL and a front whose URL is empty give a list of one item. An empty
     * list comes back when photos is null.
     */
    public List<ImageModel> getImgList(){
        List<ImageModel> imgModels=new ArrayList<>();
        if (this.photos!=null){

            if (this.photos.getCover()!=null&&!TextUtils.isEmpty(this.photos.getCover().getUrl())){
                ImageModel imageModel=new ImageModel();
                imageModel.setUrl(photos.getCover().getUrl());
                imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getCover().getUrl()));
               imgModels.add(imageModel);
            }

            if (photos.getFront()!=null&&!TextUtils.isEmpty(photos.getFront().getUrl())){
                ImageModel imageModel=new ImageModel();
                imageModel.setUrl(photos.getFront().getUrl());
                imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getFront().getUrl()));
                imgModels.add(imageModel);
            }

            if (photos.getSide()!=null&&!TextUtils.isEmpty(photos.getSide().getUrl())){
                ImageModel imageModel=new ImageModel();
                imageModel.setUrl(photos.getSide().getUrl());
                imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getSide().getUrl()));
                imgModels.add(imageModel);
            }

            if (photos.getBack()!=null&&!TextUtils.isEmpty(photos.getBack().getUrl())){
                ImageModel imageModel=new ImageModel();
                imageModel.setUrl(photos.getBack().getUrl());
                imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getBack().getUrl()));
                imgModels.add(imageModel);
            }

            if (photos.getCentral()!=null&&!TextUtils.isEmpty(photos.getCentral().getUrl())){
               ImageModel imageModel=new ImageModel();
               imageModel.setUrl(photos.getCentral().getUrl());
               imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getCentral().getUrl()));
              imgModels.add(imageModel);
            }

            // Entries of others are filtered only by an empty URL, and list order is kept, giving
            // one ImageModel per kept entry.
            if (photos.getOthers()!=null&&photos.getOthers().size()>0){
                for (int i=0;i<photos.getOthers().size();i++){
                    if (!TextUtils.isEmpty(photos.getOthers().get(i).getUrl())){
                        ImageModel imageModel=new ImageModel();
                        imageModel.setUrl(photos.getOthers().get(i).getUrl());
                        imageModel.setThumb(ImageUrlUtils.getSizedUrl(4, photos.getOthers().get(i).getUrl()));
                        imgModels.add(imageModel);
                    }
                }
            }
        }
        return imgModels;
    }

    public String getMakr_carno() {
        return makr_carno;
    }

    public String getMsg_count() {
        return msg_count;
    }

    public int getMsg_power() {
        return msg_power;
    }

    public WantedModel getOwner_wanted() {
        return owner_wanted;
    }

    public CarImgListModel getPhotos() {
        return photos;
    }

    public String getPopularity() {
        return popularity;
    }

    public List<ReplyMainModel> getPosts() {
        return posts;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public String getScan_pic() {
        return scan_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getSmall_logo() {
        return small_logo;
    }

    public String getSmall_logo_h() {
        return small_logo_h;
    }

    public String getSmall_logo_w() {
        return small_logo_w;
    }

    public int getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getView_count() {
        return view_count;
    }

    public int getView_power() {
        return view_power;
    }

    /**
     * True only for status 2. A freshly built instance has status 0 and so reads as false.
     */
    public boolean isAuth() {
        return status == 2;
    }

    /**
     * 是否为默认形象
     */
    public boolean isDefPhoto() {
        // Any value other than 1, including the default 0, reads as false, and the same rule holds
        // for isHasOwner and isSelf below.
        return if_def_photo == 1;
    }

    /**
     * 车卡有无车主
     */
    public boolean isHasOwner() {
        return if_has_owner == 1;
    }

    /**
     * 当前用户是否为车主
     */
    public boolean isSelf() {
        return if_self == 1;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public void setColor_name(String color_name) {
        this.color_name = color_name;
    }

    public void setColorid(int colorid) {
        this.colorid = colorid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setIf_check(String if_check) {
        this.if_check = if_check;
    }

    public void setIf_def_photo(int if_def_photo) {
        this.if_def_photo = if_def_photo;
    }

    public void setIf_default(String if_default) {
        this.if_default = if_default;
    }

    public void setIf_del(String if_del) {
        this.if_del = if_del;
    }

    public void setIf_has_owner(int if_has_owner) {
        this.if_has_owner = if_has_owner;
    }

    public void setIf_self(int if_self) {
        this.if_self = if_self;
    }

    public void setIf_under_wanted(int if_under_wanted) {
        this.if_under_wanted = if_under_wanted;
    }

    public void setMakr_carno(String makr_carno) {
        this.makr_carno = makr_carno;
    }

    public void setMsg_count(String msg_count) {
        this.msg_count = msg_count;
    }

    public void setMsg_power(int msg_power) {
        this.msg_power = msg_power;
    }

    public void setOwner_wanted(WantedModel owner_wanted) {
        this.owner_wanted = owner_wanted;
    }

    public void setPhotos(CarImgListModel photos) {
        this.photos = photos;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setPosts(List<ReplyMainModel> posts) {
        this.posts = posts;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public void setScan_pic(String scan_pic) {
        this.scan_pic = scan_pic;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public void setSmall_logo_h(String small_logo_h) {
        this.small_logo_h = small_logo_h;
    }

    public void setSmall_logo_w(String small_logo_w) {
        this.small_logo_w = small_logo_w;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public void setView_power(int view_power) {
        this.view_power = view_power;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. The Parcel constructor reads the same fields in
        // exactly this order, so adding, removing or moving a field must be done in both places,
        // or every later field is read from the wrong position.
        dest.writeString(this.auth_id);
        dest.writeString(this.carid);
        dest.writeString(this.uid);
        dest.writeString(this.tid);
        dest.writeString(this.fid);
        dest.writeInt(this.status);
        dest.writeString(this.makr_carno);
        dest.writeString(this.car_name);
        dest.writeString(this.small_logo);
        dest.writeString(this.small_logo_w);
        dest.writeString(this.small_logo_h);
        // Nested Parcelables and the posts list may be null; writeParcelable and writeTypedList
        // write a marker that the reading side turns back into null.
        dest.writeParcelable(this.photos, flags);
        dest.writeString(this.ctime);
        dest.writeString(this.if_default);
        dest.writeString(this.if_del);
        dest.writeString(this.if_check);
        dest.writeString(this.area_name);
        dest.writeString(this.color_name);
        dest.writeInt(this.colorid);
        dest.writeInt(this.if_def_photo);
        dest.writeInt(this.if_self);
        dest.writeInt(this.if_has_owner);
        dest.writeInt(this.view_power);
        dest.writeInt(this.msg_power);
        dest.writeString(this.view_count);
        dest.writeString(this.msg_count);
        dest.writeString(this.scan_pic);
        dest.writeFloat(this.distance);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.if_under_wanted);
        dest.writeTypedList(this.posts);
        dest.writeString(this.share_url);
        dest.writeParcelable(this.owner_wanted, flags);
        dest.writeString(this.popularity);
        dest.writeString(this.qrcode_url);
    }

    /**
     * Leaves every field null or zero, so the setters must fill it in.
     */
    public CarCardModel() {
    }

    /**
     * Mirrors writeToParcel field by field. Each nested object is read with its own class's class
     * loader so its type can be resolved when the object is rebuilt.
     */
    protected CarCardModel(Parcel in) {
        this.auth_id = in.readString();
        this.carid = in.readString();
        this.uid = in.readString();
        this.tid = in.readString();
        this.fid = in.readString();
        this.status = in.readInt();
        this.makr_carno = in.readString();
        this.car_name = in.readString();
        this.small_logo = in.readString();
        this.small_logo_w = in.readString();
        this.small_logo_h = in.readString();
        this.photos = in.readParcelable(CarImgListModel.class.getClassLoader());
        this.ctime = in.readString();
        this.if_default = in.readString();
        this.if_del = in.readString();
        this.if_check = in.readString();
        this.area_name = in.readString();
        this.color_name = in.readString();
        this.colorid = in.readInt();
        this.if_def_photo = in.readInt();
        this.if_self = in.readInt();
        this.if_has_owner = in.readInt();
        this.view_power = in.readInt();
        this.msg_power = in.readInt();
        this.view_count = in.readString();
        this.msg_count = in.readString();
        this.scan_pic = in.readString();
        this.distance = in.readFloat();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.if_under_wanted = in.readInt();
        // Rebuilds each element through ReplyMainModel.CREATOR; a list written as null comes back
        // as null, not as an empty list.
        this.posts = in.createTypedArrayList(ReplyMainModel.CREATOR);
        this.share_url = in.readString();
        this.owner_wanted = in.readParcelable(WantedModel.class.getClassLoader());
        this.popularity = in.readString();
        this.qrcode_url = in.readString();
    }

    /**
     * Lets the Android framework rebuild CarCardModel objects and arrays from a Parcel; newArray
     * only allocates the array, leaving its elements null.
     */
    public static final Creator<CarCardModel> CREATOR = new Creator<CarCardModel>() {
        public CarCardModel createFromParcel(Parcel source) {
            return new CarCardModel(source);
        }

        public CarCardModel[] newArray(int size) {
            return new CarCardModel[size];
        }
    };
}
