/*
 * Gson fills each field by reflection from a JSON object keyed Id, Name, USSDCode and Products;
 * the getters only read them back, and nothing here writes them.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one network service provider with its USSD code and products.
 */
public class AirtimeDataModel {

    @Expose
    @SerializedName("Id")
    private int id;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("USSDCode")
    private String uSSDCode;

    /**
     * Stays null when the JSON has no Products key, so a caller must check before iterating.
     */
    @Expose
    @SerializedName("Products")
    private List<Product> products = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUSSDCode() {
        return uSSDCode;
    }

    public List<Product> getProducts() {
        return products;
    }
}
