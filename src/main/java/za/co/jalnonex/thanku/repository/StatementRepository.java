/*
 * Fetches account details, account summary, loyalty statement, available statement months and
 * whitelist through AccountService, and downloads a statement PDF into the app's external
 * Downloads folder. Each request method turns the asynchronous Retrofit answer into callback
 * calls: the body's own success flag picks either the data or the body's error description, a
 * non-2xx status gives a fixed or status-based message, and a transport failure gives the timeout
 * string for SocketTimeoutException or the no-connectivity string otherwise. A download passes
 * through downloadStatement, hasStatementData, saveStatement, createStatementFile and
 * getStatementFile. The file moves between them in the statementFile field and the file name comes
 * from statementPeriod.
 */
package za.co.jalnonex.thanku.repository;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import za.co.jalnonex.thanku.Models.RequestModels.StatementRequestModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountDetailsResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.AccountSummaryResponseModel;
import za.co.jalnonex.thanku.Models.ResponseModels.StatementsResponseModel;
import za.co.jalnonex.thanku.Models.Statements.LoyaltyStatementResponse;
import za.co.jalnonex.thanku.Models.WhiteListResponse;
import za.co.jalnonex.thanku.MyApp;
import za.co.jalnonex.thanku.R;
import za.co.jalnonex.thanku.api.AccountCallback;
import za.co.jalnonex.thanku.api.AvailableMonthsCallback;
import za.co.jalnonex.thanku.api.FileDownloadCallback;
import za.co.jalnonex.thanku.api.LoyaltyStatementCallback;
import za.co.jalnonex.thanku.api.WhitelistCallback;
import za.co.jalnonex.thanku.service.AccountService;

/**
 * Singleton that keeps getInstance's first service. statementFile and statementPeriod are shared
 * across calls; each download sets the period when its answer arrives, on the main thread.
 */
public class StatementRepository {

    /**
     * Set once by getInstance and never cleared.
     */
    static StatementRepository instance;
    private final AccountService api;
    /**
     * Assigned by createStatementFile and read back by getStatementFile. It is null until a save
     * first reaches createStatementFile.
     */
    private File statementFile;
    /**
     * Period of the most recently answered download. createStatementFile uses it to name the saved
     * file.
     */
    private String statementPeriod;
    /**
     * Fully qualified class name. It is used as the log tag, and it is also prefixed, with no
     * separator, to the HTTP error message in getAccountDetails.
     */
    private String logTag = StatementRepository.class.getName();
    private StatementRepository(AccountService service) {
        this.api = service;
    }



