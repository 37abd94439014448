/*
 * Checks that PointsModel turns a points string into a rand amount, at ten points a rand, for
 * grouped digits, zero, null and a non-English default locale.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;

/** PointsModel's conversion of points to rands (ten points a rand). */
public class PointsModelTest extends AppTestSupport {

    @Test
    public void pointsBecomeRandsWhateverTheirFormatOrTheLocale() {
        PointsModel points = PointsModel.getPointsModelInstance();
        assertEquals("R250.00", points.pointsToRands("2500"));
        // The comma is read as digit grouping, so 1505 points give R150.50.
        assertEquals("R150.50", points.pointsToRands("1,505"));
        assertEquals("R0.00", points.pointsToRands("0"));
        assertEquals("R0.00", points.pointsToRands(null));

        Locale locale = Locale.getDefault();
        // Under the German default locale the result must still use a dot and no grouping. The
        // finally block restores the default so that later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("R1234.50", points.pointsToRands("12345"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void storedPointsReadAsTheSameRandsEachTime() {
        PointsModel points = PointsModel.getPointsModelInstance();
        // Reading twice checks that the stored value is not converted again on each get.
        points.setThankUPointsRandValue("2500");
        assertEquals("R250.00", points.getThankUPointsRandValue());
        assertEquals("R250.00", points.getThankUPointsRandValue());
    }
}
