/*
 * Holds the answers of a loan application form and exposes them as two key-value maps:
 * getPropertyMap keys each value by its field name, while getUploadServerMap puts the same values
 * under different upload names. Both maps are rebuilt from the getters on every call, so a setter
 * change shows up in the next map built. The class is Serializable, so the whole form can be
 * stored or passed as one object.
 */
package cn.branonex.dratetia.module.cartype.model;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.HashMap;

public class ApplyLoanInformationModel implements Serializable {


    /**
     * Text answers are Strings and coded choices are Integer rather than int, so an unanswered
     * choice stays null instead of reading as 0.
     */
    private String name;
    private String mobilePhone;
    private String cityCode;
    private Integer career;
    private Integer income;
    private Integer certificationType;
    private String certificationNumber;
    private Integer driverLicense;
    private Integer marriageState;
    private Integer creditRecord;
    private Integer educationStatus;
    private Integer housingStatus;
    private Integer socialSecurity;
    private Integer housingSecurity;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public Integer getCareer() {
        return career;
    }

    public void setCareer(Integer career) {
        this.career = career;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public Integer getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(Integer certificationType) {
        this.certificationType = certificationType;
    }

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public Integer getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(Integer driverLicense) {
        this.driverLicense = driverLicense;
    }

    public Integer getMarriageState() {
        return marriageState;
    }

    public void setMarriageState(Integer marriageState) {
        this.marriageState = marriageState;
    }

    public Integer getCreditRecord() {
        return creditRecord;
    }

    public void setCreditRecord(Integer creditRecord) {
        this.creditRecord = creditRecord;
    }

    public Integer getEducationStatus() {
        return educationStatus;
    }

    public void setEducationStatus(Integer educationStatus) {
        this.educationStatus = educationStatus;
    }

    public Integer getHousingStatus() {
        return housingStatus;
    }

    public void setHousingStatus(Integer housingStatus) {
        this.housingStatus = housingStatus;
    }

    public Integer getSocialSecurity() {
        return socialSecurity;
    }

    public void setSocialSecurity(Integer socialSecurity) {
        this.socialSecurity = socialSecurity;
    }

    public Integer getHousingSecurity() {
        return housingSecurity;
    }

    public void setHousingSecurity(Integer housingSecurity) {
        this.housingSecurity = housingSecurity;
    }

    /**
     * Returns a new HashMap with one entry per field, fourteen in all. Unset fields are still
     * present with a null value, so containsKey can't tell answered fields from unanswered ones.
     */
    public HashMap<String, Object> getPropertyMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", getName());
        map.put("mobilePhone",getMobilePhone());
        map.put("cityCode", getCityCode());
        map.put("career", getCareer());
        map.put("income", getIncome());
        map.put("certificationType", getCertificationType());
        map.put("certificationNumber", getCertificationNumber());
        map.put("driverLicense", getDriverLicense());
        map.put("marriageState", getMarriageState());
        map.put("creditRecord", getCreditRecord());
        map.put("educationStatus", getEducationStatus());
        map.put("housingStatus", getHousingStatus());
        map.put("socialSecurity", getSocialSecurity());
        map.put("housingSecurity", getHousingSecurity());
        return map;
    }


    /**
     * Holds the same fourteen values as getPropertyMap under upload key names. For example, a name
     * of "A" is stored under "username" here and under "name" there, while cityCode, career and
     * income keep the same key in both maps.
     */
    public HashMap<String, Object> getUploadServerMap() {
        // A fresh map on each call means a caller can add or remove entries without touching this
        // object's fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", getName());
        map.put("usertel",getMobilePhone());
        map.put("cityCode", getCityCode());
        map.put("career", getCareer());
        map.put("income", getIncome());
        map.put("certificatetype", getCertificationType());
        map.put("certificatenumber", getCertificationNumber());
        map.put("ishavedrivinglicense", getDriverLicense());
        map.put("maritalstatus", getMarriageState());
        map.put("credit", getCreditRecord());
        map.put("education", getEducationStatus());
        // These keys are not derived from the field names, so renaming a field leaves its upload
        // key unchanged, and the reverse also holds.
        map.put("housestate", getHousingStatus());
        map.put("insurance", getSocialSecurity());
        map.put("funds", getHousingSecurity());
        return map;
    }

}
