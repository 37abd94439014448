/*
 * Read-only voucher record filled only by Gson deserialization, since it has no constructor
 * arguments or setters. Every value is kept as the raw JSON string except the numeric provider id.
 * Dates, times, pin and value are not parsed or checked here, so any formatting for display is
 * left to whoever calls the getters.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints;

import com.google.gson.annotations.SerializedName;

public class VoucherDetails {
    /**
     * Expiry date and time arrive as separate strings, so any combined timestamp has to be built
     * by the caller.
     */
    @SerializedName("ExpiryDate")
    private String ExpiryDate;

    @SerializedName("ExpiryTime")
    private String ExpiryTime;

    @SerializedName("Pin")
    private String Pin;

    @SerializedName("ProductDescription")
    private String ProductDescription;

    @SerializedName("ProductInstructions")
    private String ProductInstructions;

    @SerializedName("ProductName")
    private String ProductName;

    @SerializedName("PurchaseDate")
    private String PurchaseDate;

    @SerializedName("ReferenceNumber")
    private String ReferenceNumber;

    @SerializedName("SerialNumber")
    private String SerialNumber;

    /**
     * A primitive int, so a missing or null ServiceProviderId in the JSON leaves it at 0 rather
     * than null.
     */
    @SerializedName("ServiceProviderId")
    private int ServiceProviderId;

    @SerializedName("VoucherType")
    private String VoucherType;

    /**
     * The voucher value is text, so arithmetic on it needs an explicit parse first.
     */
    @SerializedName("VoucherValue")
    private String VoucherValue;

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public String getExpiryTime() {
        return ExpiryTime;
    }

    public String getPin() {
        return Pin;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public String getProductInstructions() {
        return ProductInstructions;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public int getServiceProviderId() {
        return ServiceProviderId;
    }

    public String getVoucherType() {
        return VoucherType;
    }

    public String getVoucherValue() {
        return VoucherValue;
    }
}
