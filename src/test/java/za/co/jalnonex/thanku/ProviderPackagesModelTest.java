/*
 * Parses a small two-provider catalogue with Gson and checks how the shared ProviderPackagesModel
 * instance turns one provider's products into display rows. A row is kept only if it is of the
 * asked kind, active and owned by that provider's network id. The kept rows are ordered by
 * RandValue. Every test runs against the same parsed list.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.RequestModels.ProviderPackagesModel;
import za.co.jalnonex.thanku.Models.ServiceProviderModel.ServiceProvidersDetails;

/** The package rows of one provider: kind, active, own network only, cheapest first. */
public class ProviderPackagesModelTest extends AppTestSupport {

    /**
     * Single-quoted JSON parses because Gson's fromJson reads leniently. Under Acme, product 3 is
     * inactive and product 4 belongs to network 8, so neither should appear in Acme's rows.
     */
    private static final String CATALOGUE = "[{'Id': 7, 'Name': 'Acme', 'USSDCode': '*7*', 'Products': ["
            + "{'Id': 1, 'NetworkServiceProviderId': 7, 'Name': 'Acme R30', 'RandValue': 30, 'IsData': false, 'IsActive': true},"
            + "{'Id': 2, 'NetworkServiceProviderId': 7, 'Name': 'Acme R5', 'RandValue': 5, 'IsData': false, 'IsActive': true},"
            + "{'Id': 3, 'NetworkServiceProviderId': 7, 'Name': 'Acme R1', 'RandValue': 1, 'IsData': false, 'IsActive': false},"
            + "{'Id': 4, 'NetworkServiceProviderId': 8, 'Name': 'Listed under Acme', 'RandValue': 2, 'IsData': false, 'IsActive': true},"
            + "{'Id': 5, 'NetworkServiceProviderId': 7, 'Name': 'Acme 2GB', 'RandValue': 120.5, 'IsData': true, 'IsActive': true},"
            + "{'Id': 6, 'NetworkServiceProviderId': 7, 'Name': 'Acme 1GB', 'RandValue': 80, 'IsData': true, 'IsActive': true}]},"
            + "{'Id': 8, 'Name': 'Other', 'USSDCode': '*8*', 'Products': ["
            + "{'Id': 7, 'NetworkServiceProviderId': 8, 'Name': 'Other R3', 'RandValue': 3, 'IsData': false, 'IsActive': true}]}]";

    /**
     * The anonymous TypeToken keeps the generic List type, so Gson builds AirtimeDataModel
     * elements rather than maps.
     */
    private final List<AirtimeDataModel> catalogue = new Gson().fromJson(CATALOGUE,
            new TypeToken<List<AirtimeDataModel>>() { }.getType());
    private final ProviderPackagesModel packages = ProviderPackagesModel.getProviderPackagesModelInstance();

    @Test
    public void airtimeRowsAreTheProvidersActiveAirtimeCheapestFirst() {
        // The provider is asked for as ACME while the catalogue says Acme, so the name match must
        // ignore case.
        List<ServiceProvidersDetails> rows = packages.getProviderAirtimePackages("ACME", catalogue);

        // Of Acme's airtime, R1 is inactive and the R2 row belongs to network 8. That leaves R5
        // and R30, cheapest first.
        assertEquals(List.of("Acme R5", "Acme R30"), names(rows));
        assertEquals("R5.00", rows.get(0).price);
        // The first row carries this drawable id as its image.
        assertEquals(R.drawable.mtn, rows.get(0).packageImage);
    }

    @Test
    public void dataRowsAreTheProvidersDataCheapestFirst() {
        // Only rows with IsData true are kept here.
        List<ServiceProvidersDetails> rows = packages.getProviderDataPackages("Acme", catalogue);

        assertEquals(List.of("Acme 1GB", "Acme 2GB"), names(rows));
        // RandValue 120.5 becomes R120.50. The 1GB row, at 80, is first because it is cheaper.
        assertEquals("R120.50", rows.get(1).price);
    }

    @Test
    public void anUnknownProviderHasNoRows() {
        // A name that matches no provider yields an empty list, not null or an exception.
        assertTrue(packages.getProviderAirtimePackages("Nobody", catalogue).isEmpty());
    }

    /**
     * Collects product names in row order, so list equality also checks the sort.
     */
    private static List<String> names(List<ServiceProvidersDetails> rows) {
        List<String> names = new ArrayList<>();
        for (ServiceProvidersDetails row : rows) {
            names.add(row.productName);
        }
        return names;
    }
}
