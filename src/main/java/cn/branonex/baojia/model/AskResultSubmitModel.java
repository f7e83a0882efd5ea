/*
 * Response model for a price-request submission; its nested data holds a plan URL plus optional
 * popup page details.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Desc：询价降价提交结果
 */
public class AskResultSubmitModel extends JsonBaseResult {

    public SubmitResultInfo data;

    public class SubmitResultInfo {
        public String loan_plan_url;
        public LoanInfo iframe;

        public class LoanInfo {
            public String src;
            public String title;
            public String state; //（1：显示；0：不显示）
        }
    }
}
