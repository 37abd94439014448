/*
 * Shows the privacy policy page, fetched from the app's base URL, inside a WebView.
 * LinkWebViewClient reports back to this fragment. Load failures arrive in onError, which swaps in
 * a bundled error page, and link taps arrive in openLink, which hands them to another app. The
 * WebView cache is cleared when the fragment is destroyed or detached.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.LinkWebViewClient;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PrivacyPolicyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PrivacyPolicyFragment extends Fragment
        implements LinkWebViewClient.LinkListener {

    private WebView webView;

    public interface OnPrivacyPolicyInteractionListener {
    }

    public PrivacyPolicyFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments bundle under the keys param1 and param2.
     */
    public static PrivacyPolicyFragment newInstance(String param1, String param2) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onError(String message) {
        // Turns JavaScript off, then loads the local error page from the app's assets in place of
        // the remote page.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onAttach(Context context) {
        // The host is only checked against the interface. When the host does not implement it, a
        // non-fatal exception goes to Crashlytics and attaching carries on.
        super.onAttach(context);
        if (context instanceof OnPrivacyPolicyInteractionListener) {
            OnPrivacyPolicyInteractionListener listener = (OnPrivacyPolicyInteractionListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tab_privacy_policy, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // The address is MyApp's base URL with /Content/privacy.html appended directly. A base URL
        // that ends in a slash would therefore give a double slash in the path.
        webView = rootView.findViewById(R.id.tab_privacy_web_view);
        String baseUrl = MyApp.getInstance().getBaseUrl();
        String privacyUrl = baseUrl + "/Content/privacy.html";
        // The client is set before loadUrl so errors and link taps on the first page already reach
        // this fragment.
        webView.setWebViewClient(new LinkWebViewClient(this));
        webView.loadUrl(privacyUrl);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // webView is null until onCreateView has run. The cache is cleared again in onDetach.
        if (webView != null) {
            // Passing true also deletes the cached files on disk, not only the in-memory cache.
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    public void openLink(String url, boolean isEmail) {
        // The link opens in whichever installed app handles ACTION_VIEW for its scheme, such as a
        // browser or a mail app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // No installed app may open it, such as an email link without a mail app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
        }
    }
}
