/*
 * Gson maps one airtime or data product from keys such as "SKU", "RandValue" and
 * "NetworkServiceProviderId". Boxed fields stay null when a key is missing, while primitives
 * default to false or zero.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Product {

    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("SKU")
    private String sKU;
    /**
     * Kept as a double, so fractional amounts from JSON survive. setRandValue accepts only an
     * Integer, however, and throws NullPointerException if given null.
     */
    @Expose
    @SerializedName("RandValue")
    private double randValue;
    @Expose
    @SerializedName("IsActive")
    private boolean isActive;
    /**
     * Boxed, so getIsData returns null when the key is absent, and unboxing that null throws.
     */
    @Expose
    @SerializedName("IsData")
    private Boolean isData;
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("DateModified")
    private String dateModified;
    /**
     * Declared as Object, so Gson fills it with its generic types, a map for a JSON object or a
     * list for an array, and readers must cast it.
     */
    @Expose
    @SerializedName("airtimeDataProductSales")
    private Object airtimeDataProductSales;
    /**
     * A boxed Integer, so compare it with equals; == on two Integer objects compares references
     * outside the small cached range.
     */
    @Expose
    @SerializedName("NetworkServiceProviderId")
    private Integer networkServiceProviderId;
    @Expose
    @SerializedName("Name")
    private String name;
    /**
     * These two flags have getters but no setters, so only deserialization sets them.
     */
    @Expose
    @SerializedName("IsAvailableForCreditCards")
    private boolean IsAvailableForCreditCards;

    @Expose
    @SerializedName("IsAvailableForLoyaltyPoints")
    private boolean IsAvailableForLoyaltyPoints;

    public Object getAirtimeDataProductSales() {
        return airtimeDataProductSales;
    }

    public void setAirtimeDataProductSales(Object airtimeDataProductSales) {
        this.airtimeDataProductSales = airtimeDataProductSales;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIsData() {
        return isData;
    }

    public void setIsData(Boolean isData) {
        this.isData = isData;
    }

    public boolean isActive() {
        return isActive;
    }

    public Integer getNetworkServiceProviderId() {
        return networkServiceProviderId;
    }

    public void setNetworkServiceProviderId(Integer networkServiceProviderId) {
        this.networkServiceProviderId = networkServiceProviderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAvailableForCreditCards() {
        return IsAvailableForCreditCards;
    }

    public double getRandValue() {
        return randValue;
    }

    public void setRandValue(Integer randValue) {
        this.randValue = randValue;
    }

    public String getSKU() {
        return sKU;
    }

    public void setSKU(String sKU) {
        this.sKU = sKU;
    }

    public boolean isAvailableForLoyaltyPoints() {
        return IsAvailableForLoyaltyPoints;
    }
}
