package com.cynetro.thoughtswithpics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/media-server/files through the media server stand-in for each test, and points the
 * app's media server setting at it.
 */
public abstract class MediaServerTestBase {

    static final File FILES = new File("stubs/media-server/files");
    HttpServer server;
    String address;

    @Before
    public void startServer() throws Exception {
        server = MediaServer.start(FILES, 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("media.server", address);
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("media.server");
        System.clearProperty("ad.config");
    }

    /** Runs the main looper until the condition holds, while OkHttp, AsyncTask and Glide work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
