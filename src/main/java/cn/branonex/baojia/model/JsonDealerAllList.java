/*
 * Result subclass whose data bundles a CarTypeModelNew details block, two dealer lists, and
 * several display, privacy, loan, check and config sections. The nested classes hold only public
 * fields and no logic.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonDealerAllList extends JsonBaseResult {

    public Data data;

    public static class Data {
        public CarTypeModelNew details;
        /**
         * list and nearbys share the YiCheDealerList element type and stay null until assigned.
         */
        public List<YiCheDealerList> list;
        public List<YiCheDealerList> nearbys;
        public String enquiry_msg;
        /**
         * name_required, is_show_tinyquestion, is_selected and is_check are strings, not booleans,
         * so callers compare them as text.
         */
        public String name_required;
        public String name_params;
        public String from_logo;
        public PrivacyDocModel privacyagreementdoc;
        public PrivacyCheckModel privacy_agreement;
        public String is_show_tinyquestion;
        public NearlyBuyCarInfo tinyquestion;
        public LoanTipInfo loanInfo;
        public ChechInfoBean checkInfo;
        public ConfigBean config;

    }
    public static class PrivacyDocModel {

        public String param;
        public String target_url;

    }

    public static class PrivacyCheckModel {
        public String content;
        public String is_selected;
    }

    public static class NearlyBuyCarInfo {
        public String question;
        public String discount_info;
    }

    public static class LoanTipInfo {

        public String title;
        public String subTitle;
        public String subTitle2;

    }

    /**
     * ChechInfoBean keeps its down and monthly payment amounts as strings.
     */
    public static class ChechInfoBean {

        public String channel_picture;
        public String down_payment;
        public String month_payment;
        public String is_check;
        public String channel_id;

    }

    public static class ConfigBean {

        /**
         * show400 is an int, and DealerBean holds separate int values for android and ios.
         */
        public int show400;
        public DealerBean dealer;

    }

    public static class DealerBean {
        public int android;
        public int ios;
    }


}
