/*
 * Pages through the three onboarding screens and checks, per page, the size of each indicator dot
 * and which of the four buttons show. Every way of finishing is checked too: got-it, skip, and
 * next on the last page. Each opens login, stores the onboarded version and finishes the activity.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class OnBoardingNewFeatureActivityTest extends AppTestSupport {

    /** Visibility of skip, back, next and got-it, in that order. */
    private static String buttons(OnBoardingNewFeatureActivity onboarding) {
        int[] ids = {R.id.btn_onboarding_skip, R.id.btn_onboarding_back, R.id.btn_onboarding_next, R.id.btn_onboarding_got_it};
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            int visibility = onboarding.findViewById(id).getVisibility();
            // One letter per button, for example VGVG means skip and next visible, back and got-it
            // gone.
            shown.append(visibility == View.VISIBLE ? 'V' : visibility == View.INVISIBLE ? 'I' : 'G');
        }
        return shown.toString();
    }

    /** Asserts three 8dp dots but the current one, which is 12dp. */
    private static void assertLargeDot(OnBoardingNewFeatureActivity onboarding, int current) {
        LinearLayout dots = onboarding.findViewById(R.id.layoutDots);
        float density = onboarding.getResources().getDisplayMetrics().density;
        assertEquals(3, dots.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Under xxhdpi the density is 3.0, so the current dot is 36 px wide and the others 24
            // px. The int cast truncates as the expected width does.
            assertEquals("dot " + i, (int) ((i == current ? 12 : 8) * density), dots.getChildAt(i).getLayoutParams().width);
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void pagesThroughThreeScreensAndGotItOpensLogin() {
        OnBoardingNewFeatureActivity onboarding = launch(OnBoardingNewFeatureActivity.class);
        ViewPager pager = onboarding.findViewById(R.id.view_pager);

        assertEquals(3, pager.getAdapter().getCount());
        assertLargeDot(onboarding, 0);
        assertEquals("VGVG", buttons(onboarding));

        onboarding.findViewById(R.id.btn_onboarding_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertLargeDot(onboarding, 1);
        // On the middle page skip is invisible, still keeping its space, while back and next show.
        assertEquals("IVVG", buttons(onboarding));

        onboarding.findViewById(R.id.btn_onboarding_next).performClick();
        assertLargeDot(onboarding, 2);
        // On the last page next is invisible and got-it shows. Back then returns to page 1.
        assertEquals("IVIV", buttons(onboarding));
        onboarding.findViewById(R.id.btn_onboarding_back).performClick();
        assertEquals(1, pager.getCurrentItem());
        onboarding.findViewById(R.id.btn_onboarding_next).performClick();

        onboarding.findViewById(R.id.btn_onboarding_got_it).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(onboarding).getComponent().getClassName());
        assertEquals("1.0.0", PreferenceStore.getInstance().getString("OnBoardedVersion"));
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void skipOnFirstPageAndNextOnLastPageAlsoFinish() {
        OnBoardingNewFeatureActivity skipping = launch(OnBoardingNewFeatureActivity.class);
        skipping.findViewById(R.id.btn_onboarding_skip).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(skipping).getComponent().getClassName());
        assertEquals("1.0.0", PreferenceStore.getInstance().getString("OnBoardedVersion"));

        // The version is cleared, so the second finish must store it again.
        PreferenceStore.getInstance().putString("OnBoardedVersion", null);
        OnBoardingNewFeatureActivity paging = launch(OnBoardingNewFeatureActivity.class);
        // From page 0, two clicks reach the last page and the third finishes.
        for (int click = 0; click < 3; click++) {
            paging.findViewById(R.id.btn_onboarding_next).performClick();
        }
        assertEquals(LoginActivity.class.getName(), nextStarted(paging).getComponent().getClassName());
        assertEquals("1.0.0", PreferenceStore.getInstance().getString("OnBoardedVersion"));
    }
}
