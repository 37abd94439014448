/*
 * Delivers a File on success, or an error message on failure.
 */
package za.co.jalnonex.thanku.api;

import java.io.File;

public interface FileDownloadCallback {
    void onFile(File file);

    void onError(String errorMessage);
}
