package cn.branonex.baojia.model.praise;

import java.util.List;

/**
 * A review from a third-party site: the reviewer, the car and what it cost, the score, the good
 * and bad points and the scored aspects.
 */
public class CarPraiseThreePartyModel {
    public String item_id;
    public String nick_name;
    public String avatar;
    public String create_time;
    public String car_full_name;
    public String car_purchase_price;
    public String car_purchase_date;
    public String car_purchase_city;
    public String car_oil_consume;
    public String car_drive_distance;
    public String score;
    public String advantage;
    public String disadvantage;
    public List<CarPraiseScoreModel> score_detail;
}
