/*
 * Delivers a list of Whitelist entries, or an error message when fetching fails.
 */
package za.co.jalnonex.thanku.api;

import java.util.List;

import za.co.jalnonex.thanku.Models.Whitelist;

public interface WhitelistCallback {
    void onWhitelist(List<Whitelist> whitelist);

    void onWhitelistError(String errorMessage);
}
