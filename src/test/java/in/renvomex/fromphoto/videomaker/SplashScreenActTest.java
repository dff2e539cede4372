/*
 * Robolectric tests for the splash screen, driven by the main looper's fake clock. Each test
 * starts from ad state reset by AdConfigServer.resetAdState. It builds SplashScreenAct through an
 * ActivityController and advances the looper to fire the activity's delayed steps. Tests that need
 * the remote ad configuration keep an AdConfigServer open while the splash starts, and block until
 * online_get_adid.isloaded_adsid turns true. Results are read from static fields of
 * online_get_adid and BannerAdManager, from default shared preferences, from the activity's
 * dialogs and network callback, and from the activity intents that Robolectric records.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.BannerAdManager;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The ad fields are static and outlive a single test, so they are reset before each one.
        AdConfigServer.resetAdState(app);
    }

    private static void idleFor(long millis) {
        // Runs every task posted to the main looper within the next millis of fake time; the
        // splash's delayed navigation only fires through calls like this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String startedComponent(SplashScreenAct splash) {
        // getNextStartedActivity removes the intent it returns, so a second call gives null unless
        // another activity was started; the "home opens once" check relies on this.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** Starts the splash with the configuration served and waits until it is applied. */
    private ActivityController<SplashScreenAct> startLoaded(String config) throws Exception {
        // The server closes when this method returns, which happens only after waitFor has seen
        // the loaded flag, so later steps of a test run with no server.
        try (AdConfigServer ignored = new AdConfigServer(app, config)) {
            ActivityController<SplashScreenAct> splash = Robolectric.buildActivity(SplashScreenAct.class).setup();
            waitFor(() -> online_get_adid.isloaded_adsid);
            return splash;
        }
    }

    @Test
    public void splashLoadsTheConfigurationAndOpensHomeOnce() throws Exception {
        SplashScreenAct splash = startLoaded(null).get();
        assertEquals(3, online_get_adid.moreapp_list.size());
        assertEquals("yes", BannerAdManager.adsEnabled);
        assertEquals("interstitial-unit", BannerAdManager.interstitialAdUnitId);
        assertEquals("native-banner-unit-alt", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("VM_google_native_banner_extra", ""));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firsttime_load", false));

        // Ten seconds of looper time lets the splash timer run out; it must then start LauncherAct
        // exactly once and finish itself.
        idleFor(10000);
        assertEquals(LauncherAct.class.getName(), startedComponent(splash));
        assertNull("home opens once", startedComponent(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nextStartRestoresTheSavedIds() throws Exception {
        startLoaded(null);
        // The ids are blanked in memory so that the second start can only get them back from what
        // the first start stored.
        BannerAdManager.interstitialAdUnitId = "";
        BannerAdManager.nativeBannerAdUnitIdAlt = "";

        // No server is open for this start, so the expected ids must come from the values saved
        // earlier.
        Robolectric.buildActivity(SplashScreenAct.class).setup();
        assertEquals("interstitial-unit", BannerAdManager.interstitialAdUnitId);
        assertEquals("native-banner-unit-alt", BannerAdManager.nativeBannerAdUnitIdAlt);
    }

    @Test
    public void forcedUpdateShowsTheUpdateDialogInsteadOfHome() throws Exception {
        // Starts from the served configuration with interstitialEnabled switched to yes, which
        // this test expects to force the update dialog in place of home.
        String config = AdConfigServer.config().replace("\"interstitialEnabled\": \"no\"", "\"interstitialEnabled\": \"yes\"");
        SplashScreenAct splash = startLoaded(config).get();
        idleFor(10000);

        assertTrue(online_get_adid.updateAppDialog.isShowing());
        assertNull(startedComponent(splash));
        online_get_adid.updateAppDialog.findViewById(R.id.btn_update).performClick();
        assertFalse(online_get_adid.updateAppDialog.isShowing());
        // The store intent is recorded on the application, not on the splash activity.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void offlineDialogOpensSettingsRetriesAndClosesWhenTheNetworkReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Keeps the current network info so it can be restored later, then reports no active
        // network so that the splash opens its internet dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<SplashScreenAct> controller = Robolectric.buildActivity(SplashScreenAct.class).setup();
        SplashScreenAct splash = controller.get();
        assertTrue(splash.internetDialog.isShowing());

        splash.internetDialog.findViewById(R.id.btn_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        // Pausing and resuming stands for coming back from the settings screen; while still
        // offline the dialog must show again.
        controller.pause().resume();
        assertTrue("shown again on return", splash.internetDialog.isShowing());
        splash.internetDialog.findViewById(R.id.btn_data).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        controller.pause().resume();

        // Closing the dialog schedules a retry; after 3 s of looper time, still offline, the
        // dialog is back.
        splash.internetDialog.findViewById(R.id.closebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.internetDialog.isShowing());
        idleFor(3000);
        assertTrue("still offline: the retry shows it again", splash.internetDialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The test restores the network and calls the registered callback's onAvailable itself,
        // then expects the dialog to close and home to open.
        splash.networkCallback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.internetDialog.isShowing());
        idleFor(10000);
        assertEquals(LauncherAct.class.getName(), startedComponent(splash));
    }

    @Test
    public void settingsThatCannotOpenStillLeaveTheRetryAndHomeToTheDismissListener() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With checkActivities on, startActivity throws when no activity matches the intent, so
        // the settings buttons fail and the splash shows its toast.
        shadowOf(app).checkActivities(true);
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();

        splash.internetDialog.findViewById(R.id.btn_wifi).performClick();
        assertEquals("It cannot open settings!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(3000);
        assertTrue("still offline: the retry shows it again", splash.internetDialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The network is back, so the failing data button still dismisses the dialog and the
        // dismiss listener leads on to home.
        splash.internetDialog.findViewById(R.id.btn_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(10000);
        assertEquals(LauncherAct.class.getName(), startedComponent(splash));
    }

    @Test
    public void pauseStopsTheTimerAndResumePostsItAgain() {
        ActivityController<SplashScreenAct> controller = Robolectric.buildActivity(SplashScreenAct.class).setup();
        // While paused, 15 s passes with no navigation; resume posts the timer again and home
        // opens 10 s later.
        controller.pause();
        idleFor(15000);
        assertNull(startedComponent(controller.get()));

        controller.resume();
        idleFor(10000);
        assertEquals(LauncherAct.class.getName(), startedComponent(controller.get()));
    }

    @Test
    public void theSplashGoneHomeNoLongerHoldsItsNetworkCallback() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<SplashScreenAct> controller = Robolectric.buildActivity(SplashScreenAct.class).setup();
        // The callback is registered during setup and must be unregistered by the time the
        // destroyed splash has gone home.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().contains(controller.get().networkCallback));
        idleFor(10000);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(shadowOf(connectivity).getNetworkCallbacks().contains(controller.get().networkCallback));
    }
}
