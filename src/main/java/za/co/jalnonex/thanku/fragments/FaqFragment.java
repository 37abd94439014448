package za.co.jalnonex.thanku.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;

import za.co.jalnonex.thanku.MainActivity;
import za.co.jalnonex.thanku.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment should implement the
 * {@link FaqFragment.FaqFragmentListener} interface.
 * Use the {@link FaqFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FaqFragment extends Fragment {
    FaqPagerAdapter pagerAdapter;
    ViewPager viewPager;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public FaqFragment() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FaqFragment.
     */
    public static FaqFragment newInstance(String param1, String param2) {
        FaqFragment fragment = new FaqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FaqFragmentListener) {
            FaqFragmentListener faqFragmentListener = (FaqFragmentListener) context;
        } else {
            // A host without FaqFragmentListener is only reported to Crashlytics, so attaching
            // still succeeds.
            Crashlytics.logException(new Exception("must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        // The child manager makes the tab pages children of this fragment, so they go with it.
        pagerAdapter = new FaqPagerAdapter(getChildFragmentManager());
        //change the toolbar title
        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.title_faq));
        viewPager = view.findViewById(R.id.view_pager_tab_faq_frag);
        viewPager.setAdapter(pagerAdapter);


        TabLayout tabLayout = view.findViewById(R.id.tabs_faq_main_frag);
        // The two listeners keep the selected tab and the shown page in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Should be implemented by activities that contain this fragment.
     */
    public interface FaqFragmentListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setToolbarTitle(getString(R.string.title_faq));
    }



    /**
     * Static, so the adapter holds no reference to the enclosing fragment.
     */
    public static class FaqPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public FaqPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Adding one makes the cases 1-based. Page 0 is the FAQ, 1 the terms and conditions,
            // and 2 the privacy policy.
            switch (position+1) {
                case 1:
                    return TabFaqFragment.newInstance("TabFaqFragment", " works");
                case 2:
                    return TermsAndConditionsFragment.newInstance("TabTAndCFragment", "works");
                case 3:
                    return PrivacyPolicyFragment.newInstance("TabPrivacyPolicyFragment", "works");

                // Any other position also gets the FAQ page.
                default:

                    return TabFaqFragment.newInstance("TabFaqFragment", " works");

            }
        }

        @Override
        public int getCount() {
            // This must match the number of cases handled in getItem.
            return 3;
        }
    }
}
