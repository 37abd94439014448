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
        if (provider == null)
            provider = "";

        int i;
        switch (provider) {
            case "MTN":
                i = 0;
                break;
            case "Vodacom":
                i = 1;
                break;
            case "CellC":
                i = 2;
                break;
            case "TelkomMobile":
                i = 3;
                break;
            case "VirginMobile":
                i = 4;
                break;

            default:
                i = -1;
        }

        switch (i) {
            case 0:

                Resources resources = context.getResources();
                int resId = R.drawable.mtn;
                String resName = resources.getResourceEntryName(resId);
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

    public String getUssdForProvider(int providerId, AirtimeDataViewModel viewModel) {

        String ussd = viewModel.getUssdFromProvider(viewModel, providerId);

        return ussd;
    }
}
