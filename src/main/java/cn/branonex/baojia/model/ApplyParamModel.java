package cn.branonex.baojia.model;

/**
 * The applicant of a loan quote: who, where and how to reach them, and the choices of the loan
 * form, each an index into ApplyForLoanActivity's value tables (-1 while not chosen).
 */
public class ApplyParamModel {
    public String userName;
    public String userTel;
    public String cityId;
    public String cityName;
    public int certificateType = -1;
    public String certificateNumber;
    public int career = -1;
    public int income = -1;
    public int insurance = -1;
    public int funds = -1;
    public int credit = -1;
    public int houseState = -1;
    public int maritalStatus = -1;
    public int education = -1;
    public int isHaveDrivingLicense = -1;
}
