package in.renvomex.fromphoto.videomaker;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ads.BannerAdManager;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;

/**
 * Serves stubs/adconfig at the address of the app's ads_config_url setting (this machine);
 * config, when given, replaces the text of ads_config.json.
 */
final class AdConfigServer implements AutoCloseable {
    static final Path FOLDER = Paths.get("stubs", "adconfig");
    private final HttpServer server;

    AdConfigServer(Context context, String config) throws IOException {
        Uri url = Uri.parse(context.getString(R.string.ads_config_url));
        server = bind(new InetSocketAddress(url.getHost(), url.getPort()));
        server.createContext("/", exchange -> {
            Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring(1));
            byte[] body = config != null && file.endsWith("ads_config.json") ? config.getBytes(UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Another test run on this machine may hold the port for a while: wait for it. */
    private static HttpServer bind(InetSocketAddress address) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(address, 0);
            } catch (java.net.BindException e) {
                if (attempt == 300) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
    }

    static String config() throws IOException {
        return new String(Files.readAllBytes(FOLDER.resolve("ads_config.json")), UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Runs the main looper (and its clock, for layout passes) until the condition holds, for work that ends on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The ad state is static; each test starts from a fresh process's values. */
    static void resetAdState(Context context) {
        BannerAdManager.sharedInstance = new BannerAdManager(context);
        BannerAdManager.interstitialEnabled = "no";
        BannerAdManager.splashAdCreated = false;
        online_get_adid.moreapp_list = null;
        online_get_adid.isloaded_adsid = false;
    }
}
