package za.co.jalnonex.thanku.callbacks;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;

/**
 * Checkout reports its id, payment status reports the voucher, both fail via onError.
 */
public interface VoucherCallback {
    public void onVoucherReceived(AirtimeDataVoucherResponseModel voucher);

    public void onError(String message);

    public void onCheckoutCreated(String checkOutId);
}
