/*
 * Wraps AccountApi in one shared instance. getInstance builds it around the first Retrofit it is
 * given. Each method creates an AccountApi proxy from that Retrofit, puts the bearer scheme in
 * front of the token and enqueues the call. Results arrive asynchronously through the Retrofit
 * Callback the caller passes in, so nothing is returned or stored here.
 */
package za.co.jalnonex.thanku.service;

import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Retrofit;

import za.co.jalnonex.thanku.Models.PrePaidModels.ServiceProvidersResponseModel;
import za.co.jalnonex.thanku.Models.RequestModels.RecentPurchasesRequestModel;
import za.co.jalnonex.thanku.Models.RequestModels.StatementRequestModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountDetailsResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.StatementsResponseModel;
import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatementResponse;
import za.co.jalnonex.thanku.Models.WhiteListResponse;
import za.co.jalnonex.thanku.api.AccountApi;

public class AccountService {
    private static AccountService instance;
    /**
     * Package-private and not final, so code in this package can reassign it after construction.
     */
    Retrofit retrofit;

    private AccountService(Retrofit retrofit) {
        this.retrofit = retrofit;

    }

    /**
     * Only the Retrofit from the first call is kept. Later calls return that same instance and
     * ignore their argument, so passing a second Retrofit with another base URL changes nothing.
     */
    public static AccountService getInstance(Retrofit retrofit) {
        if (instance == null) {

            return instance = new AccountService(retrofit);
        } else {
            return instance;
        }
    }


    /**
     * Each method calls retrofit.create again, and enqueue runs the request asynchronously,
     * reporting to callback.onResponse or callback.onFailure.
     */
    public void getStatements(String bearerToken, Callback<StatementsResponseModel> callback) {
        retrofit.create(AccountApi.class).fetchAvailableStatements("Bearer " + bearerToken).enqueue(callback);
    }


    public void getAccountDetails(String bearerToken, Callback<AccountDetailsResponseModel> callback) {
        retrofit.create(AccountApi.class).fetchAccountDetails("Bearer " + bearerToken).enqueue(callback);
    }

    public void getLoyaltyStatement(String bearerToken, Callback<LoyaltyStatementResponse> callback) {
        retrofit.create(AccountApi.class).fetchLoyaltyStatement("Bearer " + bearerToken).enqueue(callback);
    }

    public void getRecentPurchases(String bearerToken, Callback<RecentPurchasesRequestModel> callback) {
        retrofit.create(AccountApi.class).fetchPurchaseHistory("Bearer " + bearerToken).enqueue(callback);

    }

    /**
     * Sends bearerToken exactly as given, without the "Bearer " prefix that the other methods add.
     */
    public void getServiceProviders(String bearerToken, Callback<ServiceProvidersResponseModel> callback) {
        retrofit.create(AccountApi.class).fetchServiceProviders(bearerToken).enqueue(callback);

    }

    public void getWhitelist(String bearerToken, Callback<WhiteListResponse> callback) {
        retrofit.create(AccountApi.class).fetchCreditCardHosts("Bearer " + bearerToken).enqueue(callback);
    }

    public void getAccountSummary(String bearerToken, Callback<AccountSummaryResponseModel> callback) {
        retrofit.create(AccountApi.class).fetchAccountSummary("Bearer " + bearerToken).enqueue(callback);
    }

    /**
     * The callback receives the unparsed ResponseBody of the statement for the requested month.
     */
    public void getStatementByMonth(String bearerToken, StatementRequestModel statementRequestModel, Callback<ResponseBody> callback) {
        retrofit.create(AccountApi.class).fetchStatementByMonth("Bearer " + bearerToken, statementRequestModel).enqueue(callback);

    }

}
