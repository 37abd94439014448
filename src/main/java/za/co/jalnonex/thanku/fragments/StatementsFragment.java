/*
 * Lists the months for which a statement can be downloaded and opens the chosen statement as a
 * PDF. Cash card accounts get a separate information page instead of the list. The months come
 * from MainActivity and are split into two parallel arrays: names for the adapter and periods for
 * the request, so a row's position selects its period. A tap shows a progress dialog and asks
 * StatementRepository for the file with a freshly signed token. The answer comes back through
 * onFile or onError, and each of those hides the dialog. The cash card choice uses the isCashCard
 * preference written by MyDetailsFragment.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.List;
import java.util.Objects;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.RequestModels.StatementRequestModel;
import za.co.jalnonex.thanku.Models.PrePaidModels.AvailableStatementMonth;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.adapters.MonthsAdapter;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.FileDownloadCallback;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.repository.StatementRepository;
import za.co.jalnonex.thanku.service.AccountService;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.adapters.RecyclerItemClickListener;

public class StatementsFragment extends Fragment implements FileDownloadCallback {
    private final String logTag = StatementsFragment.class.getName();
    /**
     * Set by the row click handlers just before requestStatementPdf is called with the same value.
     */
    private String selectedPeriod;
    /**
     * Filled by loadAvailableMonths in step with periods: index i in both arrays comes from the
     * same month, and list positions index into both.
     */
    private String[] displayNames;
    private String[] periods;

    public StatementsFragment() {
        // Required empty public constructor
    }


    /**
     * Signs the current AuthManager token into a JWT on every request, then asks the repository to
     * download the given period's statement with this fragment as callback.
     */
    private void requestStatementPdf(String selectedPeriod) {
        Log.d(logTag, "DownloadStatementPdf: " + this.selectedPeriod);

        JwtTokenBuilder jwtTokenBuilder = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance());

        JwtDetails jwtDetails = new JwtDetails(this.getAuthToken());

        String token = jwtTokenBuilder.buildToken(jwtDetails);

        AccountService accountService = AccountService.getInstance(MyApp.getRetrofit());

        StatementRepository repository = StatementRepository.getInstance(accountService);

        repository.downloadStatement(token, new StatementRequestModel(selectedPeriod), this);
    }

    private String getAuthToken() {
        AuthManager authManager = AuthManager.getInstance();

        return authManager.getToken();
    }

    /**
     * Returns null when MainActivity has no months, which makes onCreateView show the cash card
     * layout. An empty list still counts as present and gives zero-length arrays, so the list
     * layout shows with no rows. requireNonNull throws if the fragment has no activity.
     */
    private List<AvailableStatementMonth> loadAvailableMonths() {
        List<AvailableStatementMonth> availableMonths = ((MainActivity) Objects.requireNonNull(getActivity())).getAvailableMonths();

        if (availableMonths == null) {
            return null;
        }

        displayNames = new String[availableMonths.size()];
        periods = new String[availableMonths.size()];

        for (int index = 0; index < availableMonths.size(); index++) {
            displayNames[index] = availableMonths.get(index).getDisplayName();
            periods[index] = availableMonths.get(index).getPeriod();
        }

        return availableMonths;
    }

    /**
     * Reads the flag that MyDetailsFragment writes when it picks the cash card or credit view.
     */
    private boolean isCashCard() {
        return PreferenceStore.getInstance().getBoolean("isCashCard");
    }

    /**
     * Creates the fragment with an empty arguments bundle, since it takes no parameters.
     */
    public static StatementsFragment newInstance() {
        StatementsFragment fragment = new StatementsFragment();

        final Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Hides the progress dialog that was shown when a month was tapped. An answer that arrives
     * after the fragment left its activity is dropped.
     */
    @Override
    public void onError(String message) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();
        ((MainActivity) getActivity()).showSnackbar(getView(), message);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnStatementInteractionListener) {
            OnStatementInteractionListener listener = (OnStatementInteractionListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        View view;

        // The && short-circuits: for a cash card, loadAvailableMonths is never called and the
        // arrays stay null. That is harmless here because the list is not built in that case.
        if (!isCashCard() && loadAvailableMonths() != null) {

            view = inflater.inflate(R.layout.fragment_statements, container, false);
            // Any exception while setting up the list is only logged. The inflated view is still
            // returned, possibly without its adapter or click handling.
            try {
                RecyclerView recyclerView = view.findViewById(R.id.recycler_view_settings);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), ((LinearLayoutManager) layoutManager).getOrientation()));

                if (displayNames != null) {
                    MonthsAdapter monthsAdapter = new MonthsAdapter(displayNames);

                    recyclerView.setAdapter(monthsAdapter);
                }

                ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.statements_title));

                // A tap and a long press both download the row's statement. The progress dialog is
                // shown before the request and stays until onFile or onError hides it.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ((MainActivity) getActivity()).showProgressDialog("Please wait...");

                        selectedPeriod = periods[position];

                        requestStatementPdf(selectedPeriod);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        ((MainActivity) getActivity()).showProgressDialog("Please wait...");

                        selectedPeriod = periods[position];

                        requestStatementPdf(selectedPeriod);
                    }
                }));
            } catch (Exception ex) {
                Log.e(logTag, "onCreateView: ", ex);
            }

        } else {
            View root;
            View moreInfoButton;
            try {
                ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.statements_title));
            } catch (Exception e) {
                Log.e(logTag, "onCreateView: ", e);
            }
            root = inflater.inflate(R.layout.fragment_statements_cash_card, container, false);
            moreInfoButton = root.findViewById(R.id.more_info_btn);
            // The more-info button opens a web page in whichever app handles ACTION_VIEW for it.
            moreInfoButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Uri webpage = Uri.parse("https://rewards.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }

            });
            return root;
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressWarnings("unused")
    public interface OnStatementInteractionListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.statements_title));
        } catch (Exception e) {
            Log.e(logTag, "onCreateView: ", e);
        }
    }

    /**
     * Does nothing when the file does not exist; by then onFile has already hidden the progress
     * dialog. The file is shared through a FileProvider whose authority is the package name plus
     * .provider, so it must match the provider declared in the manifest. setDataAndType replaces
     * the file Uri with that content Uri, and the read flag lets the chosen viewer open it.
     * Failures, such as a path outside the provider's folders or no app for PDFs, are logged and
     * reported to Crashlytics.
     */
    private void openPdfFile(File file) {
        try {
            if (file.exists()) {

                Intent openFile = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
                openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri pdfUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);

                openFile.setDataAndType(pdfUri, "application/pdf");
                openFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(openFile, "Open File"));
            }
        } catch (Exception ex) {
            Log.e(logTag, "openFile: ", ex);
            Crashlytics.logException(ex);
        }
    }

    /**
     * Hides the dialog before opening the file, so the dialog closes even if the file cannot be
     * shown. A file that arrives after the fragment left its activity is not opened.
     */
    @Override
    public void onFile(File file) {
        if (getActivity() == null) {
            return;
        }
        ((MainActivity) getActivity()).dismissProgressDialog();

        openPdfFile(file);
    }
}
