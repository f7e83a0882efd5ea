/*
 * Carries a dealer's id, name and city id as strings plus dealer_from. It is built either from
 * three strings or by copying from a DealerModel.
 */
package cn.branonex.baojia.model;

public class DealerSubmitModel {
    public String delear_id, delear_name,delear_city_id;
    public String dealer_from;

    /**
     * This constructor leaves dealer_from null.
     */
    public DealerSubmitModel(String delear_id, String delear_name, String delear_city_id) {
        this.delear_id = delear_id;
        this.delear_name = delear_name;
        this.delear_city_id = delear_city_id;
    }
    public DealerSubmitModel(DealerModel dealer_model) {
        // A null DealerModel leaves all four fields null instead of throwing.
        if(dealer_model==null)return;
        // Concatenating with "" turns numbers into text, so DealerID 1024 gives "1024". A null
        // name or dealerfrom becomes the text "null".
        delear_id=""+dealer_model.getDealerID();
        delear_name=""+dealer_model.getDealerName();
        delear_city_id=""+dealer_model.getCityID();
        dealer_from=""+dealer_model.getDealerfrom();

    }
}
