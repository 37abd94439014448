/*
 * Maps a mobile network provider's name to its logo drawable and forwards USSD lookups to the view
 * model. getProviderLogo first turns the exact, case-sensitive name into an index, then turns the
 * index into a drawable resource. Any name it does not know gives null. The singleton holds no
 * state.
 */
package za.co.jalnonex.thanku.webservice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.R;

public class ProviderLogoHelper {

    private static ProviderLogoHelper instance;

    public static ProviderLogoHelper getInstance() {

        if (instance == null) {
            instance = new ProviderLogoHelper();
        }
        return instance;
    }

    public Drawable

    getProviderLogo(String provider, Context context) {
        // A switch on a null String throws NullPointerException, so null is turned into an empty
        // string, which falls to the default case.
        if (provider == null)
            provider = "";

        int providerIndex;
        // Names must match exactly; "mtn" or "Cell C" give index -1 and so a null logo, which
        // callers must handle.
        switch (provider) {
            case "MTN":
                providerIndex = 0;
                break;
            case "Vodacom":
                providerIndex = 1;
                break;
            case "CellC":
                providerIndex = 2;
                break;
            case "TelkomMobile":
                providerIndex = 3;
                break;
            case "VirginMobile":
                providerIndex = 4;
                break;

            default:
                providerIndex = -1;
        }

        switch (providerIndex) {
            case 0:

                Resources resources = context.getResources();
                int resId = R.drawable.mtn;
                String resName = resources.getResourceEntryName(resId);
                // The null theme loads the drawable without applying theme attributes.
                Drawable drawable = context.getResources().getDrawable(resId, null);
                return drawable;

            case 1:
                resources = context.getResources();
                resId = R.drawable.vodacomlogo;
                resName = resources.getResourceEntryName(resId);
                drawable = context.getResources().getDrawable(resId, null);
                return drawable;

            case 2:
                resources = context.getResources();
                resId = R.drawable.cellclogo;
                resName = resources.getResourceEntryName(resId);
                drawable = context.getResources().getDrawable(resId, null);
                return drawable;

            case 3:
                resources = context.getResources();
                resId = R.drawable.telkommobile;
                resName = resources.getResourceEntryName(resId);
                drawable = context.getResources().getDrawable(resId, null);
                return drawable;

            case 4:
                resources = context.getResources();
                resId = R.drawable.virginlogo;
                resName = resources.getResourceEntryName(resId);
                drawable = context.getResources().getDrawable(resId, null);
                return drawable;

            default:
                return null;
        }
    }

    /**
     * Delegates entirely to the view model, passing the view model back to itself along with
     * providerId unchanged.
     */
    public String getUssdForProvider(int providerId, AirtimeDataViewModel viewModel) {

        return viewModel.getUssdFromProvider(viewModel, providerId);
    }
}
