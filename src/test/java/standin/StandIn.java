/*
 * A JUnit rule that wraps each test, starting a StandInServer before it and stopping the server
 * after it.
 */
package standin;

import org.junit.rules.ExternalResource;

import app.client.HttpClientImpl;

/** A test's stand-in server: started before each test, the app's server setting pointed at it, stopped after. */
public final class StandIn extends ExternalResource {

    /**
     * This stays null until before() runs.
     */
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start();
        System.setProperty(HttpClientImpl.SERVER_SETTING, server.base());
    }

    @Override
    protected void after() {
        // The property is JVM-wide, so it is cleared here to keep this server's address from
        // reaching the next test.
        System.clearProperty(HttpClientImpl.SERVER_SETTING);
        server.stop();
    }
}
