package cn.branonex.baojia.model.praise;

import java.util.List;

/**
 * An owner's praise of their car: who, which car, the comment and the categories they rated.
 */
public class CarPraiseOwnerModel {
    public String nick;
    public String avatar;
    public String car_full_name;
    public String car_brand_logo;
    public String rate_comment;
    public String create_time;
    public List<CarPraiseCategoryModel> rate_list;

    public String getCreate_time() {
        return create_time;
    }
}
