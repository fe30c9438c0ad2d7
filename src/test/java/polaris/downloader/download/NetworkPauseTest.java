/*
 * Runs downloads from a RangeServer while driving the shadow ConnectivityManager and
 * CONNECTIVITY_ACTION broadcasts. NetworkStateDispatcher is started and DownloadManager2 is added
 * as its listener. downloadThenLoseNetwork holds the response after 60,000 bytes, reports no
 * network, cuts the connection and expects status 4 with reason 12. The tests then connect Wi-Fi
 * or mobile data and check whether the download resumes with one Range request or stays at status
 * 4 with none.
 */
package polaris.downloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import polaris.downloader.download.network.NetworkStateDispatcher;
import polaris.downloader.utils.HandlerManager;

/** Losing the network pauses a running download; Wi-Fi's return resumes it, also with Wi-Fi-only on, mobile data's not then; joining Wi-Fi pauses nothing. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPauseTest {
    private RangeServer server;
    private Context context;
    private ShadowConnectivityManager connectivity;
    private File dir;
    private final Engine.Recorder recorder = new Engine.Recorder();

    @Before
    public void setUp() throws Exception {
        server = new RangeServer(300_000);
        context = Engine.start();
        dir = Engine.folder(context);
        DownloadManager2.getInstance().addListener(recorder);
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // as HomeDataManager.init wires it
        NetworkStateDispatcher.getInstance().start(context, HandlerManager.getHandler(0));
        NetworkStateDispatcher.getInstance().addListener(DownloadManager2.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long downloadThenLoseNetwork(String name) {
        // The server stops sending after 60,000 of the 300,000 bytes and waits there for drop, so
        // the part file stops growing at a known size.
        server.holdAfter = 60_000;
        long id = Engine.enqueue(recorder, server.url(name), dir, name);
        File part = new File(dir, name + ".downloadpart");
        Engine.waitFor(() -> part.length() >= 60_000, 20000);

        // The active network is cleared and mobile marked disconnected before the broadcast, so
        // whatever reads ConnectivityManager on receipt sees the new state.
        connectivity.setActiveNetworkInfo(null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The network change is broadcast before the held connection is cut.
        server.drop();
        Engine.waitFor(() -> recorder.status(id) == 4, 20000);
        // The pause must carry reason 12; a pause recorded with any other reason fails here.
        assertEquals(12, (int) recorder.reason.get(id));
        return id;
    }

    /**
     * Marks type as connected both in its own slot and as the active network, then broadcasts the
     * change.
     */
    private void connect(int type) {
        NetworkInfo info = network(type, true);
        connectivity.setNetworkInfo(type, info);
        connectivity.setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void lostNetworkPausesAndItsReturnResumes() throws Exception {
        // Wi-Fi-only is on, and the return of Wi-Fi must still resume the download.
        DownloadManager2.getInstance().settings.setDownloadOnlyWifi(true);
        long id = downloadThenLoseNetwork("n.bin");

        connect(ConnectivityManager.TYPE_WIFI);
        Engine.waitFor(() -> recorder.status(id) == 8, 20000);
        // Exactly one ranged request, the resume, and a complete file show the two parts joined
        // correctly.
        assertEquals(1, server.ranges.size());
        assertArrayEquals(server.data, Files.readAllBytes(new File(dir, "n.bin").toPath()));
    }

    @Test
    public void joiningWifiFromMobileDataKeepsThemRunning() throws Exception {
        // Mobile data is active from the start, and Wi-Fi-only is left as set by the fresh engine.
        connect(ConnectivityManager.TYPE_MOBILE);
        // 4096-byte slices 10 ms apart make the 300,000 bytes take 74 slices, about 0.74 s.
        server.chunk = 4096;
        server.pause = 10;
        long id = Engine.enqueue(recorder, server.url("j.bin"), dir, "j.bin");
        File part = new File(dir, "j.bin.downloadpart");
        Engine.waitFor(() -> part.length() > 40_000, 20000);

        // Mobile is marked down and Wi-Fi made active, with one broadcast between them. No ranged
        // request afterwards shows the first connection was never restarted.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        connect(ConnectivityManager.TYPE_WIFI);
        Engine.waitFor(() -> recorder.status(id) == 8, 20000);
        assertTrue(server.ranges.isEmpty());
    }

    @Test
    public void wifiOnlyKeepsThemPausedOnMobileData() throws Exception {
        DownloadManager2.getInstance().settings.setDownloadOnlyWifi(true);
        long id = downloadThenLoseNetwork("w.bin");

        connect(ConnectivityManager.TYPE_MOBILE);
        // Gives the engine 1.5 s of real time, with the looper clock moving, to react to mobile
        // data before the checks.
        long end = System.currentTimeMillis() + 1500;
        Engine.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertEquals(4, recorder.status(id));
        assertTrue(server.ranges.isEmpty());
    }
}
