package za.co.jalnonex.thanku;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import za.co.jalnonex.thanku.Utils.PreferenceStore;

public class SplashActivityTest extends AppTestSupport {

    @Test
    public void firstRunShowsVersionThenOpensOnboarding() {
        SplashActivity splash = launch(SplashActivity.class);

        TextView version = splash.findViewById(R.id.txt_splash_version);
        assertEquals("Version: 1.0.0", version.getText().toString());
        Intent next = nextStarted(splash);
        assertEquals(OnBoardingNewFeatureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void onboardedVersionOpensLogin() {
        PreferenceStore.getInstance().putString("OnBoardedVersion", "1.0.0");
        SplashActivity splash = launch(SplashActivity.class);

        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
