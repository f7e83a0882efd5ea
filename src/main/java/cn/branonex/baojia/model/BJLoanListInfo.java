/*
 * Plain data holder for a titled group of loan platforms, each platform with string flags, tags
 * and footer texts.
 */
package cn.branonex.baojia.model;

import java.util.List;

/**
 * Desc：贷款列表信息
 */
public class BJLoanListInfo {

    public String desc;
    public String seq;
    public String title;
    /**
     * Only field given a starting value: a new group starts folded (true) until code flips it.
     */
    public boolean isFold = true;
    public List<BJLoanDetailsInfo> platforms;

    /**
     * Every flag and amount here is kept as a raw string; nothing is parsed or checked in this
     * class.
     */
    public static class BJLoanDetailsInfo {
        public String isoffline;
        public String credit_amount;
        public String id;
        public String mark;
        public String logo;
        public String name;
        public String type;
        public String link;
        public String islogin;
        public String ishot;
        public String is_api;
        public String deny;
        public String loanamount;//贷款额度
        public String residue_amount;
        public String loanrate;
        public String refund_url; //贷款计划
        public String[] tags;
        public String tip;

        /**
         * Footer data comes in two shapes: a list of BJFooterApp entries here and a single
         * BJFooter further down.
         */
        public List<BJFooterApp> footer_app;
        public String app;
        public String isrecommend;//推荐
        public String status;
        public String style;

        public BJFooter footer;
    }

    public static class BJFooter {
        public String color;
        public String content;
        public String title;
    }

    public static class BJFooterApp {
        public String title;
        public String content;
        public String title_color;
        public String content_color;
    }
}
