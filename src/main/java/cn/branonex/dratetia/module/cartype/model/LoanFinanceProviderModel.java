/*
 * Holds one loan package offer, adding company, package, product, repayment and cost fields to
 * what JsonBaseResult provides. Every numeric field is a boxed Integer or Double and every cost
 * total is a String, so any of them can be null, and this class does no calculation or formatting.
 * The getters and setters only copy values. Because the field names start with a capital letter
 * and differ from the parameter names, the setters assign without this.
 */
package cn.branonex.dratetia.module.cartype.model;

import cn.branonex.dratetia.model.JsonBaseResult;

public class LoanFinanceProviderModel extends JsonBaseResult{
    private String CompanyName;//公司名称
    private String CompanyLogoUrl;//公司Logo
    private Integer PackageId;
    private String PackageName;
    private Integer PackageType;
    private Integer ProductId;//金融产品ID
    private Integer RepaymentPeriod;//还款期限
    private Integer RepaymentWay;//还款方式
    private Double ServiceFee;//金融服务费
    private Double DownPaymentRate;//首付
    private Double FinalPaymentRate;//尾付
    /**
     * The totals and the monthly payment are held as text, so they are shown as received and
     * cannot be summed or compared without parsing.
     */
    private String TotalInterestText;//总利息
    private String MonthlyPaymentText;//月供
    private String TotalCostText;//总价
    /**
     * ProductPromotionId is a String while ProductId is an Integer, so the two ids cannot be
     * compared directly.
     */
    private String ProductPromotionId;//活动ID

    /**
     * Returns null when the value was never set; unboxing that into an int throws
     * NullPointerException, so callers must check first.
     */
    public Integer getProductId() {
        return ProductId;
    }

    public void setProductId(Integer productId) {
        ProductId = productId;
    }

    public Integer getRepaymentPeriod() {
        return RepaymentPeriod;
    }

    public void setRepaymentPeriod(Integer repaymentPeriod) {
        RepaymentPeriod = repaymentPeriod;
    }

    /**
     * Rates are stored exactly as given, and no range such as 0 to 1 or 0 to 100 is enforced here.
     */
    public Double getDownPaymentRate() {
        return DownPaymentRate;
    }

    public void setDownPaymentRate(Double downPaymentRate) {
        DownPaymentRate = downPaymentRate;
    }

    public Double getFinalPaymentRate() {
        return FinalPaymentRate;
    }

    public void setFinalPaymentRate(Double finalPaymentRate) {
        FinalPaymentRate = finalPaymentRate;
    }

    public Double getServiceFee() {
        return ServiceFee;
    }

    /**
     * Accepts null, which clears the fee rather than setting it to zero.
     */
    public void setServiceFee(Double serviceFee) {

        ServiceFee = serviceFee;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyLogoUrl() {
        return CompanyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        CompanyLogoUrl = companyLogoUrl;
    }

    public Integer getPackageId() {
        return PackageId;
    }

    public void setPackageId(Integer packageId) {
        PackageId = packageId;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public Integer getPackageType() {
        return PackageType;
    }

    public void setPackageType(Integer packageType) {
        PackageType = packageType;
    }

    public Integer getRepaymentWay() {
        return RepaymentWay;
    }

    public void setRepaymentWay(Integer repaymentWay) {
        RepaymentWay = repaymentWay;
    }

    public String getMonthlyPaymentText() {
        return MonthlyPaymentText;
    }

    public void setMonthlyPaymentText(String monthlyPaymentText) {
        MonthlyPaymentText = monthlyPaymentText;
    }

    public String getTotalCostText() {
        return TotalCostText;
    }

    public void setTotalCostText(String totalCostText) {
        TotalCostText = totalCostText;
    }

    public String getProductPromotionId() {
        return ProductPromotionId;
    }

    public void setProductPromotionId(String productPromotionId) {
        ProductPromotionId = productPromotionId;
    }

    public String getTotalInterestText() {
        return TotalInterestText;
    }

    public void setTotalInterestText(String totalInterestText) {
        TotalInterestText = totalInterestText;
    }
}
