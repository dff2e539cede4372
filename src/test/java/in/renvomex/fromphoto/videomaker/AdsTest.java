/*
 * Runs the splash and home screens against a local HTTP server that serves the ad configuration.
 * It then checks which house ads fill the native and banner slots, where their clicks lead, and
 * which Google ad units are requested and retried. Ad state lives in static fields, so @Before
 * resets it and detaches app-open observers that earlier tests left on the process lifecycle.
 * Requested units are read back from the "Ads" log and click events from the "FirebaseAnalytics"
 * log. Most tests start from homeAfterSplash, which lets the splash fetch the config, drains what
 * it started and builds LauncherAct.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.BannerAdManager;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.Setting_Act;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;

/** House ads and Google ad requests on home, the app-open ads, the banner manager. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Same static reset as the other test classes, followed by the fields only these tests
        // depend on.
        AdConfigServer.resetAdState(app);
        // The rotation position starts at -1 here; the first test expects 0 after home has filled
        // both slots.
        BannerAdManager.adState = -1;
        // Both app-open classes observe the process lifecycle, so an instance kept from an earlier
        // test would still receive starts and skew the observer and request counts below.
        for (Object old : new Object[]{APp_opn_new.instance, Open_splashad.instance}) {
            if (old != null) {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) old);
            }
        }
        APp_opn_new.instance = null;
        APp_opn_new.appOpenAd = null;
        Open_splashad.isLoading = false;
        Open_splashad.loadFailed = false;
        // Granting storage permissions up front lets the screens' permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Ad units the stand-in SDK was asked for, in order. */
    private static List<String> requestedUnits() {
        // The unit id is the text after the last space of each log message.
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.substring(log.msg.lastIndexOf(' ') + 1))
                .collect(Collectors.toList());
    }

    private static long logged(String event) {
        // The trailing space in the prefix keeps a longer event name with the same start from
        // being counted.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(log -> log.msg.startsWith("logEvent: " + event + " ")).count();
    }

    /** The splash receives the configuration as in the app; then it is left (paused) and home opens. */
    private LauncherAct homeAfterSplash() throws Exception {
        // The splash is set up and then paused, and the test waits only for its configuration
        // fetch.
        Robolectric.buildActivity(SplashScreenAct.class).setup().pause();
        // The fetch finishes on another thread, so waitFor keeps running the main looper until the
        // flag is set.
        waitFor(() -> online_get_adid.isloaded_adsid);
        // Drains every activity the splash started, so later getNextStartedActivity calls see only
        // intents from home.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return Robolectric.buildActivity(LauncherAct.class).setup().get();
    }

    private void assertOpens(View view, int entry) {
        view.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened link must be the link of that entry in the list loaded from the config.
        assertEquals(online_get_adid.moreapp_list.get(entry).getAppLink(), open.getDataString());
    }

    @Test
    public void houseNativeAndBannerShowTheNextEntriesWrappingAndOpenTheirLinks() throws Exception {
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            homeAfterSplash();
            // The asserts below expect this second home's native slot on entry 2 and its banner
            // wrapped to entry 0 of the three-entry list, with the rotation position left at 0.
            LauncherAct home = Robolectric.buildActivity(LauncherAct.class).setup().get();
            ViewGroup nativeSlot = home.findViewById(R.id.fl_adplaceholder);
            ViewGroup banner = home.findViewById(R.id.ll_banner);
            ImageView media = nativeSlot.findViewById(R.id.ad_media);
            // Images load on other threads, so the texts are checked only after every icon and the
            // media are set.
            waitFor(() -> media.getDrawable() != null && ((ImageView) nativeSlot.findViewById(R.id.ad_app_icon)).getDrawable() != null
                    && ((ImageView) banner.findViewById(R.id.app_icon)).getDrawable() != null);
            assertEquals("Purple Music", ((TextView) nativeSlot.findViewById(R.id.ad_headline)).getText().toString());
            assertEquals("Play the songs on your phone.", ((TextView) nativeSlot.findViewById(R.id.ad_body)).getText().toString());
            assertEquals("Install", ((TextView) nativeSlot.findViewById(R.id.ad_call_to_action)).getText().toString());
            assertEquals("wraps to the first entry", "Green Notes", ((TextView) banner.findViewById(R.id.app_title)).getText().toString());
            assertEquals(0, BannerAdManager.adState);

            // The call to action, the ad frame and the media all open entry 2, and each of these
            // three clicks logs one moreapp_Native_click event.
            assertOpens(nativeSlot.findViewById(R.id.ad_call_to_action), 2);
            assertOpens(nativeSlot.findViewById(R.id.view_ad), 2);
            assertOpens(media, 2);
            assertEquals(3, logged("moreapp_Native_click"));
            // The banner's first child and its action button both open entry 0.
            assertOpens(banner.getChildAt(0), 0);
            assertOpens(banner.findViewById(R.id.button_action), 0);
        }
    }

    @Test
    public void aHouseAdLinkWithNoAppToOpenItLeavesHomeOpen() throws Exception {
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            LauncherAct home = homeAfterSplash();
            // Makes starting an activity that nothing can handle throw, as on a device; the click
            // must absorb that and keep home open.
            shadowOf(app).checkActivities(true);
            home.findViewById(R.id.fl_adplaceholder).findViewById(R.id.ad_call_to_action).performClick();
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void aShorterListFromALaterSplashStartsTheRotationOver() throws Exception {
        // Removes the JSON object holding Purple Music together with its leading comma, leaving
        // two entries.
        String twoApps = AdConfigServer.config().replaceFirst(",\\s*\\{[^{}]*Purple Music[^{}]*\\}", "");
        try (AdConfigServer ignored = new AdConfigServer(app, twoApps)) {
            // A stored position of 2 is past the end of the two-entry list, so the native ad must
            // start over at entry 0, Green Notes.
            BannerAdManager.adState = 2;
            LauncherAct home = homeAfterSplash();
            assertEquals(2, online_get_adid.moreapp_list.size());
            assertEquals("Green Notes", ((TextView) home.findViewById(R.id.fl_adplaceholder).findViewById(R.id.ad_headline)).getText().toString());
        }
    }

    @Test
    public void anyOtherAdsEnabledValueHidesTheBannerFrame() throws Exception {
        // Any adsEnabled value other than "yes" must hide the frm frame; "off" is one such value.
        try (AdConfigServer ignored = new AdConfigServer(app, AdConfigServer.config().replace("\"adsEnabled\": \"yes\"", "\"adsEnabled\": \"off\""))) {
            LauncherAct home = homeAfterSplash();
            assertEquals(View.GONE, home.findViewById(R.id.frm).getVisibility());
        }
    }

    @Test
    public void googleBannerAndNativeAreRequestedRetriedOnceWithAltThenTheHouseAdsStay() throws Exception {
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            LauncherAct home = homeAfterSplash();
            // Lets work posted on the main looper within one second run before the requests are
            // counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            List<String> units = requestedUnits();
            for (String unit : new String[]{"native-unit", "native-unit-alt", "banner-unit", "banner-unit-alt"}) {
                // Each of the four units is requested exactly once, so the Alt retry happens a
                // single time and does not loop.
                assertEquals(unit, 1, units.stream().filter(unit::equals).count());
            }
            assertTrue(units.indexOf("native-unit") < units.indexOf("native-unit-alt"));
            assertTrue(units.indexOf("banner-unit") < units.indexOf("banner-unit-alt"));
            ViewGroup nativeSlot = home.findViewById(R.id.fl_adplaceholder);
            // With the Google requests done, the house ads remain: Green Notes in the native slot
            // and Orange Timer as the banner title.
            assertEquals("Green Notes", ((TextView) nativeSlot.findViewById(R.id.ad_headline)).getText().toString());
            assertEquals("Orange Timer", ((TextView) home.findViewById(R.id.app_title)).getText().toString());
        }
    }

    /**
     * Robolectric creates no manifest provider at start, so ProcessLifecycleOwner reports no process
     * start: the test delivers it to the app's observers (the ON_START methods).
     */
    @Test
    public void aFailedSplashAppOpenLoadSendsTheSplashHomeAndLoadsOncePerProcess() {
        // No AdConfigServer is opened in this test.
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        Open_splashad splashAd = Open_splashad.instance;
        String unit = BannerAdManager.splashAppOpenAdUnitId;
        // Calling the ON_START method by hand starts the splash app-open load.
        splashAd.onMoveToForeground();
        // 3.6 s of looper time: the failed load must send the splash home before its 10 s timer,
        // which the uptime check confirms has not been reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertTrue("before the 10 s timer", SystemClock.uptimeMillis() < 10000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(LauncherAct.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second splash in the same process must reuse the Open_splashad instance and make no
        // second request for the splash unit.
        Robolectric.buildActivity(SplashScreenAct.class).setup();
        assertSame(splashAd, Open_splashad.instance);
        // Across the whole log, the splash unit was requested exactly once.
        assertEquals(Arrays.asList(unit), requestedUnits().stream().filter(unit::equals).collect(Collectors.toList()));
    }

    /** An app-open ad as the SDK would deliver it; show() calls the callback set on it before. */
    static class AppOpenAdShown extends AppOpenAd {
        FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            callback.onAdShowedFullScreenContent();
        }
    }

    @Test
    public void resumeAppOpenHasOneObserverLoadsWhenNoneIsCachedAndShowsWithItsCallback() {
        // The cast exposes the observer count, which shows how many observers the screens add.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int observers = process.getObserverCount();
        Robolectric.buildActivity(LauncherAct.class).setup();
        APp_opn_new resume = APp_opn_new.instance;
        // A second home screen must keep the same APp_opn_new instance and add no observer, so the
        // count rises by exactly one in total.
        Robolectric.buildActivity(LauncherAct.class).setup();
        assertSame(resume, APp_opn_new.instance);
        assertEquals(observers + 1, process.getObserverCount());

        String unit = BannerAdManager.resumeAppOpenAdUnitId;
        // With no ad cached, this start must trigger one load of the resume unit.
        resume.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no ad cached: loads", 1, requestedUnits().stream().filter(unit::equals).count());
        AppOpenAdShown ad = new AppOpenAdShown();
        // Handing the ad to the load callback caches it, so the next start shows it and sets
        // isShowingAd.
        resume.loadCallback.onAdLoaded(ad);
        resume.onStart();
        assertTrue(APp_opn_new.isShowingAd);
        // A dismissal through the callback that the app set starts the next load, which is the
        // second request counted below.
        ad.callback.onAdDismissedFullScreenContent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dismissed: loads the next", 2, requestedUnits().stream().filter(unit::equals).count());
    }

    @Test
    public void settingsLoadsTheMediumRectangleWithOneFallbackAndProgressAttachesIt() throws Exception {
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            homeAfterSplash();
            // Drops the requests of splash and home, so only those of the settings screen are
            // counted.
            ShadowLog.clear();
            Setting_Act settings = Robolectric.buildActivity(Setting_Act.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> once = Arrays.asList("banner-unit", "banner-unit-alt");
            assertEquals(once, requestedUnits().stream().filter(unit -> unit.startsWith("banner")).collect(Collectors.toList()));
            // Asks again for the medumrect slot with the secondary unit; the banner requests must
            // stay the same two.
            BannerAdManager.sharedInstance.loadBanner(BannerAdManager.secondaryBannerAdUnitId, settings.findViewById(R.id.medumrect));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no third request", once, requestedUnits().stream().filter(unit -> unit.startsWith("banner")).collect(Collectors.toList()));

            LinearLayout progressSlot = new LinearLayout(app);
            // attachBanner must place an AdView in any container, here a new layout standing for
            // the progress screen's slot.
            BannerAdManager.sharedInstance.attachBanner(progressSlot);
            assertTrue(progressSlot.getChildAt(0) instanceof AdView);
        }
    }
}
