/*
 * One purchase record from a recent-purchases list, mapped by Gson from the JSON keys named on
 * each field, with every field marked @Expose. It mixes primitive fields, which default to false
 * or 0 when a key is missing, with boxed and Object fields, which default to null. The voucher
 * fields keep the issued voucher's details as plain strings, and the getters and setters copy
 * values with no checks. The data flag has two getter and setter pairs that share one field.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class History {

    @Expose
    @SerializedName("DateCreated")
    private String dateCreated;
    /**
     * Primitive, so a missing IsActive key leaves the entry reading as inactive.
     */
    @Expose
    @SerializedName("IsActive")
    private boolean isActive;
    /**
     * Boxed, so a record without IsData gives null from both getters, and unboxing that null into
     * a boolean throws NullPointerException.
     */
    @Expose
    @SerializedName("IsData")
    private Boolean isData;
    /**
     * Primitive int that defaults to 0 when absent, while its setter accepts an Integer.
     */
    @Expose
    @SerializedName("ProductId")
    private int productId;
    /**
     * The rand value is kept as received text and is not parsed into a number here.
     */
    @Expose
    @SerializedName("RandValue")
    private String randValue;
    @Expose
    @SerializedName("SaleId")
    private String saleId;
    /**
     * Boxed, so unlike productId it can be null when the key is missing.
     */
    @Expose
    @SerializedName("ServiceProviderId")
    private Integer serviceProviderId;
    @Expose
    @SerializedName("ServiceProviderName")
    private String serviceProviderName;
    @Expose
    @SerializedName("TimeCreated")
    private String timeCreated;
    @Expose
    @SerializedName("VoucherExpiryDate")
    private String voucherExpiryDate;
    @Expose
    @SerializedName("VoucherExpiryTime")
    private String voucherExpiryTime;
    @Expose
    @SerializedName("VoucherPin")
    private String voucherPin;
    @Expose
    @SerializedName("VoucherProductDescription")
    private String voucherProductDescription;
    @Expose
    @SerializedName("VoucherProductInstructions")
    private String voucherProductInstructions;
    @Expose
    @SerializedName("VoucherProductName")
    private String voucherProductName;
    @Expose
    @SerializedName("VoucherPurchaseDate")
    private String voucherPurchaseDate;
    @Expose
    @SerializedName("VoucherReferenceNumber")
    private String voucherReferenceNumber;
    @Expose
    @SerializedName("VoucherSerialNumber")
    private String voucherSerialNumber;
    /**
     * Declared as Object, so it holds whatever Gson builds from the JSON value, such as a string
     * or a nested map, and callers must check the type before use.
     */
    @Expose
    @SerializedName("VoucherType")
    private Object voucherType;
    @Expose
    @SerializedName("VoucherValue")
    private String voucherValue;

    public History() {
    }

    /**
     * Reads the same field as getIsData, so the two getters always agree.
     */
    public Boolean getData() {
        return this.isData;
    }

    public String getDateCreated() {
        return this.dateCreated;
    }

    /**
     * Same value as getData; null when the JSON had no IsData key.
     */
    public Boolean getIsData() {
        return this.isData;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getRandValue() {
        return this.randValue;
    }

    public String getSaleId() {
        return this.saleId;
    }

    public Integer getServiceProviderId() {
        return this.serviceProviderId;
    }

    public String getServiceProviderName() {
        return this.serviceProviderName;
    }

    public String getTimeCreated() {
        return this.timeCreated;
    }

    public String getVoucherExpiryDate() {
        return this.voucherExpiryDate;
    }

    public String getVoucherExpiryTime() {
        return this.voucherExpiryTime;
    }

    public String getVoucherPin() {
        return this.voucherPin;
    }

    public String getVoucherProductDescription() {
        return this.voucherProductDescription;
    }

    public String getVoucherProductInstructions() {
        return this.voucherProductInstructions;
    }

    public String getVoucherProductName() {
        return this.voucherProductName;
    }

    public String getVoucherPurchaseDate() {
        return this.voucherPurchaseDate;
    }

    public String getVoucherReferenceNumber() {
        return this.voucherReferenceNumber;
    }

    public String getVoucherSerialNumber() {
        return this.voucherSerialNumber;
    }

    public Object getVoucherType() {
        return this.voucherType;
    }

    public String getVoucherValue() {
        return this.voucherValue;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Writes the same field as setIsData, so whichever setter runs last wins.
     */
    public void setData(Boolean data) {
        this.isData = data;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setIsData(Boolean isData) {
        this.isData = isData;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException;
     * setProductId(5) stores 5.
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setRandValue(String randValue) {
        this.randValue = randValue;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public void setServiceProviderId(Integer serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setServiceProviderName(String serviceProviderName) {
        this.serviceProviderName = serviceProviderName;
    }

    public void setTimeCreated(String timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setVoucherExpiryDate(String voucherExpiryDate) {
        this.voucherExpiryDate = voucherExpiryDate;
    }

    public void setVoucherExpiryTime(String voucherExpiryTime) {
        this.voucherExpiryTime = voucherExpiryTime;
    }

    public void setVoucherPin(String voucherPin) {
        this.voucherPin = voucherPin;
    }

    public void setVoucherProductDescription(String voucherProductDescription) {
        this.voucherProductDescription = voucherProductDescription;
    }

    public void setVoucherProductInstructions(String voucherProductInstructions) {
        this.voucherProductInstructions = voucherProductInstructions;
    }

    public void setVoucherProductName(String voucherProductName) {
        this.voucherProductName = voucherProductName;
    }

    public void setVoucherPurchaseDate(String voucherPurchaseDate) {
        this.voucherPurchaseDate = voucherPurchaseDate;
    }

    public void setVoucherReferenceNumber(String voucherReferenceNumber) {
        this.voucherReferenceNumber = voucherReferenceNumber;
    }

    public void setVoucherSerialNumber(String voucherSerialNumber) {
        this.voucherSerialNumber = voucherSerialNumber;
    }

    /**
     * Accepts any object, and getVoucherType hands back the same reference unchanged.
     */
    public void setVoucherType(Object voucherType) {
        this.voucherType = voucherType;
    }

    public void setVoucherValue(String voucherValue) {
        this.voucherValue = voucherValue;
    }
}
