/*
 * Delivers the list of statement months that can be requested, or an error message instead.
 */
package za.co.jalnonex.thanku.api;

import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AvailableStatementMonth;

public interface AvailableMonthsCallback {
    void onAvailableMonths(List<AvailableStatementMonth> availableMonths);
    void onAvailableMonthsError(String errorMessage);
}
