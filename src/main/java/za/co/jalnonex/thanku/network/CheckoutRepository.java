/*
 * Drives the card payment path. checkout creates a checkout and reports its id, and
 * checkPaymentStatus confirms payment and yields the voucher. Both report every failure through
 * onPurchaseError. Unlike the buy-with-points repository, the caller passes the token in, and it
 * is sent as given apart from the "Bearer " prefix that PrePaidApiClient adds. There is one
 * instance, tied to the client from the first getInstance call.
 */
package za.co.jalnonex.thanku.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.CheckoutResponse;
import za.co.jalnonex.thanku.Models.PrePaidModels.PaymentStatusRequest;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.callbacks.VoucherCallback;

public class CheckoutRepository {

    /**
     * Final and set once in the constructor.
     */
    private final PrePaidApiClient api;

    private static CheckoutRepository instance;

    private CheckoutRepository(PrePaidApiClient api) {
        this.api = api;
    }

    /**
     * Later calls return the first instance even if a different client is passed.
     */
    public static CheckoutRepository getInstance(PrePaidApiClient api) {
        if (instance == null) {
            instance = new CheckoutRepository(api);
        }
        return instance;
    }

    public void checkout(final VoucherCallback callback, String token, AirtimeDataProductBuyWithPointsRequestModel requestModel) {

        api.checkout(token, requestModel, new Callback<CheckoutResponse>() {
            @Override
            public void onResponse(Call<CheckoutResponse> call, Response<CheckoutResponse> response) {
                if (response.isSuccessful()) {
                    // A 2xx status alone is not enough. The body's isSuccessful flag picks between
                    // reporting the checkout id and the server's error description.
                    if (response.body().isSuccessful())
                        callback.onCheckoutCreated(response.body().getCheckoutId());
                    else
                        callback.onPurchaseError(response.body().getErrorDescription());
                } else {
                    // Non-2xx statuses share one fixed message, and the status code is not
                    // reported.
                    callback.onPurchaseError("Unable to process your request please try again.");
                }
            }

            @Override
            public void onFailure(Call<CheckoutResponse> call, Throwable t) {
                // A socket timeout maps to the timeout resource; every other failure maps to the
                // no-connectivity resource.
                if (t instanceof SocketTimeoutException)
                    callback.onPurchaseError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    callback.onPurchaseError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    /**
     * Uses the same token handling as checkout.
     */
    public void checkPaymentStatus(final VoucherCallback callback, String token, PaymentStatusRequest paymentStatusRequest) {

        api.checkPaymentStatus(token, paymentStatusRequest, new Callback<AirtimeDataVoucherResponseModel>() {
            @Override
            public void onResponse(Call<AirtimeDataVoucherResponseModel> call, Response<AirtimeDataVoucherResponseModel> response) {
                // Any 2xx passes the body straight to onVoucherReceived without checking a success
                // flag in it, unlike checkout.
                if (response.isSuccessful()) {
                    callback.onVoucherReceived(response.body());
                } else {
                    callback.onPurchaseError("Unable to process your request please try again.");
                }
            }

            @Override
            public void onFailure(Call<AirtimeDataVoucherResponseModel> call, Throwable t) {
                if (t instanceof SocketTimeoutException)
                    callback.onPurchaseError(MyApp.getInstance().getString(R.string.error_timeout_message));
                else {
                    callback.onPurchaseError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }
}
