/*
 * Shows the progress of a video render and hands off to the player when it finishes. The render
 * side reports through the ProgressListener callbacks that this activity registers on the shared
 * AppController in onResume and clears in onStop. setProgress covers preparation and setScale
 * covers creation, and both feed one 0..100 scale on the loader, label and download view. setTitle
 * delivers the output path and opens the player at once, or on the next onResume if the screen is
 * paused. The static flags carry this state between callbacks and lifecycle events, and onCreate
 * resets them for each run.
 */
package in.renvomex.fromphoto.videomaker.act;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import common.analytics.AnalyticsLogger;

import app.ads.InterstitialAdManager;
import app.ads.ProgressListener;
import app.ads.BannerAdManager;
import app.util.AppStorage;
import app.util.ClipRevealReflector;
import app.videolist.VideoListAdapter;

import in.renvomex.fromphoto.videomaker.APp_opn_new;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;
import in.renvomex.fromphoto.videomaker.video_view.FreshDownloadView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProgressAct extends Activity implements ProgressListener {
    /**
     * Set by openVideoPlayer and reset in onCreate; it stops onResume from launching the player a
     * second time.
     */
    public static boolean videoPlayLaunched;
    /**
     * Set once setTitle reports a finished video; the exit dialog cancels the renderer only while
     * this is false.
     */
    public static boolean videoCreated;
    /**
     * Kept in step with onPause/onResume so setTitle can defer the launch while the screen is not
     * in front.
     */
    public static boolean activityPaused;
    /**
     * Marks a finished video whose player has not been opened yet; onResume opens the player when
     * it finds this set.
     */
    public static boolean launchPending;
    /**
     * Static and not assigned here, so the exit path checks it for null before stopping the
     * service.
     */
    public static CreateVideoService videoService;
    public CircularFillableLoaders circularLoader;
    public FreshDownloadView downloadView;
    public LinearLayout mediumRectLayout;
    public TextView progressText;
    public AlertDialog exitDialog;
    /**
     * Path of the finished video, passed to the player as EXTRA_TEXT.
     */
    public String outputPath;
    public AppController appController;

    @Override
    public void setProgress(final float progress) {
        // The loader is assigned in onCreate, so callbacks arriving before that are dropped;
        // runOnUiThread makes the views update on the UI thread whichever thread calls in.
        if (this.circularLoader != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Preparing maps the incoming 0..100 onto the first quarter of the bar, e.g.
                    // progress 60 gives 15. The cast truncates, so progress 99 gives 24.
                    int percent = (int) ((progress * 25.0f) / 100.0f);
                    circularLoader.setProgress(percent);
                    progressText.setText(String.format("Preparing Video %02d%%", new Object[]{Integer.valueOf(percent)}));
                    // The download view takes a fraction, so percent 15 becomes 0.15.
                    downloadView.setProgressInternal(((float) percent) / 100.0f);
                }
            });
        }
    }

    @Override
    public void setTitle(final String outputVideoPath) {
        // Despite its name this callback receives the output path and signals completion. The
        // flags are set before the pause check so that a deferred launch can still happen from
        // onResume.
        videoCreated = true;
        outputPath = outputVideoPath;
        launchPending = true;
        // A finished render can no longer be abandoned, so an open exit dialog is closed.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(ProgressAct.this, "Video create successfully..", Toast.LENGTH_SHORT).show();
            }
        });
        // While paused, launchPending stays true and onResume opens the player instead.
        if (!isFinishing() && !activityPaused) {
            openVideoPlayer();
        }
        AnalyticsLogger.logEvent(AppController.analytics, "Progress_onProgressFinish", "Progress_onProgressFinish");
    }

    @Override
    public void setScale(final float progress) {
        if (this.circularLoader != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Creating maps 0..100 onto the remaining 25..100, so the loader and the bar
                    // continue from where preparing stopped, e.g. progress 40 gives 55.
                    int percent = (int) (((progress * 75.0f) / 100.0f) + 25.0f);
                    circularLoader.setProgress(percent);
                    progressText.setText(String.format("Creating Video %02d%%", new Object[]{Integer.valueOf(percent)}));
                    downloadView.setProgressInternal(((float) percent) / 100.0f);
                }
            });
        }
    }

    /**
     * Starts the player with the output path, trying a clip-reveal animation from the loader, and
     * then finishes this screen.
     */
    public void openVideoPlayer() {
        ActivityOptions makeCustomAnimation;
        ActivityOptions activityOptions = null;
        APp_opn_new.isShowingAd = false;
        VideoListAdapter.videoOpened = false;
        videoPlayLaunched = true;
        Intent intent = new Intent(this, VideoPlayAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("android.intent.extra.TEXT", this.outputPath);
        // The loader is the animation source and its measured size gives the reveal bounds, so
        // this needs onCreate to have run.
        View view = this.circularLoader;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = view.getContext();
        Bundle bundle = null;
        try {
            if (ClipRevealReflector.clipRevealMethod != null) {
                try {
                    Object[] objArr = {view, 0, 0, Integer.valueOf(view.getMeasuredWidth()), Integer.valueOf(view.getMeasuredHeight())};
                    Method method = ClipRevealReflector.clipRevealMethod;
                    activityOptions = (ActivityOptions) method.invoke(null, objArr);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failed reflective call clears the cached method, so later launches skip
                    // reflection.
                    ClipRevealReflector.clipRevealMethod = null;
                }
            }
            // Below Lollipop a scale-up animation replaces any reveal options; a null bundle
            // simply starts the player without custom animation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                activityOptions = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                if (activityOptions != null) {
                    bundle = activityOptions.toBundle();
                }
            } else if (activityOptions != null) {
                bundle = activityOptions.toBundle();
            }
            if (activityOptions == null && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                makeCustomAnimation = ActivityOptions.makeCustomAnimation(context, R.anim.task_open_enter, R.anim.no_anim);
            }
        } catch (SecurityException e) {
            // On a SecurityException the screen closes without starting the player.
            finish();
            return;
        }
        context.startActivity(intent, bundle);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; it shows a confirmation dialog, and only "Yes" leaves the
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setCancelable(true);
        builder.setMessage("This process is Background Running \n Are you sure want to Exit");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                exitDialog.dismiss();
                APp_opn_new.isShowingAd = false;
                // Clearing the shared selection and setting renderCancelled leaves the next
                // project starting empty.
                appController.selectedImages.clear();
                AppController.renderCancelled = true;
                ((NotificationManager) getSystemService("notification")).cancel(1001);
                AnalyticsLogger.logEvent(AppController.analytics, "Progress_onback", "Progress_onback");
                InterstitialAdManager.showInterstitial(ProgressAct.this, "Progress_onback");
                startActivity(new Intent(ProgressAct.this, LauncherAct.class));
                // The renderer is cancelled and the listener cleared only while the video is
                // unfinished; the service is stopped in either case.
                if (!videoCreated) {
                    if (videoService != null) {
                        videoService.stopSelf();
                        videoService.cancle_renderer();
                    }
                    appController.progressListener = null;
                }
                stopService(new Intent(ProgressAct.this, CreateVideoService.class));
                finish();
            }
        };
        builder.setPositiveButton("Yes", onClickListener);
        builder.setNegativeButton("NO", null);
        // Kept in a field so setTitle can dismiss it when the render completes.
        this.exitDialog = builder.create();
        this.exitDialog.show();
        // AlertDialog buttons exist only after show(), so their colours are set afterwards.
        this.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.next_color));
        this.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_progress);
        // The download folder under the app storage directory is created if it is absent.
        LauncherAct.downloadDir = new File(AppStorage.storageDir, "Download Song");
        if (!LauncherAct.downloadDir.exists()) {
            LauncherAct.downloadDir.mkdirs();
        }
        // Static flags survive earlier instances, so each new run clears them here.
        APp_opn_new.isShowingAd = true;
        videoCreated = false;
        videoPlayLaunched = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        this.downloadView = (FreshDownloadView) findViewById(R.id.freshDownloadView1);
        this.circularLoader = (CircularFillableLoaders) findViewById(R.id.circularProgress);
        this.progressText = (TextView) findViewById(R.id.tvProgress);
        launchPending = false;
        // Keeps the display awake while the render progresses.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.appController = AppController.instance;
        this.mediumRectLayout = (LinearLayout) findViewById(R.id.medumrect);
        AnalyticsLogger.logEvent(AppController.analytics, "Progress_oncreate", "Progress_oncreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        activityPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityPaused = false;
        // Registering here and clearing in onStop means progress is delivered only while the
        // screen is visible.
        this.appController.progressListener = this;
        BannerAdManager.sharedInstance.attachBanner(this.mediumRectLayout);
        BannerAdManager.sharedInstance.loadBanner(BannerAdManager.secondaryBannerAdUnitId, this.mediumRectLayout);
        AnalyticsLogger.logEvent(AppController.analytics, "Progress_onresume", "Progress_onresume");
        // Picks up a completion that arrived while paused; videoPlayLaunched prevents a second
        // launch.
        if (launchPending && !isFinishing() && !activityPaused && !videoPlayLaunched) {
            openVideoPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.appController.progressListener = null;
        // If the render service is still running when the screen stops, the activity closes
        // instead of waiting in the background.
        if (AppController.isServiceRunning(ProgressAct.this, CreateVideoService.class)) {
            finish();
        }
        AnalyticsLogger.logEvent(AppController.analytics, "Progress_onStop", "Progress_onStop");
    }
}
