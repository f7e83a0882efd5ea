/*
 * Response model for a floor-price submission, with its result texts, jump type and popup page
 * details inside a nested data object.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Desc：底价提交
 */
public class AskFloorPriceSubmitModel extends JsonBaseResult {

    public SubmitResultInfo data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing model instance.
     */
    public class SubmitResultInfo {
        public String from_tips; //挽留的文案
        public String content;  //另一个文案
        public LoanInfo iframe; // 弹窗页面
        public String jump_type; //跳转类型

        public class LoanInfo {
            public String src;
            public String title;
            public String state; //（1：显示；0：不显示）
        }

    }
}
