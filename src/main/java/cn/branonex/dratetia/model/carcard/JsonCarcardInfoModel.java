/*
 * Response wrapper for a car card's detail: the base JSON result plus a data payload that gathers
 * the card, its owner user, fill-in info, wanted and power records, greetings, admire counts,
 * share data, colours, prize and scan records and a move-car record. Callers read the payload
 * through getData and then use BisCarcardInfoModel's getters; isCanFillCarInfo is the only method
 * that derives a value. ShareModel is a small image-plus-URL pair used for share_card.
 */
package cn.branonex.dratetia.model.carcard;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.MoveCarModel;

import java.util.List;

/**
 * 爱车卡详情JSONBEAN
 */

public class JsonCarcardInfoModel extends JsonBaseResult {

    private BisCarcardInfoModel data;

    /**
     * Returns null until setData is called, so check it before reading nested fields.
     */
    public BisCarcardInfoModel getData() {
        return data;
    }

    public void setData(BisCarcardInfoModel data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances can be created without an enclosing JsonCarcardInfoModel.
     */
    public static class BisCarcardInfoModel {

        private CarCardModel card;
        private CarcardFillInfo fill_info;
        private WantedModel owner_wanted;
        private CarcardPowerModel power;
        /**
         * List of GreetWordsModel entries; it stays null rather than empty if never set.
         */
        private List<GreetWordsModel> greet_words;
        private CarcardAdmireModel card_admire;

        /**
         * Share data appears twice: share_card holds an image and a URL, while share_url is a
         * separate URL string; nothing ties the two together.
         */
        private ShareModel share_card;

        private UserInfo user;

        private List<CarColorModel> car_color;
        private List<String> prize_record;

        private String share_url;

        public int getScan_num() {
            return scan_num;
        }

        public void setScan_num(int scan_num) {
            this.scan_num = scan_num;
        }

        /**
         * The scan count is a separate field, not derived from scan_record's size, so the two can
         * differ.
         */
        private int scan_num;

        private List<ScanRecordModel> scan_record;
        /**
         * Raw int flag with no boolean helper, unlike the power flags, so callers compare it
         * themselves.
         */
        private int if_admired_card;
        private MoveCarModel move_car;

        public int getIf_admired_card() {
            return if_admired_card;
        }

        public void setIf_admired_card(int if_admired_card) {
            this.if_admired_card = if_admired_card;
        }

        /**
         * Getters return the stored list or object itself, or null when the field was never set.
         */
        public List<CarColorModel> getCar_color() {
            return car_color;
        }

        public CarCardModel getCard() {
            return card;
        }

        public CarcardAdmireModel getCard_admire() {
            return card_admire;
        }

        public CarcardFillInfo getFill_info() {
            return fill_info;
        }

        public List<GreetWordsModel> getGreet_words() {
            return greet_words;
        }

        public WantedModel getOwner_wanted() {
            return owner_wanted;
        }

        public CarcardPowerModel getPower() {
            return power;
        }

        public List<String> getPrize_record() {
            return prize_record;
        }

        public List<ScanRecordModel> getScan_record() {
            return scan_record;
        }

        public ShareModel getShare_card() {
            return share_card;
        }

        public String getShare_url() {
            return share_url;
        }

        public UserInfo getUser() {
            return user;
        }

        /**
         * Null-safe: returns false when fill_info is absent, false when its can value is anything
         * but 1 (say 0), and true only for 1.
         */
        public boolean isCanFillCarInfo() {
            return fill_info != null && fill_info.getCan() == 1;
        }

        public void setCar_color(List<CarColorModel> car_color) {
            this.car_color = car_color;
        }

        public void setCard(CarCardModel card) {
            this.card = card;
        }

        public void setCard_admire(CarcardAdmireModel card_admire) {
            this.card_admire = card_admire;
        }

        public void setFill_info(CarcardFillInfo fill_info) {
            this.fill_info = fill_info;
        }

        public void setGreet_words(List<GreetWordsModel> greet_words) {
            this.greet_words = greet_words;
        }

        public void setOwner_wanted(WantedModel owner_wanted) {
            this.owner_wanted = owner_wanted;
        }

        public void setPower(CarcardPowerModel power) {
            this.power = power;
        }

        public void setPrize_record(List<String> prize_record) {
            this.prize_record = prize_record;
        }

        public void setScan_record(List<ScanRecordModel> scan_record) {
            this.scan_record = scan_record;
        }

        public void setShare_card(ShareModel share_card) {
            this.share_card = share_card;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

        public MoveCarModel getMove_car() {
            return move_car;
        }

        public void setMove_car(MoveCarModel move_car) {
            this.move_car = move_car;
        }
    }

    /**
     * Static nested image-and-URL pair; both strings are stored unchecked.
     */
    public static class ShareModel {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
