/*
 * A plain mutable holder for one product row, filled through the constructor or the public fields
 * rather than by Gson; ProductsAdapter reads it field by field when binding.
 */
package za.co.jalnonex.thanku.Models.ServiceProviderModel;

import za.co.jalnonex.thanku.Models.PrePaidModels.Product;

/**
 * One row of the products list: the product's name, description, package image and price.
 */
public class ServiceProvidersDetails {

    public String productName;
    public String productDescription;
    public Product productSelected;
    /**
     * A drawable resource id, handed to ImageView.setImageResource when the row is bound.
     */
    public int packageImage;
    public String price;

    public ServiceProvidersDetails() {
    }

    public ServiceProvidersDetails(String productName, String productDescription, Product productSelected,
                                   int packageImage, String price) {
        this.productName = productName;
        this.productDescription = productDescription;
        this.productSelected = productSelected;
        this.packageImage = packageImage;
        this.price = price;
    }
}
