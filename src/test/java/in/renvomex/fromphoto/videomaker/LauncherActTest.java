/*
 * Robolectric tests that launch LauncherAct, and Setting_Act from it, press their views, feed
 * permission and activity results by hand and step the lifecycle. They then check the next started
 * intent, the dialogs the activity keeps in public fields, toasts, and the counters stored in
 * default shared preferences. freshProcess clears ad state, the static notificationsAllowed flag
 * and those preferences before every test, because static fields and stored counters would
 * otherwise carry from one launch into the next. home builds the activity with or without storage
 * access. started skips the permission-request intents Robolectric records, so tests see the
 * screen that was actually opened. The in-app update tests swap the activity's manager for the
 * Play library's FakeAppUpdateManager and drive its download states.
 */
package in.renvomex.fromphoto.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.ads.RateAppDialog;
import app.listener2.UpdateSuccessListener;
import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.act.Setting_Act;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

/** The home screen's buttons, permissions, exit and rate dialogs, in-app update, settings. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActTest {
    /**
     * Both storage permissions, granted and denied together; grant arrays passed with them have
     * two entries, one per permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void freshProcess() {
        AdConfigServer.resetAdState(app);
        LauncherAct.notificationsAllowed = false;
        // commit rather than apply, so the clear is written before the next launch reads the
        // preferences.
        prefs.edit().clear().commit();
    }

    /**
     * Grants storage first when asked, since the launch itself checks access; setup() runs create,
     * start and resume and makes the view visible. The controller is returned so a test can later
     * pause, resume or stop the same instance.
     */
    private ActivityController<LauncherAct> home(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        return Robolectric.buildActivity(LauncherAct.class).setup();
    }

    /**
     * Robolectric records each permission request as a started intent with the REQUEST_PERMISSIONS
     * action, so those are drained first. Returns the target class name for an explicit intent,
     * the action for an implicit one, or null when nothing else was started; each call consumes
     * the intents it reads.
     */
    private static String started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadow.getNextStartedActivity();
        }
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    /**
     * Share buttons wrap their SEND intent in a chooser; the text sits on the wrapped intent under
     * EXTRA_INTENT, not on the chooser itself.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String storeLink() {
        return "https://play.google.com/store/apps/details?id=" + app.getPackageName();
    }

    @Test
    public void createVideoAsksForStorageThenClearsPicksAndOpensImageSelection() {
        LauncherAct launcher = home(false).get();
        ShadowActivity shadow = shadowOf(launcher);
        launcher.findViewById(R.id.btnCreateVideo).performClick();
        // Request code 1 belongs to the button's own request, while the launch asks with 1001 as
        // other tests check; nothing opens until access exists.
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertNull(started(shadow));

        shadowOf(app).grantPermissions(STORAGE);
        // A leftover pick, so the test can see the button empty the shared selection before it
        // opens the picker.
        AppController.instance.selectedImages.add(new ImageData());
        launcher.findViewById(R.id.btnCreateVideo).performClick();
        assertTrue(AppController.instance.selectedImages.isEmpty());
        assertEquals(ImageSelectionAct.class.getName(), started(shadow));
    }

    @Test
    public void myVideosOpensTheVideoFolder() {
        LauncherAct launcher = home(true).get();
        launcher.findViewById(R.id.btnViewVideo).performClick();
        assertEquals(VideoFolder.class.getName(), started(shadowOf(launcher)));
    }

    @Test
    public void shareSendsTheMessageAndStoreLink() {
        LauncherAct launcher = home(true).get();
        launcher.findViewById(R.id.share_app).performClick();
        // The exact share text: the message string, " : ☺", a line break and three spaces, then
        // the store link.
        assertEquals(app.getString(R.string.msg_share_app) + " : ☺\n   " + storeLink(),
                sharedText(shadowOf(launcher).getNextStartedActivity()));
    }

    @Test
    public void settingsShowsThePathRatesSharesOpensThePolicyAndGoesBack() {
        LauncherAct launcher = home(true).get();
        launcher.findViewById(R.id.seting).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Setting_Act.class.getName(), open.getComponent().getClassName());

        // Built from the recorded intent, the way the system would start it.
        Setting_Act settings = Robolectric.buildActivity(Setting_Act.class, open).setup().get();
        ShadowActivity shadow = shadowOf(settings);
        assertEquals(AppStorage.storageDir.getPath(), ((TextView) settings.findViewById(R.id.storage_path)).getText().toString());
        settings.findViewById(R.id.rate_App).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        // With checkActivities on, starting an intent that no installed activity handles throws
        // ActivityNotFoundException; no market app exists here, so the second rate tap takes the
        // toast path. It is switched off again so later starts are only recorded.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.rate_App).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);

        settings.findViewById(R.id.share_app).performClick();
        assertTrue(sharedText(shadow.getNextStartedActivity()).contains(storeLink()));
        settings.findViewById(R.id.privacy_App).performClick();
        Intent policy = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(app.getString(R.string.policy), policy.getDataString());

        // The toolbar's navigation icon is an ImageButton child; clicking each such child presses
        // it, which finishes the screen.
        Toolbar toolbar = settings.findViewById(R.id.too_rel);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void grantedStorageCreatesTheChannelAndThenPromptsForNotifications() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the prompt has a reason to appear once storage is granted.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<LauncherAct> controller = home(false);
        LauncherAct launcher = controller.get();
        assertEquals(1001, shadowOf(launcher).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED, here for both entries.
        launcher.onRequestPermissionsResult(1001, STORAGE, new int[]{0, 0});
        assertNotNull(notifications.getNotificationChannel("downloadID"));
        // Advances the main looper a second so delayed work posted after the grant has run before
        // the pause and resume that show the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        Dialog prompt = launcher.notificationDialog;
        assertTrue(prompt.isShowing());

        prompt.findViewById(R.id.lay_setting).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // Returning from the settings screen is simulated by pause and resume; the prompt's cancel
        // then closes the app.
        controller.pause().resume();
        launcher.notificationDialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void deniedStorageAsksAgainOrSendsToSettingsUntilGranted() {
        LauncherAct launcher = home(false).get();
        ShadowActivity shadow = shadowOf(launcher);
        // Kept to compare by identity, since a new request makes getLastRequestedPermission return
        // a different object.
        Object request = shadow.getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        // -1 is PERMISSION_DENIED; with the rationale flag true the activity asks again at once
        // and shows no dialog.
        launcher.onRequestPermissionsResult(1001, STORAGE, new int[]{-1, -1});
        // Arguments are evaluated left to right, so the old request is compared with the newly
        // fetched one, and the assignment keeps the new one for the next check.
        assertNotSame("rationale: asked again", request, request = shadow.getLastRequestedPermission());
        assertNull(launcher.permissionDialog);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // With the rationale flag false there is no new request, the same object as before, and
        // the settings dialog shows instead.
        launcher.onRequestPermissionsResult(1001, STORAGE, new int[]{-1, -1});
        assertSame(request, shadow.getLastRequestedPermission());
        assertTrue(launcher.permissionDialog.isShowing());
        launcher.permissionDialog.findViewById(R.id.lay_setting).performClick();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        // The settings screen is started for a result under 1001, which the test hands to
        // onActivityResult below.
        assertEquals(1001, settings.requestCode);

        // Still denied on return from settings, so a new request is made; once granted, the same
        // return creates the notification channel just as a direct grant does.
        launcher.onActivityResult(1001, 0, null);
        assertNotSame("back without access: asked again", request, shadow.getLastRequestedPermission());
        shadowOf(app).grantPermissions(STORAGE);
        launcher.onActivityResult(1001, 0, null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("downloadID"));

        // Access is revoked again and the rationale flag is still false, so the denial reopens the
        // settings dialog, whose cancel dismisses it and finishes the activity.
        shadowOf(app).denyPermissions(STORAGE);
        launcher.onRequestPermissionsResult(1001, STORAGE, new int[]{-1, -1});
        launcher.permissionDialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(launcher.permissionDialog.isShowing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aRunningRenderHandsOverToProgress() {
        ActivityManager.RunningServiceInfo render = new ActivityManager.RunningServiceInfo();
        // A running CreateVideoService in the service list makes the launch skip the home screen.
        render.service = new ComponentName(app, CreateVideoService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(render));
        LauncherAct launcher = home(true).get();
        assertEquals(ProgressAct.class.getName(), started(shadowOf(launcher)));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void backOpensTheExitDialogWhoseButtonsCloseRateAndExit() {
        LauncherAct launcher = home(true).get();
        launcher.onBackPressed();
        assertTrue(launcher.exitDialog.isShowing());
        // No only dismisses; the activity stays open.
        launcher.exitDialog.findViewById(R.id.no).performClick();
        assertFalse(launcher.exitDialog.isShowing());
        assertFalse(launcher.isFinishing());

        launcher.onBackPressed();
        // Rate us opens the store page and also dismisses the dialog.
        launcher.exitDialog.findViewById(R.id.rateus).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(launcher).getNextStartedActivity().getDataString());
        assertFalse(launcher.exitDialog.isShowing());

        launcher.onBackPressed();
        launcher.exitDialog.findViewById(R.id.yes).performClick();
        assertTrue(launcher.isFinishing());
    }

    /**
     * Each call is one more launch, since whether the rate dialog shows depends on the launch
     * counter. The latest dialog is taken and ShadowDialog reset so the next call cannot see it
     * again; returns null unless it is a showing RateAppDialog.
     */
    private RateAppDialog rateDialogAfterLaunch() {
        home(true);
        Dialog latest = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return latest instanceof RateAppDialog && latest.isShowing() ? (RateAppDialog) latest : null;
    }

    /**
     * A star counts as lit when its drawable was inflated from R.drawable.star.
     */
    private static boolean lit(ImageView star) {
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star;
    }

    @Test
    public void secondLaunchShowsTheRateDialogOnceWithStarsRateAndShare() {
        // On the first launch the counter "secondtime" goes to 1 and nothing is shown; the second
        // launch raises it to 2 and shows the dialog with three stars lit.
        assertNull(rateDialogAfterLaunch());
        assertEquals(1, prefs.getInt("secondtime", 0));
        RateAppDialog rate = rateDialogAfterLaunch();
        assertEquals(2, prefs.getInt("secondtime", 0));
        assertTrue(lit(rate.threeStarView) && !lit(rate.fourStarView));
        rate.fiveStarView.performClick();
        assertTrue(lit(rate.fiveStarView));
        rate.twoStarView.performClick();
        // Picking two stars after five unlights the third, so the lit stars follow the last pick
        // in either direction.
        assertTrue(lit(rate.twoStarView) && !lit(rate.threeStarView));

        rate.okButton.performClick();
        assertEquals(1, prefs.getInt("firsttimerate", 0));
        // The store intent was started on the application, so it is read from the application's
        // shadow rather than an activity's.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("Thanks for rating....", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
        assertNull("shown once", rateDialogAfterLaunch());

        // Puts the counter back one launch and clears the rated flag, so the next launch asks
        // again.
        prefs.edit().putInt("secondtime", 1).putInt("firsttimerate", 0).commit();
        rate = rateDialogAfterLaunch();
        rate.shareButton.performClick();
        assertTrue(sharedText(shadowOf(app).getNextStartedActivity()).endsWith(storeLink()));
        assertFalse(rate.isShowing());
        // Share left "firsttimerate" at 0, so only the counter needs rewinding for another prompt.
        prefs.edit().putInt("secondtime", 1).commit();
        rate = rateDialogAfterLaunch();
        rate.closeButton.performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void rateWithNoStoreAppShowsTheToastAndTheClosedDialogLetsGoOfItsWakeLock() {
        // The first launch shows nothing; the second brings the dialog.
        rateDialogAfterLaunch();
        RateAppDialog rate = rateDialogAfterLaunch();
        // The showing dialog holds a wake lock, which dismissing it must release.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // No market app resolves, so OK falls back to the toast.
        shadowOf(app).checkActivities(true);
        rate.okButton.performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aRatedUserIsNotAskedAndTheCounterStays() {
        // The counter is already past the first launch but the user has rated, so no dialog
        // appears and the launch leaves the counter at 1 instead of raising it.
        prefs.edit().putInt("secondtime", 1).putInt("firsttimerate", 1).commit();
        assertNull(rateDialogAfterLaunch());
        assertEquals(1, prefs.getInt("secondtime", 0));
    }

    /** The Play library's own fake, handed in through the manager field, with the activity's listeners on it. */
    private static FakeAppUpdateManager availableUpdate(LauncherAct launcher) {
        // Offers version code 2 as available. Replacing appUpdateManager and registering
        // installStateListener on the fake routes its install-state changes to the activity.
        // onSuccess is given the fake's info as if Play had answered, which starts the flow; the
        // user accepting and the download starting leave it mid-download for the caller.
        FakeAppUpdateManager play = new FakeAppUpdateManager(launcher);
        play.setUpdateAvailable(2);
        launcher.appUpdateManager = play;
        play.registerListener(launcher.installStateListener);
        new UpdateSuccessListener(launcher).onSuccess(play.getAppUpdateInfo().getResult());
        play.userAcceptsUpdate();
        play.downloadStarts();
        return play;
    }

    @Test
    public void anAvailableUpdateRunsTheFlexibleFlowAndRestartCompletesIt() throws Exception {
        LauncherAct launcher = home(true).get();
        // Before the swap, the manager built at launch is asked for update info; the test JVM has
        // no Play Store, so the task fails with ERROR_PLAY_STORE_NOT_FOUND.
        Task<AppUpdateInfo> offline = launcher.appUpdateManager.getAppUpdateInfo();
        // waitFor returns once the task has completed.
        AdConfigServer.waitFor(offline::isComplete);
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND, ((InstallException) offline.getException()).getErrorCode());

        FakeAppUpdateManager play = availableUpdate(launcher);
        // The offer made by UpdateSuccessListener was for the flexible flow.
        assertEquals(AppUpdateType.FLEXIBLE, (int) play.getTypeForUpdateInProgress());
        play.downloadCompletes();
        // Install-state callbacks land on the main looper; idling runs them so the snackbar gets
        // built.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = launcher.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("App Update Alomost done.", message.getText().toString());
        TextView restart = launcher.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(app.getResources().getColor(R.color.next_color), restart.getCurrentTextColor());
        // The snackbar action completes the update, which in the fake shows the install splash
        // screen.
        restart.performClick();
        assertTrue(play.isInstallSplashScreenVisible());
    }

    @Test
    public void theUpdateListenerIsRemovedOnStop() {
        ActivityController<LauncherAct> controller = home(true);
        FakeAppUpdateManager play = availableUpdate(controller.get());
        // After stop the listener is off the manager, so completing the download reaches nothing
        // and no snackbar view exists.
        controller.pause().stop();
        play.downloadCompletes();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().findViewById(com.google.android.material.R.id.snackbar_text));
    }
}
