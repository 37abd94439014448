/*
 * Delivers one LoyaltyStatement rather than the response wrapper AccountApi returns, or an error
 * message.
 */
package za.co.jalnonex.thanku.api;

import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatement;

public interface LoyaltyStatementCallback {
    void onLoyaltyStatement(LoyaltyStatement loyaltyStatement);

    void onLoyaltyStatementError(String errorMessage);
}
