/*
 * Starts one stub server for each test class on a free port and builds a client with the same
 * token and secret. Both are kept in static fields that all tests of a subclass share, and the
 * server is stopped after the class's last test.
 */
package net.jaltenia.sdk;

import static org.junit.Assert.assertThrows;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;

import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.stub.StubServer;

/** Starts the stand-in server on a free port for each test class. */
public abstract class StubServerTest {

    protected static StubServer stub;
    protected static SDKClient client;

    @BeforeClass
    public static void startStub() throws Exception {
        // Port 0 lets the system choose the port, so the client has to be built after start,
        // because url() reads the bound port.
        stub = StubServer.start(0, "token", "secret");
        client = new SDKClient(stub.url(), "token", "secret");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** The code of the PrivateAppException that the call throws. */
    static int codeOf(ThrowingRunnable call) {
        return assertThrows(PrivateAppException.class, call).getCode();
    }
}
