/*
 * Tests the promo grid that HomeScreen fills from the promo host. Before each test an in-process
 * HTTP server on a free local port serves the ad list and a picture and counts every request, and
 * the promo.host property points the app at it. After each test the property is cleared and the
 * server stopped. Online, only eligible entries appear and a tap opens the store; offline, nothing
 * is requested and the grid gets no adapter.
 */
package com.garrovio.cutpastephoto.facecutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrovio.cutpastephoto.facecutout.colorpicker.AppState;

import com.garrovio.cutpastephoto.facecutoutEditor.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * The list has five entries, but only First and Second are expected to show, in list order.
     * The entry with another sloatid, the one for this app's own package and the one for the
     * package the test installs are all left out.
     */
    private static final String ADS = "["
            + "{\"name\":\"First\",\"image\":\"a.png\",\"url\":\"com.example.first\",\"sloatid\":19},"
            + "{\"name\":\"Other slot\",\"image\":\"a.png\",\"url\":\"com.example.other\",\"sloatid\":7},"
            + "{\"name\":\"This app\",\"image\":\"a.png\",\"url\":\"com.garrovio.cutpastephoto.facecutoutEditor\",\"sloatid\":19},"
            + "{\"name\":\"Installed\",\"image\":\"a.png\",\"url\":\"com.example.installed\",\"sloatid\":19},"
            + "{\"name\":\"Second\",\"image\":\"a.png\",\"url\":\"com.example.second\",\"sloatid\":19}]";

    private HttpServer server;
    /**
     * The counter is atomic because the server handles requests on its own threads while the test
     * reads the count on the main thread.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void servePromoHost() throws Exception {
        // The path is relative, so the tests must run with the project directory as the working
        // directory.
        final byte[] picture = Files.readAllBytes(Paths.get("stubs/promo-host/Adminpanel/image/frames.png"));
        // Port 0 lets the system choose a free port, which is read back below for the property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The list is returned only for the query adz; any other query gets an empty body.
        server.createContext("/Adminpanel/CategoryJson.php", exchange -> respond(exchange,
                "adz".equals(exchange.getRequestURI().getQuery()) ? ADS.getBytes(StandardCharsets.UTF_8) : new byte[0]));
        server.createContext("/Adminpanel/image/a.png", exchange -> respond(exchange, picture));
        server.start();
        System.setProperty("promo.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void respond(HttpExchange exchange, byte[] body) throws IOException {
        requests.incrementAndGet();
        // The length has to be sent before the body. An empty body gives 0, which HttpServer
        // treats as a chunked response.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        // Clearing the property lets Apps.launch in later tests set its own local address again.
        System.clearProperty("promo.host");
        server.stop(0);
    }

    @Test
    public void onlineTheGridShowsTheEligibleAppsWithTheirPicturesAndATapOpensTheStore() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // The package is installed before launch so that HomeScreen sees it when filtering the
        // list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        Activity home = Apps.launch().get();
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyler_grid_ads);
        // Both cards have to exist and each card's progress view has to be gone, meaning both
        // pictures have loaded. This happens only some time after launch returns.
        assertTrue(Apps.await(() -> grid.getChildCount() == 2
                && grid.getChildAt(0).findViewById(R.id.progress_view_ads).getVisibility() == View.GONE
                && grid.getChildAt(1).findViewById(R.id.progress_view_ads).getVisibility() == View.GONE));

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname_gridview_ads)).getText().toString());
        }
        assertEquals(Arrays.asList("First", "Second"), names);
        // Each card is the screen width divided by 3.5, truncated: a width of 1080 gives 308.
        assertEquals((int) (AppState.screenWidth / 3.5), grid.getChildAt(0).findViewById(R.id.card_view_ads_item).getWidth());

        grid.getChildAt(1).performClick();
        // Tapping a card opens the store page for that entry's url field.
        assertEquals(Uri.parse("market://details?id=com.example.second"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void offlineNothingIsFetchedAndTheGridStaysEmpty() throws Exception {
        Apps.goOffline();
        Activity home = Apps.launch().get();
        // A short real-time pause and an idle give any stray background request time to arrive
        // before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, requests.get());
        // No adapter at all shows the grid was never set up, rather than merely filled with
        // nothing.
        assertNull(((RecyclerView) home.findViewById(R.id.recyler_grid_ads)).getAdapter());
    }
}
