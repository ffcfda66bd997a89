/*
 * Holds one partner record as twenty-eight String fields covering identity, contact, bank account,
 * contract and status data, each written by its setter and returned unchanged by its getter. There
 * is no constructor with arguments, no validation and no derived field, so an instance starts with
 * every field null and is filled field by field in any order. Dates, amounts and codes are all
 * kept as text.
 */
package com.brasavo.waimai_send.domin;

public class OpenPartnerBean {

    private String id;
    private String userId;
    private String partnerName;
    private String phone;
    private String businessPhone;
    /**
     * accountAmount is text, so callers parse it before any arithmetic; nothing here checks its
     * format.
     */
    private String accountAmount;
    /**
     * provCode and cityCode are separate fields; nothing checks that the city belongs to the
     * province.
     */
    private String provCode;
    private String cityCode;
    /**
     * bankId and bank are set independently, so a new bankId does not update the bank text, and
     * the reverse is also true.
     */
    private String bankId;
    private String bank;
    /**
     * cardNo, bankOfDeposit and cardHolder are stored and returned exactly as given, with no
     * formatting.
     */
    private String cardNo;
    private String bankOfDeposit;
    private String cardHolder;
    /**
     * realName and cardHolder are separate fields; nothing compares them.
     */
    private String realName;
    private String idCard;
    /**
     * The three photo fields are plain Strings; nothing here loads, checks or uploads an image.
     */
    private String idcardPhotoFront;
    private String idcardPhotoBack;
    private String bankcardPhoto;
    private String contractNo;
    /**
     * contractPhoto is a separate field from the four contractImgUrl slots below; neither is
     * filled from the other.
     */
    private String contractPhoto;
    /**
     * createDate and doneDate are text; doneDate is null until setDoneDate is called.
     */
    private String createDate;
    private String doneDate;
    /**
     * state is free text here; its allowed values are not checked.
     */
    private String state;
    private String remark;
    /**
     * Contract images use four fixed slots numbered 0 to 3 rather than a list, so a fifth image
     * needs a new field and accessors; empty slots read back null.
     */
    private String contractImgUrl0;
    private String contractImgUrl1;
    private String contractImgUrl2;
    private String contractImgUrl3;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public void setAccountAmount(String accountAmount) {
        this.accountAmount = accountAmount;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setBankOfDeposit(String bankOfDeposit) {
        this.bankOfDeposit = bankOfDeposit;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdcardPhotoFront(String idcardPhotoFront) {
        this.idcardPhotoFront = idcardPhotoFront;
    }

    public void setIdcardPhotoBack(String idcardPhotoBack) {
        this.idcardPhotoBack = idcardPhotoBack;
    }

    public void setBankcardPhoto(String bankcardPhoto) {
        this.bankcardPhoto = bankcardPhoto;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setContractPhoto(String contractPhoto) {
        this.contractPhoto = contractPhoto;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDoneDate(String doneDate) {
        this.doneDate = doneDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getAccountAmount() {
        return accountAmount;
    }

    public String getProvCode() {
        return provCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBank() {
        return bank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdcardPhotoFront() {
        return idcardPhotoFront;
    }

    public String getIdcardPhotoBack() {
        return idcardPhotoBack;
    }

    public String getBankcardPhoto() {
        return bankcardPhoto;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getContractPhoto() {
        return contractPhoto;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDoneDate() {
        return doneDate;
    }

    public String getState() {
        return state;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns slot 0 only; callers that need every image read all four getters, 0 through 3.
     */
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
}
