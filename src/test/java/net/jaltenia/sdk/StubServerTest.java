package net.jaltenia.sdk;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import net.jaltenia.stub.StubServer;

/** Starts the stand-in server on a free port for the test class. */
public abstract class StubServerTest {

    protected static StubServer stub;
    protected static SDKClient client;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0, "token", "secret");
        client = new SDKClient(stub.url(), "token", "secret");
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }
}
