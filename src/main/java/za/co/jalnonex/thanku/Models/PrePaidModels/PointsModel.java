/*
 * Converts a loyalty points count into rand text, using a divisor from the app's integer resources
 * and the currency symbol from its strings. One shared instance holds the raw points value, which
 * the getter converts on each call.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;

public class PointsModel {

    public String thankUPointsRandValue;
    private static PointsModel pointsModel;

    private PointsModel() {}

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static PointsModel getPointsModelInstance() {

        if (pointsModel == null)
            pointsModel = new PointsModel();

        return pointsModel;
    }


    /**
     * Null or exactly "0" gives "R0.00". Otherwise the method keeps only digits, '?', '!' and '.',
     * divides by the resource divisor, formats two decimals and turns a decimal comma into a dot;
     * for example "1,200" becomes 1200 first. If the remaining text cannot be parsed, parseDouble
     * throws NumberFormatException.
     */
    public String pointsToRands(String value) {

        String thankUPointsRandValue = "R0.00";

        if (value != null && !value.equals("0")) {

            value = value.replaceAll("[^0-9?!\\.]", "");
            double rands = (Double.parseDouble(value) / MyApp.getInstance().getResources().getInteger(R.integer.thank_u_points_rand_value));
            thankUPointsRandValue = MyApp.getAppContext().getString(R.string.currency_symbol) + String.format("%.2f", new BigDecimal(rands));
            thankUPointsRandValue = thankUPointsRandValue.replace(",", ".");
        }

        return thankUPointsRandValue;
    }

    /**
     * Uses default-locale grouping; in an English locale 1234.5 gives "1,234.50".
     */
    public String formatRandValue(double randValue) {

        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(2);
        return formatter.format(randValue);
    }


    public String getThankUPointsRandValue() {

        return pointsToRands(thankUPointsRandValue);
    }

    public void setThankUPointsRandValue(String thankUPointsRandValue) {
        this.thankUPointsRandValue = thankUPointsRandValue;
    }
}
