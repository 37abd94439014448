/*
 * Delivers a list of airtime and data products, or an error message when loading fails.
 */
package za.co.jalnonex.thanku.api;

import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;

public interface AirtimeDataCallback {
    void onAirtimeData(List<AirtimeDataModel> airtimeDataModels);

    void onAirtimeDataError(String errorMessage);
}
