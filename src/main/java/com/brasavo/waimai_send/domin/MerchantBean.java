/*
 * Carries one merchant record as thirty-seven String fields covering identity, grouping, location,
 * owner documents, licences, bank details, contract images, a state with a refusal reason, and a
 * QR code reference. Every value is kept as text, including coordinates, timestamps and codes, so
 * callers must parse them and handle null, which each field holds until its setter runs. The
 * setters and getters only store and return references, and no field is derived from or checked
 * against another.
 */
package com.brasavo.waimai_send.domin;

public class MerchantBean {
    private String id;
    private String merchantName;
    /**
     * merchantSource and merchantSourceName are set separately, so the code and its display name
     * can drift apart unless the caller sets both; the same holds for the group and sale type
     * pairs below.
     */
    private String merchantSource;
    private String merchantSourceName;
    private String groupId;
    private String groupName;
    private String supportSaleType;
    private String supportSaleTypeName;
    /**
     * The contract number is kept as text, so any leading zeros or letters survive unchanged.
     */
    private String contractNo;
    private String address;
    /**
     * Coordinates are Strings; parse them before any distance or map arithmetic, and expect null
     * when they are unset.
     */
    private String longitude;
    private String latitude;
    private String shopkeeper;
    /**
     * Identity document number, followed by the URLs for images of its two sides.
     */
    private String idCardNo;
    private String idCardFrontImgUrl;
    private String idCardBackImgUrl;
    /**
     * Each licence has a number field and a separate image URL field, and neither depends on the
     * other.
     */
    private String businessLicense;
    private String businessLicenseImgUrl;
    private String foodServiceLicense;
    private String foodServiceLicenseImgUrl;
    private String bankCardFrontImgUrl;
    /**
     * Only an id string is held; no courier object is stored or looked up here.
     */
    private String courierId;
    /**
     * Creation time is raw text in whatever format it arrives in, and nothing here parses or
     * orders it.
     */
    private String createTime;
    /**
     * state and refuseReason are independent fields, so a refusal reason may be present or null
     * whatever state holds.
     */
    private String state;
    private String refuseReason;
    private String mobile;
    private String merchantImgUrl;
    /**
     * Only the city id is kept; this bean has no city name field.
     */
    private String cityId;
    private String accountHolder;
    private String sourceBank;
    /**
     * The bank card number is text, with the holder name, bank name and bank id in the fields
     * around it; only the card's front image URL is stored, above.
     */
    private String bankCardNo;
    private String bankId;
    /**
     * The four contract image slots are separate fields, not a list, so a fifth slot needs a new
     * field and both accessors; unused slots stay null.
     */
    private String contractImgUrl0;
    private String contractImgUrl1;
    private String contractImgUrl2;
    private String contractImgUrl3;
    /**
     * QR code library id; its accessors sit at the end of the class, after all the other getters.
     */
    private String qrcodeLibraryId;

    /**
     * Every setter below stores its argument as is, null included, with no validation.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantSource(String merchantSource) {
        this.merchantSource = merchantSource;
    }

    public void setMerchantSourceName(String merchantSourceName) {
        this.merchantSourceName = merchantSourceName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSupportSaleType(String supportSaleType) {
        this.supportSaleType = supportSaleType;
    }

    public void setSupportSaleTypeName(String supportSaleTypeName) {
        this.supportSaleTypeName = supportSaleTypeName;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setShopkeeper(String shopkeeper) {
        this.shopkeeper = shopkeeper;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setIdCardFrontImgUrl(String idCardFrontImgUrl) {
        this.idCardFrontImgUrl = idCardFrontImgUrl;
    }

    public void setIdCardBackImgUrl(String idCardBackImgUrl) {
        this.idCardBackImgUrl = idCardBackImgUrl;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setBusinessLicenseImgUrl(String businessLicenseImgUrl) {
        this.businessLicenseImgUrl = businessLicenseImgUrl;
    }

    public void setFoodServiceLicense(String foodServiceLicense) {
        this.foodServiceLicense = foodServiceLicense;
    }

    public void setFoodServiceLicenseImgUrl(String foodServiceLicenseImgUrl) {
        this.foodServiceLicenseImgUrl = foodServiceLicenseImgUrl;
    }

    public void setBankCardFrontImgUrl(String bankCardFrontImgUrl) {
        this.bankCardFrontImgUrl = bankCardFrontImgUrl;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMerchantImgUrl(String merchantImgUrl) {
        this.merchantImgUrl = merchantImgUrl;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setSourceBank(String sourceBank) {
        this.sourceBank = sourceBank;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setContractImgUrl0(String contractImgUrl0) {
        this.contractImgUrl0 = contractImgUrl0;
    }

    public void setContractImgUrl1(String contractImgUrl1) {
        this.contractImgUrl1 = contractImgUrl1;
    }

    public void setContractImgUrl2(String contractImgUrl2) {
        this.contractImgUrl2 = contractImgUrl2;
    }

    public void setContractImgUrl3(String contractImgUrl3) {
        this.contractImgUrl3 = contractImgUrl3;
    }

    /**
     * Every getter returns the stored reference, or null if its setter was never called.
     */
    public String getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSource() {
        return merchantSource;
    }

    public String getMerchantSourceName() {
        return merchantSourceName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSupportSaleType() {
        return supportSaleType;
    }

    public String getSupportSaleTypeName() {
        return supportSaleTypeName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIdCardFrontImgUrl() {
        return idCardFrontImgUrl;
    }

    public String getIdCardBackImgUrl() {
        return idCardBackImgUrl;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getBusinessLicenseImgUrl() {
        return businessLicenseImgUrl;
    }

    public String getFoodServiceLicense() {
        return foodServiceLicense;
    }

    public String getFoodServiceLicenseImgUrl() {
        return foodServiceLicenseImgUrl;
    }

    public String getBankCardFrontImgUrl() {
        return bankCardFrontImgUrl;
    }

    public String getCourierId() {
        return courierId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public String getSourceBank() {
        return sourceBank;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankId() {
        return bankId;
    }

    public String getContractImgUrl0() {
        return contractImgUrl0;
    }

    public String getContractImgUrl1() {
        return contractImgUrl1;
    }

    public String getContractImgUrl2() {
        return contractImgUrl2;
    }

    public String getContractImgUrl3() {
        return contractImgUrl3;
    }


    public void setQrcodeLibraryId(String qrcodeLibraryId) {
        this.qrcodeLibraryId = qrcodeLibraryId;
    }

    public String getQrcodeLibraryId() {
        return qrcodeLibraryId;
    }
}
