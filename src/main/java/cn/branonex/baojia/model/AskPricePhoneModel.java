/*
 * Response model carrying the submitted phone number inside a nested data object.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Desc：提交询价的电话号码
 */
public class AskPricePhoneModel extends JsonBaseResult {

    public AskPhone data;

    public static class AskPhone {
        public String mobile;
    }
}
