/*
 * Turns the network providers, held as AirtimeDataModel objects, into display entries for a
 * providers screen. The source list must be set first. populateProvidersList and
 * prePopulateProvidersList read that list from the object passed in. Each builds a fresh list of
 * AirtimeDataViewModel entries, one per provider at the same index, and stores it back on that
 * object. Only populateProvidersList then notifies an adapter. getUssdFromProvider looks up a
 * provider's USSD code in the same source list, by name or by id.
 */
package za.co.jalnonex.thanku.Models.PrePaidModels;

import java.util.ArrayList;
import java.util.List;

import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.adapters.ProvidersAdapter;

/**
 * An instance either holds the source and display lists or stands for one display entry with its
 * label, logos, amount, description and selection flags. The populate methods leave the inherited
 * AirtimeDataModel fields unset.
 */
public class AirtimeDataViewModel extends AirtimeDataModel {

    private String provider;
    private boolean isSelected;
    private int providerImage;
    private int packageImage;
    private String amount;
    private String description;
    private boolean isData;
    /**
     * Starts false, and entries built by the populate methods keep it false because those methods
     * never set it.
     */
    private boolean isDataSelected = false;

    /**
     * Set only by the one-argument constructor; every entry the populate methods create uses the
     * no-argument constructor, so there it stays null.
     */
    private AirtimeDataModel airtimeDataModelObj;
    private List<AirtimeDataModel> airtimeDataModelList;
    /**
     * Rebuilt from scratch on each populate call, so the previous list and any selection flags on
     * its entries are dropped, not merged.
     */
    private List<AirtimeDataViewModel> airtimeDataViewModelList;


    public AirtimeDataViewModel(AirtimeDataModel airtimeDataModelObj) {

        this.airtimeDataModelObj = airtimeDataModelObj;
    }

    public AirtimeDataViewModel() {

    }

    public List<AirtimeDataModel> getAirtimeDataModelList() {
        return airtimeDataModelList;
    }

    public void setAirtimeDataModelList(List<AirtimeDataModel> airtimeDataModelList) {
        this.airtimeDataModelList = airtimeDataModelList;
    }

    public AirtimeDataModel getAirtimeDataModelObj() {
        return airtimeDataModelObj;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getProviderImage() {
        return providerImage;
    }

    public void setProviderImage(int providerImage) {
        this.providerImage = providerImage;
    }

    /**
     * Scans the source list of the object passed in, not of this one, and returns the USSD code of
     * the first provider whose name matches ignoring case, or null if none does. For example, an
     * entry labelled "VODACOM" still matches a provider named "Vodacom". The list must be set and
     * every provider name non-null, or the scan throws NullPointerException.
     */
    public String getUssdFromProvider(AirtimeDataViewModel airtimeDataViewModel, String provider) {

        for (AirtimeDataModel airtimeDataModel : airtimeDataViewModel.getAirtimeDataModelList()) {

            if (airtimeDataModel.getName().equalsIgnoreCase(provider))
                return airtimeDataModel.getUSSDCode();

        }

        return null;
    }

    /**
     * Same scan, matched by numeric id; the first provider with that id wins, and null means no
     * match.
     */
    public String getUssdFromProvider(AirtimeDataViewModel airtimeDataViewModel, int providerId) {

        for (AirtimeDataModel airtimeDataModel : airtimeDataViewModel.getAirtimeDataModelList()) {

            if (airtimeDataModel.getId() == providerId)
                return airtimeDataModel.getUSSDCode();

        }

        return null;
    }


    public void setPackageImage(int packageImage) {
        this.packageImage = packageImage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public List<AirtimeDataViewModel> getAirtimeDataViewModelList() {
        return airtimeDataViewModelList;
    }

    public boolean isDataSelected() {
        return isDataSelected;
    }

    public void setDataSelected(boolean dataSelected) {
        isDataSelected = dataSelected;
    }

    /**
     * Index i of the new list always describes index i of the source, because an empty entry is
     * added before the switch fills it. A name matching no case leaves that entry with a null
     * label and zero images. Most labels are upper-cased, but "VirginMobile" keeps its mixed case.
     * A null provider name makes the switch throw NullPointerException.
     */
    public void populateProvidersList(AirtimeDataViewModel airtimeDataViewModel, ProvidersAdapter adapter) {

        List<AirtimeDataModel> airtimeDataModelList = airtimeDataViewModel.getAirtimeDataModelList();
        airtimeDataViewModel.airtimeDataViewModelList = new ArrayList<>();
        String providerName = "";

        for (int i = 0; i < airtimeDataModelList.size(); i++) {

            airtimeDataViewModel.airtimeDataViewModelList.add(new AirtimeDataViewModel());

            providerName = airtimeDataModelList.get(i).getName();

            // A switch on a String matches exact case, so "Vodacom" hits a case but "vodacom"
            // matches none; this switch expects the spelling "NEOTEL".
            switch (providerName) {

                case "Vodacom":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("VODACOM");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.vodacomlogofull);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.vodacomlogo);
                    break;
                case "MTN":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("MTN");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.mtnlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.mtnlogo);
                    break;
                case "CellC":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("CELLC");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.cellclogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.cellclogo);
                    break;
                case "TelkomMobile":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("TELKOMMOBILE");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.telkomlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.telkomlogo);
                    break;
                case "NEOTEL":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("NEOTEL");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.neotellogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.neotellogo);
                    break;
                case "VirginMobile":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("VirginMobile");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.virginlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.virginlogo);
                    break;

            }

        }

        // Runs once, after every entry is filled, so the adapter hears of the change a single
        // time.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the same index-aligned list as populateProvidersList but notifies no adapter, so the
     * caller must refresh any view itself.
     */
    public void prePopulateProvidersList(AirtimeDataViewModel airtimeDataViewModel) {

        List<AirtimeDataModel> airtimeDataModelList = airtimeDataViewModel.getAirtimeDataModelList();
        airtimeDataViewModel.airtimeDataViewModelList = new ArrayList<>();
        String providerName = "";

        for (int i = 0; i < airtimeDataModelList.size(); i++) {

            airtimeDataViewModel.airtimeDataViewModelList.add(new AirtimeDataViewModel());

            providerName = airtimeDataModelList.get(i).getName();

            switch (providerName) {

                case "Vodacom":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("VODACOM");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.vodacomlogofull);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.vodacomlogo);
                    break;
                case "MTN":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("MTN");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.mtnlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.mtnlogo);
                    break;
                case "CellC":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("CELLC");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.cellclogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.cellclogo);
                    break;
                case "TelkomMobile":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("TELKOMMOBILE");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.telkomlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.telkomlogo);
                    break;
                // This switch expects "Neotel", not the "NEOTEL" that populateProvidersList
                // expects, so only this spelling gets the Neotel label and logo here.
                case "Neotel":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("NEOTEL");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.neotellogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.neotellogo);
                    break;
                case "VirginMobile":
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProvider("VirginMobile");
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setProviderImage(R.drawable.virginlogo);
                    airtimeDataViewModel.airtimeDataViewModelList.get(i).setPackageImage(R.drawable.virginlogo);
                    break;

            }

        }

    }

}
