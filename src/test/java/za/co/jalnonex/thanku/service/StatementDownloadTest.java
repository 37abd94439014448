/*
 * Calls the statement repository the same way the Statements tab does, to check two failing
 * answers. In the first, the PDF answer's body is emptied by swapping the service's Retrofit for
 * one built on an OkHttp client that empties every body. In the second, the backend answers 401
 * because it has forgotten the device. Both must report the same message, and the empty answer
 * must leave no file behind.
 */
package za.co.jalnonex.thanku.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import za.co.jalnonex.thanku.AppTestSupport;
import za.co.jalnonex.thanku.Models.Auth.JwtDetails;
import za.co.jalnonex.thanku.Models.RequestModels.StatementRequestModel;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.api.JwtTokenBuilder;
import za.co.jalnonex.thanku.api.KeyStoreHelper;
import za.co.jalnonex.thanku.api.FileDownloadCallback;
import za.co.jalnonex.thanku.auth.AuthManager;
import za.co.jalnonex.thanku.repository.StatementRepository;

/** The statement download's empty-body and refused branches (job 11); its PDF and other answers: StatementsTest. */
public class StatementDownloadTest extends AppTestSupport {

    @Test
    public void anEmptyPdfIsReportedAndNotSaved() {
        register(CREDIT_CARD, CREDIT_CELL);
        AccountService service = AccountService.getInstance(MyApp.getRetrofit());
        // The original Retrofit is kept so the finally block can put it back. The service is a
        // shared instance, so later tests would otherwise get emptied answers.
        Retrofit real = service.retrofit;
        // the backend's PDF answer for the month arrives without its content
        OkHttpClient emptying = ((OkHttpClient) real.callFactory()).newBuilder().addInterceptor(chain -> {
            okhttp3.Response answer = chain.proceed(chain.request());
            // The real answer is fetched and closed, then rebuilt with a zero-length
            // application/pdf body, so its status and headers stay as the server sent them.
            answer.close();
            return answer.newBuilder().body(ResponseBody.create(MediaType.get("application/pdf"), new byte[0])).build();
        }).build();
        service.retrofit = real.newBuilder().client(emptying).build();
        try {
            assertEquals("Unable to retrieve your statement. Please try again", download("2025-04"));
        } finally {
            service.retrofit = real;
        }
        // No file for the period may be left in the Downloads folder after the empty answer.
        assertFalse(new File(MyApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "2025-04 - Acme statement.pdf").exists());
    }

    @Test
    public void aRefusedDownloadIsReported() throws Exception {
        register(CREDIT_CARD, CREDIT_CELL);
        // reset() clears deviceKeys, so authorise no longer finds the token's jti and handle
        // answers 401.
        backend.reset(); // the backend no longer knows this device and answers 401

        assertEquals("Unable to retrieve your statement. Please try again", download("2025-04"));
    }

    /** Downloads the month's statement as the Statements tab does; returns the file or the message. */
    private static Object download(String period) {
        // The callback may run on another thread, so the result is kept in an AtomicReference and
        // polled until one of its two methods sets it.
        AtomicReference<Object> result = new AtomicReference<>();
        // Signs a JWT from AuthManager's stored token with the key from KeyStoreHelper, the same
        // token the backend's authorise checks.
        String token = JwtTokenBuilder.getInstance(KeyStoreHelper.getInstance())
                .buildToken(new JwtDetails(AuthManager.getInstance().getToken()));
        StatementRepository.getInstance(AccountService.getInstance(MyApp.getRetrofit()))
                .downloadStatement(token, new StatementRequestModel(period), new FileDownloadCallback() {
                    @Override
                    public void onFile(File file) {
                        result.set(file);
                    }

                    @Override
                    public void onError(String message) {
                        result.set(message);
                    }
                });
        waitUntil(() -> result.get() != null);
        // Returns either a File or the message String. The two tests compare the result with the
        // message, so a File fails them.
        return result.get();
    }
}