    /**
     * Sends the token to AccountService and passes the customer details from a successful body to
     * onCustomerDetails. A null token is reported at once and no request is made. With a valid
     * token, a null callback makes the method return silently, also without a request.
     */
    public void getAccountDetails(String accessToken, final AccountCallback callback) {
        if (accessToken == null) {
            callback.onError("token can not be null");
            return;
        }
        if (callback == null) return;
        api.getAccountDetails(accessToken, new Callback<AccountDetailsResponseModel>() {
            @Override
            public void onResponse(Call<AccountDetailsResponseModel> responseModelCall, Response<AccountDetailsResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        callback.onCustomerDetails(response.body().getCustomerDetails());
                    } else {
                        callback.onError(response.body().getErrorDescription());
                    }

                } else {
                    callback.onError(logTag +"An Error has occurred");
                }


            }

            @Override
            public void onFailure(Call<AccountDetailsResponseModel> responseModelCall, Throwable t) {
                // A timeout gets its own string resource. Any other transport failure, such as
                // having no network, is reported as lost connectivity; the other request methods
                // below follow the same split.
                if(t instanceof SocketTimeoutException) {
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    public static StatementRepository getInstance(AccountService service) {
        if(instance == null) {
            instance = new StatementRepository(service);

        }
        return instance;
    }


    /**
     * Returns the file that createStatementFile last assigned.
     */
    private File getStatementFile() {
        return statementFile;
    }

    /**
     * Unlike getAccountDetails, this passes the whole response body, not one part of it, to
     * onAccountSummary.
     */
    public void getAccountSummary(String accessToken, final AccountCallback callback) {
        if (accessToken == null) {
            callback.onError("token can not be null");
            return;
        }
        api.getAccountSummary(accessToken, new Callback<AccountSummaryResponseModel>() {
            @Override
            public void onResponse(Call<AccountSummaryResponseModel> call, Response<AccountSummaryResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        callback.onAccountSummary(response.body());
                    } else {
                        callback.onError(response.body().getErrorDescription());
                    }

                } else {
                    // The message for a non-2xx status carries neither the status code nor the
                    // error body.
                    callback.onError("Error has occurred");
                }
            }

            @Override
            public void onFailure(Call<AccountSummaryResponseModel> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    /**
     * This method does not check the token for null and sends the request with whatever is given.
     * Any exception inside onResponse is turned into onLoyaltyStatementError with the exception's
     * message. That includes an exception thrown by the callback's own success handler, and in
     * that case the callback hears both success and error.
     */
    public void getLoyaltyStatements(String accessToken, final LoyaltyStatementCallback callback) {
        api.getLoyaltyStatement(accessToken, new Callback<LoyaltyStatementResponse>() {
            @Override
            public void onResponse(Call<LoyaltyStatementResponse> call, Response<LoyaltyStatementResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccessful()) {
                            callback.onLoyaltyStatement(response.body().getStatement());
                        } else {
                            callback.onLoyaltyStatementError(response.body().getErrorDescription());
                        }
                    } else {
                        // The HTTP status is appended, so a 404 gives a message ending in "http
                        // code: 404".
                        callback.onLoyaltyStatementError("Error calling getLoyaltyStatements , http code: " + response.code());
                    }
                } catch (Exception e) {
                    callback.onLoyaltyStatementError(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<LoyaltyStatementResponse> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    callback.onLoyaltyStatementError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onLoyaltyStatementError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });

    }

    /**
     * Fetches the months for which statements can be downloaded and passes them to
     * onAvailableMonths.
     */
    public void getStatementMonths(String accessToken, final AvailableMonthsCallback callback) {
        if (accessToken == null) {
            // With a null token a toast is shown and the callback told; no request is made.
            Toast.makeText(MyApp.getAppContext(), "Token cannot be null", Toast.LENGTH_SHORT).show();
            callback.onAvailableMonthsError("Token cannot be null");
            return;
        }
        api.getStatements(accessToken, new Callback<StatementsResponseModel>() {
            @Override
            public void onResponse(Call<StatementsResponseModel> call, Response<StatementsResponseModel> response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccessful()) {
                            callback.onAvailableMonths(response.body().getAvailableStatementMonths());
                        } else {
                            callback.onAvailableMonthsError(response.body().getErrorDescription());
                        }

                    } else {
                        callback.onAvailableMonthsError("Error calling statements webservice , http code: " + response.code());
                    }
                } catch (Exception e) {
                    // Every exception caught here is reported with the same fixed text, whatever
                    // its cause.
                    callback.onAvailableMonthsError("TimeOut from call to ThankUDetailsWebService");
                }

            }

            @Override
            public void onFailure(Call<StatementsResponseModel> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    callback.onAvailableMonthsError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onAvailableMonthsError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }

            }
        });
    }

    /**
     * Passes the whitelist from a successful body to onWhitelist.
     */
    public void getWhiteList(String accessToken,final WhitelistCallback callback) {
        if (accessToken == null) {
            callback.onWhitelistError("Token can not be null");
            return;
        }
        api.getWhitelist(accessToken, new Callback<WhiteListResponse>() {
            @Override
            public void onResponse(Call<WhiteListResponse> responseModelCall, Response<WhiteListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().isSuccessful()) {
                        callback.onWhitelist(response.body().getWhitelist());
                    } else {
                        callback.onWhitelistError(response.body().getErrorDescription());
                    }

                } else {
                    // The error body object's toString() is passed as it is; the body's bytes are
                    // not read.
                    callback.onWhitelistError(response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<WhiteListResponse> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    callback.onWhitelistError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onWhitelistError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });
    }

    /**
     * Requests the statement for the model's period and saves it as a PDF. On success onFile
     * receives the saved file, and each handled failure ends in one onError with a short message.
     */
    public void downloadStatement(String accessToken, StatementRequestModel model, final FileDownloadCallback callback) {

        if (accessToken == null) {
            callback.onError("token can not be null");
            return;
        }
        api.getStatementByMonth(accessToken, model, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // createStatementFile builds the file name from this answer's own period, even
                // when another download started since.
                statementPeriod = model.getPeriod();
                if (response.isSuccessful()) {
                    // The content type is read before the length check. Its type and subtype are
                    // compared separately below.
                    String contentType = response.body().contentType().type();
                    String contentSubType = response.body().contentType().subtype();
                    // An empty body, or one of unknown length, stops here before any file is
                    // created.
                    if (!hasStatementData(response)){
                        callback.onError("Unable to retrieve your statement. Please try again");
                        return;
                    }
                    // Only "application" and "pdf", in any letter case, are saved. Any other type
                    // is reported with response.message().
                    if(contentType.toLowerCase().equals("application") && contentSubType.toLowerCase().equals("pdf")){
                        boolean success;
                        try {
                            // saveStatement handles IOException itself and returns false. This
                            // catch takes any other exception it throws.
                            success = saveStatement(response.body());
                        } catch (Exception e) {
                            callback.onError("Unable to save your statement. Please try again");
                            return;
                        }
                        // A false result skips this block and falls through to the error report
                        // below.
                        if (success) {
                            try {
                                // An exception thrown by the callback's onFile is logged to
                                // Crashlytics and reported as a save error.
                                callback.onFile(getStatementFile());
                                return;
                            } catch (Exception e) {
                                com.crashlytics.android.Crashlytics.logException(e);
                                callback.onError("Unable to save your statement. Please try again");
                                return;
                            }
                        }
                        callback.onError("Unable to save your statement. Please try again");
                    }
                    else{
                        callback.onError(response.message());
                    }
                } else {
                    // The request reached the server but the status was not 2xx.
                    callback.onError("Unable to retrieve your statement. Please try again");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(t instanceof SocketTimeoutException) {
                    callback.onError(MyApp.getInstance().getString(R.string.error_timeout_message));
                }
                else{
                    callback.onError(MyApp.getAppContext().getString(R.string.no_connectivity));
                }
            }
        });

    }

    /**
     * A body whose contentLength() is zero or negative counts as no data. Any exception while reading it also
     * counts as no data.
     */
    private boolean hasStatementData(Response<ResponseBody> response) {
        try {
            // OkHttp returns -1 when the length is unknown, so a body sent without a
            // Content-Length header is treated as empty.
            if (response.body().contentLength() <= 0) return false;
            return true;
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
            return false;
        }

    }

    /**
     * Copies the body into the file from createStatementFile and returns true once all bytes are
     * written and flushed. It returns false, after showing a toast, when no file comes back, and
     * false on any IOException while writing. Because the finally block can return, a failure
     * while closing replaces an earlier true.
     */
    private boolean saveStatement(ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The copy runs in chunks of up to 4096 bytes. A 10000-byte body takes at least three
            // reads, for example 4096, 4096 and 1808.
            final int BUFFER_SIZE = 4096;
            File statementFile = createStatementFile();
            if (statementFile == null){
                Toast.makeText(MyApp.getAppContext(), "There is no statement generated for the month selected, please select a different month", Toast.LENGTH_LONG).show();
                return false;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            // Used only in the progress log line.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(statementFile);
            while (true) {
                int read = inputStream.read(buffer);

                // read returns -1 only at the end of the stream. Any other value is the count of
                // bytes placed in buffer.
                if (read == -1) {
                    break;
                }

                outputStream.write(buffer, 0, read);

                fileSizeDownloaded += read;

                Log.d(logTag, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            // Buffered bytes reach the file before success is reported; the streams are closed in
            // the finally block.
            outputStream.flush();

            return true;
        } catch (IOException e) {
            Log.e(logTag, e.getMessage());
            com.crashlytics.android.Crashlytics.logException(e);
            return false;
        } finally {
            // a failure while closing the streams counts as a failed save
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e(logTag, e.getMessage());
                com.crashlytics.android.Crashlytics.logException(e);
                return false;
            }
        }
    }

    /**
     * Builds the path from the app-specific external Downloads directory, then statementPeriod,
     * then a fixed suffix ending in ".pdf", so period P gives "<dir>/P" followed by that suffix.
     * It stores the File in statementFile and returns it. A file with the same name from an
     * earlier download is deleted first. The method returns null only if checking or deleting
     * throws. The file itself is created later, by the FileOutputStream in saveStatement.
     */
    private File createStatementFile() {
        Context context = MyApp.getAppContext();
        File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String path = directory + File.separator + statementPeriod +  " - Acme statement.pdf";
        statementFile = new File(path);

        try {
            if (statementFile.exists()) {
                statementFile.delete();
                statementFile = new File(path);
            }
        } catch (Exception ex) {
            Log.e(logTag, "createNewStatementFile: ", ex);
            ex.printStackTrace();
            com.crashlytics.android.Crashlytics.logException(ex);
            return null;
        }


        return statementFile;
    }
}
