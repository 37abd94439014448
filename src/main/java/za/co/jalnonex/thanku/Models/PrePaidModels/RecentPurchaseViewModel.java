/*
 * Fills up to three recent-purchase rows on screen. For each purchase in the history of the passed
 * view model, the method finds the provider with the same id in the provider list and gets its
 * logo from ProviderLogoHelper. It records logo and purchase in a RecentPurchaseViewModel entry,
 * then writes logo, product name, amount and button visibility into the row views at the same
 * index. The entries are stored back on the passed view model, where entry i is meant to match row
 * i.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.webservice.ProviderLogoHelper;

public class RecentPurchaseViewModel extends History {

    /**
     * initializeViews reads this field on the object whose method runs, while the loop reads the
     * passed view model's list. Both must hold the same history; passing the object itself is the
     * simplest way.
     */
    private List<History> recentPurchases;
    private Drawable providersLogo;
    private History recentPurchase;

    private List<RecentPurchaseViewModel> recentPurchaseViewModels;
    private ProviderLogoHelper providerLogoHelper;

    public Drawable getProvidersLogo() {
        return providersLogo;
    }

    public History getRecentPurchase() {
        return recentPurchase;
    }

    public void setProvidersLogo(Drawable providersLogo) {
        this.providersLogo = providersLogo;
    }

    public void setRecentPurchase(History recentPurchase) {
        this.recentPurchase = recentPurchase;
    }

    public List<History> getRecentPurchases() {
        return recentPurchases;
    }

    public void setRecentPurchaseViewModels(List<RecentPurchaseViewModel> recentPurchaseViewModels) {
        this.recentPurchaseViewModels = recentPurchaseViewModels;
    }

    public List<RecentPurchaseViewModel> getRecentPurchaseViewModels() {
        return recentPurchaseViewModels;
    }

    public void setRecentPurchases(List<History> recentPurchases) {
        this.recentPurchases = recentPurchases;
    }


    //<editor-fold desc="Helper Methods">
    private void initializeViews(ImageView providerImage, TextView productName, TextView amount, int i, Drawable serviceProviderDrawable
            , Context context, Button recentPurchaseAction) {

        providerImage.setImageDrawable(serviceProviderDrawable);
        productName.setText(recentPurchases.get(i).getVoucherProductName());
        // Swaps a decimal comma for a dot; getRandValue must not return null here.
        amount.setText(recentPurchases.get(i).getRandValue().replace(",", "."));

        // Only hides the button for an inactive purchase; for an active one, the button keeps
        // whatever visibility it had.
        if (!recentPurchases.get(i).isActive())
            recentPurchaseAction.setVisibility(View.GONE);
    }
    //</editor-fold>

    public void getRecentPurchaseServiceProviderDetails(Context context, RecentPurchaseViewModel recentPurchaseViewModel, List<AirtimeDataModel> airtimeDataModelList,
                                                        List<RecentPurchaseViewModel> recentPurchaseViewsModelList, List<ImageView> providerImages,
                                                        List<TextView> productNames, List<TextView> purchaseAmounts, List<Button> recentPurchaseActionButtons) {

        /**
         * get list getRecentPurchases
         */
        List<History> recentPurchases = recentPurchaseViewModel.getRecentPurchases();
        // Reassigning the parameter means the caller's list is never filled; the result reaches
        // callers only through setRecentPurchaseViewModels on the passed view model.
        recentPurchaseViewsModelList = new ArrayList<>();
        // Also stored in this object's field.
        providerLogoHelper = ProviderLogoHelper.getInstance();

        Integer serviceProviderId = null;
        Drawable serviceProviderDrawable = null;

        /*
         * for loop that has sub loop under it.
         * first loop iterates on recentPurchases
         * second loop iterates through airtimeDataModelList*/
        for (int i = 0; i < recentPurchases.size(); i++) {

            // Stops at three rows. The image, name, amount and button lists must each hold at
            // least as many elements as rows shown, the smaller of three and the purchase count.
            if (i == 3)
                break;
            /**get serviceProviderId; it may be missing, and then no provider matches*/
            serviceProviderId = recentPurchases.get(i).getServiceProviderId();
            // Reset for each purchase, so a purchase with no provider match shows no logo instead
            // of the previous purchase's. With several matches, the last one's logo is shown.
            serviceProviderDrawable = null;

            /**get provider details based on serviceProviderId*/
            for (int j = 0; j < airtimeDataModelList.size(); j++) {

                // Every provider whose id equals the purchase's adds one entry. A purchase with no
                // match gets its entry below.
                if (Objects.equals(serviceProviderId, airtimeDataModelList.get(j).getId())) {

                    /**got a match
                     * set recentPurchaseImage
                     * add to list getRecentPurchaseViewModels */
                    serviceProviderDrawable = providerLogoHelper.getProviderLogo(airtimeDataModelList.get(j).getName(), context);
                    recentPurchaseViewsModelList.add(new RecentPurchaseViewModel());
                    // Reads back the entry just added, at size minus one.
                    RecentPurchaseViewModel addedViewModel = recentPurchaseViewsModelList.get(recentPurchaseViewsModelList.size() - 1);
                    addedViewModel.setProvidersLogo(serviceProviderDrawable);
                    addedViewModel.setRecentPurchase(recentPurchases.get(i));
                }

            }
            // The rows' buttons read entry i for row i, so a purchase with no provider still gets
            // one, with no logo.
            if (recentPurchaseViewsModelList.size() == i) {
                // For example, with purchases A and B where only B matches, A gets this fallback
                // at index 0 and B's match lands at index 1. If one purchase matched two
                // providers, the size runs past i, and later unmatched purchases get no fallback.
                recentPurchaseViewsModelList.add(new RecentPurchaseViewModel());
                recentPurchaseViewsModelList.get(i).setRecentPurchase(recentPurchases.get(i));
            }

            /**Populate Views*/
            switch (i) {

                // All three cases make the same call, filling row i with purchase i and the logo
                // found for it.
                case 0:
                    initializeViews(providerImages.get(i), productNames.get(i), purchaseAmounts.get(i), i, serviceProviderDrawable,
                            context, recentPurchaseActionButtons.get(i));
                    break;
                case 1:
                    initializeViews(providerImages.get(i), productNames.get(i), purchaseAmounts.get(i), i, serviceProviderDrawable,
                            context, recentPurchaseActionButtons.get(i));
                    break;
                case 2:
                    initializeViews(providerImages.get(i), productNames.get(i), purchaseAmounts.get(i), i, serviceProviderDrawable,
                            context, recentPurchaseActionButtons.get(i));
                    break;
                default:
                    // Logs under the context's class name.
                    Log.d(context.getClass().getName(), "Service Provider not found");

            }
            //add recentPurchaseViewsModelList to recentPurchaseViewModel setRecentPurchaseViewModels
            recentPurchaseViewModel.setRecentPurchaseViewModels(recentPurchaseViewsModelList);

        }


    }
}
