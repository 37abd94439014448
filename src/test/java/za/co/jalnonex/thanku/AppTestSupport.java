/*
 * Base for the Robolectric tests. Once per JVM it starts a backend server and points the app at
 * it, and before each test it wipes backend data and stored keys so that no test sees another's
 * registration. Network answers reach the app through the main looper, so every helper that waits
 * idles that looper in a polling loop until a condition holds, with a single 20-second limit.
 * register builds on those waits to take a device through the app's whole sign-up sequence.
 */
package za.co.jalnonex.thanku;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;
import stubs.keystore.AndroidKeyStoreProvider;
import za.co.jalnonex.thanku.Models.Auth.OtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpAuthResponse;
import za.co.jalnonex.thanku.Models.Auth.VerifyOtpRequest;
import za.co.jalnonex.thanku.Models.RequestModels.OTPRequestModel;
import za.co.jalnonex.thanku.Utils.PreferenceStore;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.callbacks.OtpListener;

/**
 * What the tests share, as the start does it: the key-store stand-in registered, one backend
 * stand-in per JVM (the app's service singletons keep the first base URL) reset before each test,
 * and the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** The credit-card account of backend-data.json. */
    protected static final String CREDIT_CARD = "6004930011112222";
    protected static final String CREDIT_CELL = "0821234567";
    /** The cash-card account of backend-data.json. */
    protected static final String CASH_CARD = "6004930033334444";
    protected static final String CASH_CELL = "0739876543";
    /**
     * Hashed and stored by register as the device passcode.
     */
    protected static final String PASSCODE = "12345";

    /**
     * Static, so every test class in the JVM shares the one server that was started first.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startHost() {
        // install runs for every test class, while the server below starts only once.
        AndroidKeyStoreProvider.install();
        if (backend == null) {
            backend = BackendServer.start();
            // The app reads its base URL from this system property.
            System.setProperty("thanku.baseUrl", backend.baseUrl());
        }
    }

    @Before
    public void resetHost() throws Exception {
        backend.reset();
        AndroidKeyStoreProvider.forgetAll();
    }

    /** Runs the main looper, letting real HTTP answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // A deadline 20 seconds from now; once it passes, the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle() runs every task already queued on the main looper, where Retrofit delivers
            // its callbacks on Android.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep lets network threads make progress between idles instead of
                // spinning.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible, and
        // the idle afterwards runs anything those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the activity to open another screen and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // A holder is used because the lambda cannot assign a local. Each poll consumes the next
        // started intent, so once seen here it is gone from the shadow.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    /**
     * Registers this device for an account through the app's own classes, as the registration
     * steps do: OTP request, key pair, OTP verification with the public key, passcode.
     */
    protected static void register(String card, String cell) {
        // Holds whichever callback fired: an error message String or a response object. An error
        // makes the casts below throw ClassCastException, which fails the test there.
        AtomicReference<Object> answer = new AtomicReference<>();
        OtpListener listener = new OtpListener() {
            @Override
            public void onError(String message) {
                answer.set(message);
            }

            @Override
            public void onOtpReceived(OtpAuthResponse otpResponse) {
                answer.set(otpResponse);
            }

            @Override
            public void onOtpVerified(VerifyOtpAuthResponse verifyOtpAuthResponse) {
                answer.set(verifyOtpAuthResponse);
            }
        };
        AuthManager.getInstance().requestOtp(listener, MyApp.getRetrofit(), new OTPRequestModel(card, cell));
        waitUntil(() -> answer.get() != null);
        String reference = ((OtpAuthResponse) answer.get()).getReference();
        // The OTP reference is saved as the token before verifyOtp is called, and the device id
        // replaces it afterwards.
        AuthManager.getInstance().saveToken(reference);

        // The key pair must exist before getPublicKey reads it for the verify request.
        KeyStoreHelper.getInstance().generateKeyPair();
        String publicKey = KeyStoreHelper.getInstance().getPublicKey();
        // Cleared so the next wait does not return at once on the OTP response still held.
        answer.set(null);
        AuthManager.getInstance().verifyOtp(listener, MyApp.getRetrofit(),
                new VerifyOtpRequest(reference, backend.lastOtp(cell), publicKey));
        waitUntil(() -> answer.get() != null);
        String deviceId = ((VerifyOtpAuthResponse) answer.get()).getDeviceId();
        assertNotNull(deviceId);
        AuthManager.getInstance().saveToken(deviceId);

        KeyStoreHelper keys = KeyStoreHelper.getInstance();
        // Only the hash of PASSCODE is stored, made by the same helper the app uses.
        keys.storePassCodeHash(keys.hashPassCode(PASSCODE));
        // Set last, after every earlier step has succeeded.
        PreferenceStore.getInstance().putBoolean("IsRegistered", true);
    }
}
