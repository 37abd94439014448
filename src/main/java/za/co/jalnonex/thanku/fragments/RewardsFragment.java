/*
 * Shows the rewards landing page, loaded in a WebView from the app's base URL plus
 * "/Content/Landing.html". A LinkWebViewClient built with this fragment calls back
 * openExternalLink, which hands a URL to another app, and onLoadError, which swaps in a bundled
 * error page. The toolbar title is set in both onCreateView and onResume. The WebView cache, disk
 * files included, is cleared on destroy and again on detach.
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

import io.fabric.sdk.android.Fabric;
import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.Utils.LinkWebViewClient;

public class RewardsFragment extends Fragment implements LinkWebViewClient.LinkListener {

    /**
     * Null until onCreateView runs, so the cleanup methods check it first.
     */
    private WebView webView;

    public RewardsFragment() {
        // Required empty public constructor
    }

    public static RewardsFragment newInstance() {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void openExternalLink(String url, boolean enableUrlZoom) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // No installed app may handle the URL. The enableUrlZoom flag is not used here.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onLoadError(String description) {
        // JavaScript is turned off before the local error page loads, and it stays off for any
        // later load in this WebView.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("file:///android_asset/error.html");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the other fragments, a host without RewardsListener is only reported to
        // Crashlytics, and attachment continues.
        if (context instanceof RewardsListener) {
            RewardsListener listener = (RewardsListener) context;
        } else {
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts Fabric with Crashlytics using this fragment's context, which is available because
        // onCreate runs after attachment.
        Fabric.with(this.getContext(), new Crashlytics());
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_get_rewarded, container, false);
        // The cast fails if the host is not a MainActivity. That failure is logged, and the page
        // still loads.
        try {
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.title_get_rewards));
        } catch (Exception e) {
            Log.d("GetRewardedFrag: ", "onCreateView: " + e.getMessage());
            Crashlytics.logException(e);
        }

        webView = v.findViewById(R.id.get_reward_web_view);
        String baseURL = MyApp.getInstance().getBaseUrl();
        String rewardURL = baseURL + "/Content/Landing.html";
        // The client is set before loadUrl, so errors and link clicks from the first load already
        // reach this fragment.
        this.webView.setWebViewClient(new LinkWebViewClient(this));
        try {
            this.webView.loadUrl(rewardURL);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.d("GetRewardedFrag: ", e.getMessage());
        }
        return v;
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // Passing true also deletes the cache files on disk.
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // onDetach follows onDestroy, so the cache is cleared a second time here.
        if (webView != null) {
            webView.clearCache(true);
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again each time the fragment resumes, and failures are logged as in
        // onCreateView.
        try {
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.title_get_rewards));
        } catch (Exception e) {
            Log.d("GetRewardedFrag: ", "onCreateView: " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    public interface RewardsListener {
    }
}
