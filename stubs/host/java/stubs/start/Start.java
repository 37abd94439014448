package stubs.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start. The app is hosted by Robolectric here, so this runs the host's part and no more:
 * {@link StartHost} registers the key-store stand-in, starts the backend stand-in on a loopback
 * port and points the app at it, creates the application, launches the manifest's launcher
 * activity as Android does, advances the looper until the next screen shows, prints it and saves
 * a screenshot under target/.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartHost.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
