/*
 * Shows the FAQ page from the app's base URL in a WebView, with the action bar's home and up
 * hidden. LinkWebViewClient calls back into this fragment. openLink hands reported links to
 * another app through an ACTION_VIEW intent, and onError replaces the page with a bundled one. The
 * WebView cache is cleared when the fragment is destroyed and again when it detaches.
 */
package za.co.jalnonex.thanku.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
 * Use the {@link TabFaqFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TabFaqFragment extends Fragment
        implements LinkWebViewClient.LinkListener {

    /**
     * Set in onCreateView and never cleared, which is why onDestroy and onDetach can still reach
     * it after the view is gone.
     */
    private WebView webView;

    public interface OnFaqInteractionListener {
    }

    public TabFaqFragment() {
        // Required empty public constructor
    }

    public static TabFaqFragment newInstance(String param1, String param2) {
        TabFaqFragment fragment = new TabFaqFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps in the bundled error page with JavaScript turned off.
     */
    @Override
    public void onError(String message) {
        webView.getSettings().setJavaScriptEnabled(false);
        // The error page is loaded from the APK's assets, so it shows even without a network
        // connection.
        webView.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is only logged; the attach still goes ahead.
        if (context instanceof OnFaqInteractionListener) {
            OnFaqInteractionListener listener = (OnFaqInteractionListener) context;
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
        View rootView = inflater.inflate(R.layout.fragment_tab_faq, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        webView = rootView.findViewById(R.id.tab_faq_web_view);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            String baseUrl = MyApp.getInstance().getBaseUrl();
            // The path is appended with its own leading slash, so the base URL is expected without
            // a trailing one.
            String faqUrl = baseUrl + "/Content/faq.html";
            // openLink below passes URLs reported by LinkWebViewClient to whichever app handles
            // ACTION_VIEW.
            webView.setWebViewClient(new LinkWebViewClient(this));
            // The client is set before loadUrl so that it already sees the first page load.
            webView.loadUrl(faqUrl);
        } catch (Exception e) {
            // A failure during setup is only logged at debug level. The layout is still returned,
            // with the WebView in whatever state it reached.
            Log.d("Tab Faq Frag: ", "onCreateView: " + e.getMessage());
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the cache files on disk.
        clearWebCache(webView);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDetach follows onDestroy, so this clears the same cache a second time. The null check
        // in clearWebCache covers the case where no view was ever made.
        clearWebCache(webView);
    }

    @Override
    public void openLink(String url, boolean isEmail) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse keeps the scheme, so the system picks the handler by it, such as a mail app
        // for a mailto link or a browser for a web page.
        intent.setData(Uri.parse(url));
        // No installed app may open it, such as an email link without a mail app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is only reported; the user sees nothing happen.
            Crashlytics.logException(e);
        }
    }

    /**
     * Accepts null, which is what webView holds if onCreateView never ran. The WebView cache is
     * shared by the whole app, so this clears it for every WebView.
     */
    public void clearWebCache(WebView view) {
        if (view != null) {
            view.clearCache(true);
        }
    }


}
