/*
 * Receives account results: onError carries a message for a failed request, while the other two
 * methods deliver the parsed account summary or customer details.
 */
package za.co.jalnonex.thanku.api;

import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.CustomerDetails;

public interface AccountCallback {
    void onError(String errorMessage);

    void onAccountSummary(AccountSummaryResponseModel accountSummary);

    void onCustomerDetails(CustomerDetails customerDetails);
}
