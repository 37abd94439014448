/*
 * Lazily created singleton that turns a list of provider models into display rows for one
 * provider, either airtime or data packages. Both package methods walk every model and sort its
 * products by rand value in place. For the model whose name matches the provider, they keep the
 * active products that belong to it and label each with the currency symbol and a formatted price.
 * The shared static pointsModel supplies that formatting and is set only when
 * getProviderPackagesModelInstance first creates the instance, so that call must come before
 * either package method.
 */
package za.co.jalnonex.thanku.Models.RequestModels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.Product;
import za.co.jalnonex.thanku.Models.ServiceProviderModel.ServiceProvidersDetails;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;

public class ProviderPackagesModel {

    /**
     * The single shared instance, created on first request.
     */
    private static ProviderPackagesModel providerPackagesModel;

    /**
     * Formatter for price labels, assigned at the moment the instance is first created.
     */
    private static PointsModel pointsModel;

    private ProviderPackagesModel() {
    }

    public static ProviderPackagesModel getProviderPackagesModelInstance() {
        // Creates the instance and the points formatter together on the first call only; later
        // calls return the stored instance untouched.
        if (providerPackagesModel == null) {
            providerPackagesModel = new ProviderPackagesModel();
            pointsModel = PointsModel.getPointsModelInstance();
        }
        return providerPackagesModel;
    }

    /**
     * Replaces the shared instance without touching pointsModel, so an instance set here before
     * any get call leaves the formatter null.
     */
    public static void setProviderPackagesModel(ProviderPackagesModel providerPackagesModel) {
        ProviderPackagesModel.providerPackagesModel = providerPackagesModel;
    }

    /**
     * Returns the airtime rows for one provider in ascending price order; a null provider matches
     * no model, giving an empty list.
     */
    public List<ServiceProvidersDetails> getProviderAirtimePackages(String provider, List<AirtimeDataModel> airtimeDataModelList) {
        List<ServiceProvidersDetails> serviceProvidersDetailsList = new ArrayList<>();
        for (int count = 0; count < airtimeDataModelList.size(); count++) {
            AirtimeDataModel airtimeDataModel = airtimeDataModelList.get(count);
            int id = airtimeDataModel.getId();
            // This list is sorted in place just below, for every model and not only the matching
            // one, so the caller's product lists come back reordered by rand value; values 29.0,
            // 5.0 and 12.0 become 5.0, 12.0, 29.0.
            List<Product> products = airtimeDataModel.getProducts();
            //SORTING PRODUCTS ACCORDING TO RAND VALUE
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product o1, Product o2) {
                    // Double.compare orders numerically ascending, and equal values keep their
                    // relative order because Collections.sort is stable.
                    return Double.compare(o1.getRandValue(), o2.getRandValue());
                }
            });
            // The name match ignores case, so a provider of "MTN" matches a model named "mtn";
            // models that don't match contribute nothing.
            if (airtimeDataModel.getName().equalsIgnoreCase(provider)) {
                for (int i = 0; i < products.size(); i++) {
                    // Keeps a product only if it belongs to this model's id, is not a data product
                    // and is active; a data bundle or a product with another provider id is
                    // skipped.
                    if (products.get(i).getNetworkServiceProviderId() == id && !products.get(i).getIsData() && products.get(i).isActive()) {
                        // Each row pairs the product with its name, description, the provider logo
                        // and a price label made of the currency symbol followed by pointsModel's
                        // formatting of the rand value.
                        serviceProvidersDetailsList.add(new ServiceProvidersDetails(products.get(i).getName(),
                                products.get(i).getDescription(), products.get(i), getPackageImage(provider),
                                MyApp.getInstance().getString(R.string.currency_symbol) + pointsModel.formatRandValue(products.get(i).getRandValue())));
                    }
                }
            }
        }
        return serviceProvidersDetailsList;
    }

    /**
     * Same walk as the airtime method, but returns only the data products for the provider,
     * cheapest first.
     */
    public List<ServiceProvidersDetails> getProviderDataPackages(String provider, List<AirtimeDataModel> airtimeDataModelList) {
        List<ServiceProvidersDetails> serviceProvidersDetailsList = new ArrayList<>();
        for (int count = 0; count < airtimeDataModelList.size(); count++) {
            AirtimeDataModel airtimeDataModel = airtimeDataModelList.get(count);
            int id = airtimeDataModel.getId();
            List<Product> products = airtimeDataModel.getProducts();
            //SORTING PRODUCTS ACCORDING TO RAND VALUE
            Collections.sort(products, new Comparator<Product>() {
                @Override
                public int compare(Product o1, Product o2) {
                    return Double.compare(o1.getRandValue(), o2.getRandValue());
                }
            });
            if (airtimeDataModel.getName().equalsIgnoreCase(provider)) {
                for (int i = 0; i < products.size(); i++) {
                    // The only difference from the airtime filter is that getIsData must be true
                    // here.
                    if (products.get(i).getNetworkServiceProviderId() == id && products.get(i).getIsData() && products.get(i).isActive()) {
                        serviceProvidersDetailsList.add(new ServiceProvidersDetails(products.get(i).getName(),
                                products.get(i).getDescription(), products.get(i), getPackageImage(provider),
                                MyApp.getInstance().getString(R.string.currency_symbol) + pointsModel.formatRandValue(products.get(i).getRandValue())));
                    }
                }
            }
        }
        return serviceProvidersDetailsList;
    }

    /**
     * Lowercases the provider before matching, so "TelkomMobile" gives the telkom logo; any name
     * not listed, such as "Telkom", falls back to the default drawable.
     */
    private int getPackageImage(String provider) {
        switch (provider.toLowerCase()) {
            case "mtn":
                return R.drawable.mtnlogo;

            case "vodacom":
                return R.drawable.vodacomlogo;

            case "cellc":
                return R.drawable.cellclogo;

            case "neotel":
                return R.drawable.neotellogo;

            case "telkommobile":
                return R.drawable.telkomlogo;

            case "virginmobile":
                return R.drawable.virginlogo;

            default:
                return R.drawable.mtn;
        }
    }
}
