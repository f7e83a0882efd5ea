/*
 * Holds one package offer as public fields covering adviser, company, package, payment, rate, fee
 * and requirement data, with no methods. Many amounts come in two forms: a raw number as int or
 * double, and a separate Text string. For example, DownPaymentRate is a double beside the
 * DownPaymentText string, and nothing here keeps such pairs consistent.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class JinRongModel {

    /**
     * ProductId is an int while ProductPromotionId is a string, so the two ids are compared in
     * different ways.
     */
    public int ProductId;
    public String ProductPromotionId;
    public String PromotionLeftTime;
    /**
     * CommentCount, CommentScore and ApplyCount are strings, so sorting or summing them needs
     * parsing first.
     */
    public String CommentCount;
    public String CommentScore;
    public String AdviserId;
    public String AdviserName;
    public String AdviserPhoto;
    public String AdviserCN400;
    public int AdviserSkillLevelId;
    public int AdviserWorkingYears;
    public String AdviserExTen;
    public String ApplyCount;
    public String CompanyLogoUrl;
    public String CompanyName;
    public int PackageId;
    public int PackageType;
    public String PackageName;
    public String PackageFeatureIcon1;
    public String PackageFeatureIcon2;
    public String DownPayment;
    public String TotalInterestText;
    public double SuccessScore;
    public int AdviserServeNumber;
    public String TotalCostText;
    /**
     * TotalCost is a double held beside the TotalCostText string, and either can be set without
     * the other.
     */
    public double TotalCost;
    public double FeedbackSpeedScore;
    public String IllegalDepositText;
    public String LoanAmountText;
    public String GPSFeeText;
    /**
     * The Contain fields are strings, while IsCreditCard, HasPromotion and IsRecommended are real
     * booleans.
     */
    public String ContainInsurance;
    public int PackageGiftValueAmount;
    public String ContainGPS;
    public String DownPaymentText;
    public String SecurityDepositText;
    public int AdviserCompanyId;
    public int DepositAmount;
    public double InterestRate;
    public String InterestRateText;
    public String FinalPaymentAmount;
    public int RepaymentPeriod;
    public int RepaymentWay;
    public String FinalPaymentAmountText;
    public double DownPaymentRate;
    public boolean IsCreditCard;
    public String MonthlyPaymentText;
    public double FinalPaymentRate;
    public int AdviserRate;
    public String RecommendText;
    public String MaintenanceFeeText;
    public String ContainMaintenance;
    public boolean HasPromotion;
    public int OffsetDownPaymentAmount;
    public double ServiceFee;
    public String ContainIllegalDeposit;
    public String PurchaseTaxFeeText;
    public String ContainPurchaseTax;
    public String InsuranceFeeText;
    public String ContainSecurityDeposit;
    public boolean IsRecommended;
    public String MultiLabel;
    public String MultiLabelRemark;
    public String CommonRequirementList;
    public int CommonRequirementType;
    public int ColorId;
    public int Template;
    /**
     * Requirements is a list of strings, while CommonRequirementList above is a single string.
     */
    public List<String> Requirements;
}
