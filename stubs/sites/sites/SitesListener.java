/*
 * Brings the sites stand-in up before a test run and takes it down after it (surefire's listener).
 */
package sites;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class SitesListener extends RunListener {
    private final SitesServer server = new SitesServer();

    @Override
    public void testRunStarted(Description description) throws Exception {
        server.start();
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
