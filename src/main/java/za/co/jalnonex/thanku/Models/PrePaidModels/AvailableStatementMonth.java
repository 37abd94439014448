/*
 * Holds one statement month as Gson reads it from JSON: a label under "displayName" and a period
 * under "period".
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableStatementMonth {

@Expose
@SerializedName("displayName")
public String displayName;
@Expose
@SerializedName("period")
public String period;

    public String getDisplayName() {
        return displayName;
    }

    public String getPeriod() {
        return period;
    }
}
