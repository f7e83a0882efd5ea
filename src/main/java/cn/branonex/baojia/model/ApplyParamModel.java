package cn.branonex.baojia.model;

/**
 * The applicant of a loan quote: who, where and how to reach them.
 */
public class ApplyParamModel {
    public String userName;
    public String userTel;
    public String cityId;
    public String cityName;
}
