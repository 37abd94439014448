/*
 * Shows mobile network providers in a horizontal list and the airtime or data packages of the
 * chosen provider in a vertical list, using the JSON saved under "airTimeDataViewModel".
 * onCreateView parses that JSON. If parsing yields null, it shows a dialog whose button leads to
 * the history screen built by showHistoryFragment. Otherwise the provider named in the
 * "providerName" argument, or else the first provider, picks the packages, and selectProvider
 * repeats that choice on each provider tap, refilling the static productList before the products
 * adapter is rebuilt. Tapping a package stores the provider name, USSD prefix and product id in
 * PreferenceStore and opens PaymentMethodFragment, while the ProductBuyCallback methods turn a
 * points purchase result into OtpPurchaseFragment or a snackbar.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AirtimeDataViewModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.BuyWithPoints.AirtimeDataProductBuyWithPointsResponseModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.PointsModel;
import za.co.jalnonex.thanku.Models.RequestModels.History;
import za.co.jalnonex.thanku.Models.RequestModels.ProviderPackagesModel;
import za.co.jalnonex.thanku.Models.ServiceProviderModel.ServiceProvidersDetails;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.Utils.adapters.ProductsAdapter;
import za.co.jalnonex.thanku.Utils.adapters.ProvidersAdapter;
import za.co.jalnonex.thanku.adapters.RecyclerItemClickListener;
import za.co.jalnonex.thanku.callbacks.ProductBuyCallback;

public class ServiceProviderFragment extends BaseFragment implements ProductBuyCallback {
    private final String TAG = ServiceProviderFragment.class.getName();
    /**
     * productList is static: shared by every instance, it survives view destruction and is
     * reassigned only when providers load successfully.
     */
    public RecyclerView productsRecyclerView;

    public static List<ServiceProvidersDetails> productList;
    private RecyclerView.Adapter productsAdapter;
    public AirtimeDataViewModel airtimeDataViewModel;
    /**
     * Set alongside selectedProviderName in onCreateView and selectProvider, and written to
     * "UssdPrefix" when a package is tapped.
     */
    private String selectedProviderName, ussdPrefix;

    private RecyclerView providersRecyclerView;
    private ProvidersAdapter providersAdapter;
    private TextView pointsText;
    private ImageView selectionView;
    /**
     * Static and reassigned from ProviderPackagesModel.getProviderPackagesModelInstance() on each
     * onCreateView. It supplies the per-provider data and airtime package lists.
     */
    public static ProviderPackagesModel providerPackagesModel;

    public ServiceProviderFragment() {/* Required empty public constructor */}
    public interface OnFragmentInteractionListener { }

    /**
     * Set to a new empty object in onCreateView. The package click only checks that it is not
     * null.
     */
    private ServiceProvidersDetails selectedProvider;

    /**
     * Added to the back stack, so back returns here from the OTP screen.
     */
    private void showOtpPurchaseFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, OtpPurchaseFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showPaymentMethodFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, PaymentMethodFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Rebuilds the purchase history from the JSON under "HistoryPurchases", using a TypeToken so
     * Gson produces a List<History>. This transaction is not added to the back stack, unlike the
     * other transitions here.
     */
    private void showHistoryFragment() {
        Type type = new TypeToken<List<History>>() {
        }.getType();
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("HistoryPurchases");
        List<History> historyList = gson.fromJson(json, type);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, RechargeAndPayFragment.newInstance(historyList));
        transaction.commit();
    }
    /**
     * Starts with no "providerName". onCreateView therefore falls back to the first provider
     * unless a caller adds that key to the arguments.
     */
    public static ServiceProviderFragment newInstance() {
        ServiceProviderFragment fragment = new ServiceProviderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener makes onAttach throw a
        // RuntimeException. The cast value is not kept.
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_service_provider, container, false);
        // If the host is not a MainActivity or has no action bar, the exception is only logged and
        // the view is still built.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception ex) {Crashlytics.logException(ex);}

        // Making the root view focusable in touch mode and giving it focus lets it receive the
        // back key through the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP of the back key is acted on. The listener returns true for every
                // key, so it consumes every key event that reaches it.
                if (keyCode== KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP){
                    // With no providers loaded, back returns to history as the dialog's button does.
                    if (airtimeDataViewModel == null) {
                        showHistoryFragment();
                        return true;
                    }
                    String provider = selectedProviderName;
                    // The shown name is saved and then replaced with the first provider's name. If
                    // a different provider was shown, the names differ and navigateBack opens a
                    // fresh screen on the first provider. If the first provider was already shown,
                    // the back stack is popped to the "RechargeAndPayFragment" entry.
                    selectedProviderName = airtimeDataViewModel.getAirtimeDataModelList().get(0).getName();
                    if(!Objects.equals(provider, selectedProviderName)){
                        navigateBack(view);
                        return true;
                    }else{
                        if (selectedProviderName.equalsIgnoreCase(airtimeDataViewModel.getAirtimeDataModelList().get(0).getName())){
                            // With flags 0, popBackStack removes the entries above the named entry
                            // and leaves that entry on top.
                            getFragmentManager().popBackStack("RechargeAndPayFragment",0);
                        }
                    }
                }
                return true;
            }
        });
        selectedProvider = new ServiceProvidersDetails();
        providerPackagesModel = ProviderPackagesModel.getProviderPackagesModelInstance();
        // The returned instance is discarded.
        PointsModel.getPointsModelInstance();

        //read from SharedPreferences shared json
        Gson gson = new Gson();
        String json = PreferenceStore.getInstance().getString("airTimeDataViewModel");
        // A missing value is only logged. Gson.fromJson returns null for null input, which leads
        // to the dialog below.
        if (json == null) {
            Log.d("jsonError", "No json found in shared prefs");
        }

        airtimeDataViewModel = gson.fromJson(json, AirtimeDataViewModel.class);
        if (airtimeDataViewModel == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle("No Providers Available");
            builder.setMessage("Error getting providers,please check network connectivity");
            builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    showHistoryFragment();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The dialog's buttons exist only after show(), so the styling comes after it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(MyApp.getInstance().getLightFont());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary,null));
        } else {
            //prepopulate provider values
            airtimeDataViewModel.prePopulateProvidersList(airtimeDataViewModel);

            //prepopulate providerList
            providersRecyclerView = view.findViewById(R.id.service_provider_recycleview_horizontal);
            // This is a field, so when the same instance rebuilds its view, for example on return
            // from the back stack, the first adapter and its list are reused.
            if (providersAdapter == null){
                providersAdapter = new ProvidersAdapter(airtimeDataViewModel.getAirtimeDataViewModelList(), getContext());
            }

            LinearLayoutManager providersLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            providersRecyclerView.setLayoutManager(providersLayoutManager);
            providersRecyclerView.setAdapter(providersAdapter);
            providersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), providersRecyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectionView = view.findViewById(R.id.idSelectionView);
                    // The tapped entry is flagged, then the loop walks the adapter's view holders.
                    // A flagged entry colours the tapped holder with success_color and clears its
                    // flag, and holders whose entries are not flagged turn transparent. Example:
                    // tapping position 2 with four holders and no other flag leaves holder 2
                    // green, holders 0, 1 and 3 transparent, and "BackPressed" false. Tapping
                    // position 0 sets "BackPressed" true.
                    airtimeDataViewModel.getAirtimeDataViewModelList().get(position).setSelected(true);
                    boolean backPressed = false;
                    for (int i = 0; i < providersAdapter.getViewHolders().size(); i++) {
                        if (airtimeDataViewModel.getAirtimeDataViewModelList().get(i).isSelected()) {
                            ProvidersAdapter.ProviderViewHolder holder = (ProvidersAdapter.ProviderViewHolder) providersAdapter.getViewHolders().get(position);
                            holder.getItemContainer().setBackgroundColor(getContext().getResources().getColor(R.color.success_color,null));
                            if(position == 0){
                                backPressed = true;
                            }
                            airtimeDataViewModel.getAirtimeDataViewModelList().get(position).setSelected(false);
                        }else{
                            ProvidersAdapter.ProviderViewHolder holder = (ProvidersAdapter.ProviderViewHolder) providersAdapter.getViewHolders().get(i);
                            holder.getItemContainer().setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    PreferenceStore.getInstance().putBoolean("BackPressed",backPressed);
                    // selectProvider replaces the static productList, so a new ProductsAdapter is
                    // built on the new list and swapped in.
                    selectProvider(position);
                    productsAdapter = new ProductsAdapter(getContext(), productList);
                    productsRecyclerView.setAdapter(productsAdapter);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

            pointsText = view.findViewById(R.id.pointsRandValue);
            pointsText.setText(PreferenceStore.getInstance().getString("thankUPoints"));
            airtimeDataViewModel.populateProvidersList(airtimeDataViewModel,providersAdapter);

            //setup recycleview
            productsRecyclerView = view.findViewById(R.id.products_provider_recycleview);
            //some optimizations
            productsRecyclerView.setHasFixedSize(true);

            // A one-column grid with a span size of 1 for every item lays the products out as a
            // single vertical list.
            GridLayoutManager productsLayoutManager = new GridLayoutManager(getContext(), 1);
            productsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            productsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            productsRecyclerView.setLayoutManager(productsLayoutManager);


           //here we populate the products according to the selected provider
            if ( (selectedProviderName = getArguments().getString("providerName")) != null){
                // A provider passed in "providerName" chooses the packages: data packages when
                // isDataSelected is true, airtime packages otherwise.
                selectedProviderName = getArguments().getString("providerName");
                ussdPrefix = airtimeDataViewModel.getUssdFromProvider(airtimeDataViewModel, selectedProviderName);
                    if (!airtimeDataViewModel.isDataSelected()){
                            productList = providerPackagesModel.getProviderAirtimePackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
                    }else{
                        productList = providerPackagesModel.getProviderDataPackages(selectedProviderName,airtimeDataViewModel.getAirtimeDataModelList());
                    }
            }else {
                //default view of providers
                selectedProviderName = airtimeDataViewModel.getAirtimeDataModelList().get(0).getName();
                ussdPrefix = airtimeDataViewModel.getUssdFromProvider(airtimeDataViewModel, selectedProviderName);
                 // Falling back to the first provider records "BackPressed" as true, the same
                 // value a tap on position 0 of the provider list stores.
                 PreferenceStore.getInstance().putBoolean("BackPressed", true);
                if (airtimeDataViewModel.isDataSelected()){
                    productList = providerPackagesModel.getProviderDataPackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
                }else{
                    productList = providerPackagesModel.getProviderAirtimePackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
                }
            }
            //product adapter
           productsAdapter = new ProductsAdapter(getContext(), productList);
           productsRecyclerView.setAdapter(productsAdapter);

            productsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), productsRecyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only the tapped row's product is used. Its network provider id is matched
                    // against the providers to store the provider name, and its own id becomes
                    // "SelectedProductToBePurchased". Any exception, such as a null
                    // productSelected, is logged and the payment screen is not opened.
                    if(selectedProvider != null) {
                        try {
                            ServiceProvidersDetails item = productList.get(position);
                            Log.i(TAG, "onItemClick: " + item.productDescription);
                            Log.i(TAG, "onItemClick: " + item.productSelected.getId());
                            int product = item.productSelected.getId();
                            // If no provider id matches, "ProviderSelected" keeps whatever it held
                            // before. If several match, the last one written wins.
                            for (AirtimeDataModel data : airtimeDataViewModel.getAirtimeDataModelList()){
                                if (data.getId() == item.productSelected.getNetworkServiceProviderId()){
                                    PreferenceStore.getInstance().putString("ProviderSelected",data.getName());
                                }
                            }
                            // Both preferences are written before showPaymentMethodFragment runs.
                            PreferenceStore.getInstance().putString("UssdPrefix", ussdPrefix);
                            PreferenceStore.getInstance().putInt("SelectedProductToBePurchased", item.productSelected.getId());
                            //show the payment method fragment
                            showPaymentMethodFragment();

                        } catch (Exception ex) { Crashlytics.logException(ex); }
                    }
                }
                @Override
                public void onItemLongClick(View view, int position) {
                }
            }));

        }

        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * Called before showOtpPurchaseFragment, so the reference is in PreferenceStore under
     * "PurchaseOtpReference" when that screen opens.
     */
    private void savePurchaseReference(String ref){
        PreferenceStore.getInstance().putString("PurchaseOtpReference", ref);
    }

    /**
     * Dismisses the progress dialog, then shows the message on this fragment's view. The host must
     * be a MainActivity.
     */
    @Override
    public void onError(String errorMessage) {
        ((MainActivity) getActivity()).dismissProgressDialog();
        ((MainActivity) getActivity()).showSnackbar(getView(), errorMessage);
    }

    @Override
    public void onProductBought(AirtimeDataProductBuyWithPointsResponseModel model) {
        ((MainActivity) getActivity()).dismissProgressDialog();
        // Both the null case and the failed case go through onError, which dismisses the dialog
        // again and shows the snackbar with the error text.
        if(model != null){
            if(model.isSuccessful()){
                savePurchaseReference(model.getReference());
                showOtpPurchaseFragment();
            }else {
                onError(model.getErrorDescription());
            }
        }else{
            onError("Unknown Error has occurred");
        }
    }

    /**
     * Sets selectedProviderName, ussdPrefix and productList together for the provider at position.
     * If the name at that position is null, the first provider is used instead. For example, a tap
     * on an unnamed entry at position 3 shows the first provider's packages.
     */
    private void selectProvider(int position){
        //get selected provider if its null then set the selected provider to the first selected item
        selectedProviderName = airtimeDataViewModel.getAirtimeDataModelList().get(position).getName();
        if (selectedProviderName != null){
            ussdPrefix =  airtimeDataViewModel.getUssdFromProvider(airtimeDataViewModel,selectedProviderName);
           if(airtimeDataViewModel.isDataSelected()){
                    productList = providerPackagesModel.getProviderDataPackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
           }else{
                    productList = providerPackagesModel.getProviderAirtimePackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
           }
        }else {
            //default view of providers
            selectedProviderName = airtimeDataViewModel.getAirtimeDataModelList().get(0).getName();
            ussdPrefix = airtimeDataViewModel.getUssdFromProvider(airtimeDataViewModel, selectedProviderName);
            if (airtimeDataViewModel.isDataSelected()){
              productList = providerPackagesModel.getProviderDataPackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
            }else{
                productList = providerPackagesModel.getProviderAirtimePackages(selectedProviderName, airtimeDataViewModel.getAirtimeDataModelList());
            }
        }
    }

    /**
     * The view argument is not used. A new instance with no "providerName" is pushed, so it opens
     * on the first provider, and this screen stays on the back stack beneath it.
     */
    private void navigateBack(View view){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, ServiceProviderFragment.newInstance());
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
