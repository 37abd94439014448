/*
 * Walks the user through three new-feature pages in a ViewPager, with a row of dots marking the
 * current page and skip, next, back and got-it buttons. The pager's page listener redraws the dots
 * and switches which buttons show, while next and back move the pager one page at a time. Skip,
 * got it, and next on the last page all go through finishOnboarding, which records the onboarded
 * app version and opens LoginActivity.
 */
package za.co.jalnonex.thanku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;

import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class OnBoardingNewFeatureActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    private Button skipButton;
    private ImageButton nextButton;
    private Button gotItButton;
    private ImageButton backButton;

    /**
     * Layout ids of the pages, in order. Its length sets the adapter's count, the number of dots
     * and the index of the last page.
     */
    private int[] layoutIds;

    private OnBoardingPagerAdapter pagerAdapter;
    private ImageView[] dotViews;

    /**
     * Applies only on Lollipop and later; earlier versions keep the default status bar.
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * Stores the current version name as OnBoardedVersion. If the lookup throws, for example
     * because getPackageInfo() returned null, null is stored and the flow still goes on to login.
     */
    private void finishOnboarding(){

        try{
            PreferenceStore.getInstance().putString("OnBoardedVersion", MyApp.getInstance().getPackageInfo().versionName);
        }catch (Exception e){
            PreferenceStore.getInstance().putString("OnBoardedVersion", null);

            Crashlytics.logException(e);

        }


        // Runs whether or not the version was stored, so a failed lookup never blocks the move to
        // login.
        Intent intent = new Intent(this, LoginActivity.class);

        startActivity(intent);

        // Finishing keeps back navigation from returning to the onboarding pages.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays content out behind the status bar, which setTransparentStatusBar then makes
            // see-through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_onboarding_new_feature);

        viewPager = findViewById(R.id.view_pager);
        dotsContainer = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_onboarding_skip);
        nextButton = findViewById(R.id.btn_onboarding_next);
        gotItButton = findViewById(R.id.btn_onboarding_got_it);
        backButton = findViewById(R.id.btn_onboarding_back);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the last page, index 2 of 3, next is 3, which is not below the
                // length, so onboarding finishes.
                int next = getOffsetItem(1);

                // layoutIds is assigned later in onCreate, but only a click reads it here, and
                // clicks come after onCreate returns.
                if(next < layoutIds.length){
                    viewPager.setCurrentItem(next);
                } else {
                    finishOnboarding();
                }
            }
        });

        layoutIds = new int[]{
                R.layout.new_feature_screen1,
                R.layout.new_feature_screen2,
                R.layout.new_feature_screen3
        };

        // Draws the dots with the first page selected, since the pager starts at page 0; layoutIds
        // must already be set at this point.
        updateDots(0);
        setTransparentStatusBar();


        pagerAdapter = new OnBoardingPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // From here on, each page change updates the dots and buttons.
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page this gives -1, so back does nothing there.
                int previousItem = getOffsetItem(-1);

                if(previousItem > -1){
                    viewPager.setCurrentItem(previousItem);
                }
            }
        });

        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnboarding();
            }
        });

    }

    /**
     * This initialiser runs before onCreate, but the listener reads the views and layoutIds only
     * when a page is selected.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            updateDots(pos);

            // With three pages, page 0 offers skip and next, page 1 offers back and next, and page
            // 2 offers back and got it. INVISIBLE keeps a button's space in the layout, while GONE
            // removes it.
            if(pos == 0){
                nextButton.setVisibility(View.VISIBLE);
                gotItButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            } else if(pos == layoutIds.length-1){
                nextButton.setVisibility(View.INVISIBLE);
                gotItButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                gotItButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Rebuilds every dot from scratch on each call rather than resizing the old ones.
     */
    private void updateDots(int position) {
        dotViews = new ImageView[layoutIds.length];
        dotsContainer.removeAllViews();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i] = new ImageView(this);

            dotViews[i].setImageDrawable(getResources().getDrawable(R.drawable.onboarding_circular_dot, null));

            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.onboarding_dot_small_width), getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.onboarding_dot_small_height), getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Margins are in raw pixels, 11 on each side.
            params.setMargins(11, 0, 11, 0);

            dotViews[i].setLayoutParams(params);

            dotsContainer.addView(dotViews[i]);
        }

        // The dot of the current page is drawn larger.
        if (dotViews.length > 0) {
            // The selected dot gets the large size by editing its layout params after it is added;
            // position must be below the page count.
            dotViews[position].getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.onboarding_dot_large_height), getResources().getDisplayMetrics());
            dotViews[position].getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.onboarding_dot_large_width), getResources().getDisplayMetrics());
        }
    }

    private int getOffsetItem(int offset) {
        // Can return -1 or the page count; both callers check the range before using it.
        return viewPager.getCurrentItem() + offset;
    }

    /**
     * Inflates pages on demand from layoutIds, and each page's key object is its own root view.
     */
    public class OnBoardingPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the view is added to the container explicitly on the
            // next line.
            View view = inflater.inflate(layoutIds[position], container, false);

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layoutIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // key object.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
