package za.co.jalnonex.thanku.callbacks;

import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataVoucherResponseModel;

/**
 * Checkout reports its id, payment status reports the voucher, both fail via onPurchaseError.
 */
public interface VoucherCallback {
    public void onVoucherReceived(AirtimeDataVoucherResponseModel voucher);

    public void onPurchaseError(String message);

    public void onCheckoutCreated(String checkOutId);
}
