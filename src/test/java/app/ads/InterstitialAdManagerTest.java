/*
 * Tests how InterstitialAdManager paces interstitials. The settings screen is opened under
 * Robolectric, and the test expects each creation of that screen to make one interstitial request.
 * Loaded ads are passed straight to the manager's load listener. The @Before method resets every
 * static field the manager and InterstitialHelper keep, because those fields outlive a single test
 * in one JVM. The Interstitial subclass counts show() calls and keeps the callback, so the test
 * can send a dismissal itself and then move the main looper's clock past the cooldown. The second
 * test reads the "Ads" log to check the order of primary and Alt unit requests, then checks the
 * helper ad path.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import in.renvomex.fromphoto.videomaker.act.Setting_Act;

/** Interstitial requests from the screens, their pacing and the single Alt fallback. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // A new shared manager replaces the one left by an earlier test; the unit ids set next are
        // the ones the second test reads back from the log.
        BannerAdManager.sharedInstance = new BannerAdManager(app);
        BannerAdManager.interstitialAdUnitId = "interstitial-unit";
        BannerAdManager.interstitialAdUnitIdAlt = "interstitial-unit-alt";
        // Counters and flags restart at their fresh-process values, otherwise a show or skip
        // counted by an earlier test would shift the pacing asserted below.
        InterstitialAdManager.shownOnce = false;
        InterstitialAdManager.showCount = 0;
        InterstitialAdManager.skipCount = 0;
        InterstitialAdManager.cooldownActive = false;
        InterstitialAdManager.loadFailed = false;
        InterstitialAdManager.reloadRequested = false;
        InterstitialAdManager.interstitialAd = null;
        InterstitialHelper.adLoadFailed = false;
        InterstitialHelper.interstitialAd = null;
    }

    /** An interstitial as the SDK would deliver it: show() reports the show to its callback. */
    static class Interstitial extends InterstitialAd {
        /**
         * Kept so closeAndWait can deliver the dismiss that the manager listens for.
         */
        FullScreenContentCallback callback;
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
            // Relies on the code under test having set its callback before calling show().
            callback.onAdShowedFullScreenContent();
        }
    }

    /** Opening settings asks for an interstitial ("Setting_oncreate"). */
    private Activity openSettings() {
        return Robolectric.buildActivity(Setting_Act.class).setup().get();
    }

    private Interstitial loaded(Activity activity) {
        Interstitial ad = new Interstitial();
        // Hands the ad to the manager as if loading had finished for this activity, bypassing the
        // load request.
        new InterstitialAdManager.InterstitialLoadListener(activity).onAdLoaded(ad);
        return ad;
    }

    private static void closeAndWait(Interstitial ad, long seconds) {
        ad.callback.onAdDismissedFullScreenContent();
        // Advancing the main looper clock lets work posted within that many seconds of the dismiss
        // run, such as the end of the cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theFirstRequestShowsThenEverySecondOutsideTheCooldownAtMostThree() {
        // Counting only requests that find an ad: the 1st shows, the 2nd is skipped, the 3rd comes
        // within 15 s of the dismiss and is held back, and the 4th shows. Then one is skipped and
        // one shows, and four more requests show nothing because three ads have been shown.
        Activity screen = openSettings();
        Interstitial first = loaded(screen);
        openSettings();
        assertEquals(1, first.shows);
        closeAndWait(first, 1);

        Interstitial second = loaded(screen);
        openSettings();
        // A show is always followed by one skipped request.
        assertEquals("a second request is skipped", 0, second.shows);
        openSettings();
        assertEquals("within 15 s of the dismiss", 0, second.shows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        openSettings();
        assertEquals(1, second.shows);
        // Waiting a full 15 s after this dismiss puts the next requests outside the cooldown, so
        // only the skip rule applies to the third ad.
        closeAndWait(second, 15);

        Interstitial third = loaded(screen);
        openSettings();
        openSettings();
        assertEquals(1, third.shows);
        closeAndWait(third, 15);

        Interstitial fourth = loaded(screen);
        // Four requests would include one the skip rule lets through; the asserted zero shows the
        // cap of three shows blocks it.
        for (int i = 0; i < 4; i++) {
            openSettings();
        }
        assertEquals("at most 3", 0, fourth.shows);
    }

    @Test
    public void aFailedLoadFallsBackOnceToAltAndTheHelperAdShowsThroughExitAdListener() {
        Activity screen = openSettings();
        // Drops the requests made while the settings screen was created, so only the two loads
        // below are counted.
        ShadowLog.clear();
        // The asserted order shows that the first call tried the primary unit and then Alt once,
        // and that the second call starts again from the primary unit rather than repeating Alt.
        InterstitialAdManager.loadInterstitial(screen);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAdManager.loadInterstitial(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // Each "Ads" log message ends with the requested unit id, after its last space.
        assertEquals(Arrays.asList("interstitial-unit", "interstitial-unit-alt", "interstitial-unit"),
                ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.substring(log.msg.lastIndexOf(' ') + 1))
                        .collect(Collectors.toList()));

        Interstitial helperAd = new Interstitial();
        // An ad loaded through ExitAdListener fills InterstitialHelper; the next settings request
        // must show it and set the manager's shownOnce flag.
        new ExitAdListener(screen).onAdLoaded(helperAd);
        openSettings();
        assertEquals(1, helperAd.shows);
        assertTrue(InterstitialAdManager.shownOnce);
    }
}
