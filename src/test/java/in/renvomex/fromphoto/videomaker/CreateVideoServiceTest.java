/*
 * Drives CreateVideoService end to end. previewed() fills the shared AppController as the preview
 * would: it runs ImageCreatorService to write frames of two photos and can copy a raw song into
 * the audio folder. The render service is then started, and each test waits until the service
 * stops itself. Videos in AppStorage.outputDir are checked with the ffprobe and ffmpeg
 * command-line tools, so those must be on the PATH. The tests cover progress text, the done
 * notification, the player launch, failures that leave no output, a launch held while paused, and
 * cancelling from ProgressAct's back dialog.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppStorage;
import app.util.ThemeType;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;
import in.renvomex.fromphoto.videomaker.app_service.ImageCreatorService;

/** The render with Debian's ffmpeg behind Jni.FFmpegCmd, watched through ProgressAct. */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppController controller;
    private NotificationManager notifications;

    @Before
    public void freshState() throws Exception {
        // AppController.instance is the same object in every test, so its flags are cleared by
        // hand along with the storage folders.
        AdConfigServer.resetAdState(app);
        controller = AppController.instance;
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppController.imagesEdited = false;
        AppController.previewClosed = false;
        ProgressAct.videoPlayLaunched = false;
        // Deletes the whole storage tree, earlier videos included, then recreates only the temp
        // folder the frame service writes into.
        AppStorage.deleteFile(AppStorage.storageDir);
        AppStorage.tempDir.mkdirs();
    }

    /** The state the preview leaves: frames of two photos, the seconds per photo and the music. */
    private void previewed(float seconds, boolean music) throws Exception {
        // The theme is set on the controller here, while the frame service receives it as the
        // "Fade" extra.
        controller.selectedTheme = ThemeType.FADE;
        controller.imageDuration = seconds;
        // Two solid photos, red then green; the tests expect a 2 s video for 1.5 s per photo and a
        // 119 s video for 60 s.
        controller.selectedImages.add(PreviewActTest.photo(app, Color.RED));
        controller.selectedImages.add(PreviewActTest.photo(app, Color.GREEN));
        Intent frames = new Intent(app, ImageCreatorService.class).putExtra("selected_theme", "Fade");
        // The frame work ends on other threads, so the isImageComplate flag is polled.
        Robolectric.buildService(ImageCreatorService.class, frames).create().startCommand(0, 1);
        waitFor(() -> ImageCreatorService.isImageComplate);
        if (music) {
            AppStorage.audioDir.mkdirs();
            File song = new File(AppStorage.audioDir, "audio.mp3");
            try (InputStream in = app.getResources().openRawResource(R.raw._1); FileOutputStream out = new FileOutputStream(song)) {
                in.transferTo(out);
            }
            // The player shadow knows a file only once media info is registered: a duration of
            // 5041 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(5041, 0));
            controller.selectedMusic = new MusicData.AllData();
            // The render reads the song from this path.
            controller.selectedMusic.audioUrl = song.getPath();
        }
    }

    private ServiceController<CreateVideoService> startRender() {
        // No extras are passed: everything the render needs is already on the controller.
        return Robolectric.buildService(CreateVideoService.class).create().startCommand(0, 1);
    }

    private static File[] videos() {
        File[] files = AppStorage.outputDir.listFiles();
        // listFiles returns null when the folder does not exist, as it does after the reset before
        // any render; that counts as no videos.
        return files == null ? new File[0] : files;
    }

    private static String run(String... cmd) throws Exception {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Errors are merged into the same stream, and the output is read to the end before waiting
        // so a full pipe cannot block the tool.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        // Fails the test if the tool takes longer than 60 s; the exit code is not checked, only
        // the printed text.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return out;
    }

    private static String probe(File video, String entries) throws Exception {
        // CSV without section names prints one line per stream, for example "video,720,480" then
        // "audio,,".
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", video.getPath());
    }

    @Test
    public void rendersTheMp4WithMusicAndFrameShowsProgressAndOpensThePlayer() throws Exception {
        // Created before the frames, so its text follows the preparation step.
        ProgressAct progress = Robolectric.buildActivity(ProgressAct.class).setup().get();
        previewed(1.5f, true);
        waitFor(() -> "Preparing Video 25%".equals(progress.progressText.getText().toString()));
        // The frame drawable's colour must appear at the top border of the still checked below.
        controller.frameResId = R.drawable.f_3;
        // The listener is added after preparation reached 25%, so only texts set during the render
        // are collected.
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        progress.progressText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        ServiceController<CreateVideoService> service = startRender();
        // Both the service stopping itself and the player launch happen after work on other
        // threads.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf() && ProgressAct.videoPlayLaunched);

        File video = videos()[0];
        // The name must be video_ followed by four digits, three word characters and four
        // two-digit groups, ending in .mp4.
        assertTrue(video.getName().matches("video_\\d{4}_\\w{3}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertEquals(2.0, Double.parseDouble(probe(video, "format=duration")), 0.5);
        // Strips the empty fields ffprobe prints for the audio stream, turning "audio,," into
        // "audio".
        assertEquals("video,720,480\naudio", probe(video, "stream=codec_type,width,height").replaceAll(",+\n", "\n").replaceAll(",+$", ""));
        File still = new File("target/render-still.png");
        // Takes the frame at 0.5 s, while the first, red photo is on screen.
        run("ffmpeg", "-v", "error", "-y", "-ss", "0.5", "-i", video.getPath(), "-frames:v", "1", still.getPath());
        Bitmap image = BitmapFactory.decodeFile(still.getPath());
        // Pixel (360, 8) lies near the top middle: the video's pixel there must match the frame
        // image within 30 per channel, and the centre (360, 240) must be red.
        int frame = BitmapFactory.decodeFile(AppStorage.frameFile.getPath()).getPixel(360, 8);
        int border = image.getPixel(360, 8), middle = image.getPixel(360, 240);
        assertTrue(Integer.toHexString(border), Math.abs(Color.red(border) - Color.red(frame)) < 30
                && Math.abs(Color.green(border) - Color.green(frame)) < 30 && Math.abs(Color.blue(border) - Color.blue(frame)) < 30);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);

        // Progress: the last time= line (2.00 of 2 s) is 100 %, on the loader and the text.
        assertTrue(shown.toString(), shown.size() > 0 && shown.stream().allMatch(s -> s.matches("Creating Video \\d\\d+%")));
        // The last update is 100%, and every update has at least two digits.
        assertEquals("Creating Video 100%", shown.get(shown.size() - 1));
        // Notification 1001 carries the done text, and its tap intent opens VideoPlayAct with the
        // video path in EXTRA_TEXT, as does the launch from the progress screen.
        Notification done = shadowOf(notifications).getNotification(1001);
        assertEquals("Video Created", done.extras.getString(Notification.EXTRA_TEXT));
        Intent play = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoPlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        Intent opened = shadowOf(progress).getNextStartedActivity();
        assertEquals(VideoPlayAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(video.getPath(), opened.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(progress.isFinishing());

        // The video is inserted into MediaStore and announced with a media scanner broadcast for
        // its path.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.MEDIA_SCANNER_SCAN_FILE".equals(i.getAction())
                && video.getPath().equals(i.getData().getPath())));
        // On success the controller's images and theme are cleared and the temp folder is removed.
        assertTrue(controller.selectedImages.isEmpty());
        assertNull(controller.selectedTheme);
        assertFalse(AppStorage.tempDir.exists());
    }

    @Test
    public void withoutMusicTheVideoHasNoSoundTrack() throws Exception {
        previewed(1.5f, false);
        ServiceController<CreateVideoService> service = startRender();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, videos().length);
        // Without a song only a video stream is printed, and the duration matches the music case.
        assertEquals("video", probe(videos()[0], "stream=codec_type"));
        assertEquals(2.0, Double.parseDouble(probe(videos()[0], "format=duration")), 0.5);
    }

    @Test
    public void aBrokenFrameListFailsWithoutOutputOrDoneNotification() throws Exception {
        previewed(1.5f, true);
        // The first frame entry now names a file that does not exist, so the render must fail.
        controller.videoImages.set(0, new File(AppStorage.tempDir, "missing.jpg").getPath());
        ServiceController<CreateVideoService> service = startRender();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, videos().length);
        assertFalse(AppStorage.tempDir.exists());
        Notification last = shadowOf(notifications).getNotification(1001);
        // The notification may be absent or show another text, but it must not report success.
        assertTrue(last == null || !"Video Created".equals(last.extras.getString(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aSongThatCannotBeJoinedEndsTheRenderAsAFailure() throws Exception {
        // An AAC song, which the join into audio.mp3 refuses, and a damaged one the player cannot open.
        for (String name : new String[] {"song.m4a", "damaged.mp3"}) {
            // previewed adds two photos each time, so each pass starts from an empty list.
            controller.selectedImages.clear();
            previewed(1.5f, true);
            File song = new File(AppStorage.audioDir, name);
            if (name.endsWith(".m4a")) {
                // Three seconds of a generated sine tone, encoded as AAC in an .m4a file.
                run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=3", "-c:a", "aac", song.getPath());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(song.getPath())), new ShadowMediaPlayer.MediaInfo(3000, 0));
            } else {
                // Plain text in an .mp3 file, with no media info registered for it.
                Files.writeString(song.toPath(), "not a song");
            }
            // Replaces the song that previewed copied, so the render uses this one.
            controller.selectedMusic.audioUrl = song.getPath();
            ServiceController<CreateVideoService> service = startRender();
            waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
            // The file name is the assert message, telling which pass failed.
            assertEquals(name, 0, videos().length);
            assertFalse(name, AppStorage.tempDir.exists());
        }
    }

    @Test
    public void aSecondRenderDoneWhilePausedOpensItsPlayerOnResume() throws Exception {
        Robolectric.buildActivity(ProgressAct.class).setup();
        previewed(1.5f, false);
        ServiceController<CreateVideoService> first = startRender();
        waitFor(() -> shadowOf(first.get()).isStoppedBySelf() && ProgressAct.videoPlayLaunched);
        // Clears the first launch so the checks below see only what the second render causes.
        shadowOf(app).clearNextStartedActivities();
        // Videos are named to the second: a second render in the same second would find this file.
        assertTrue(videos()[0].delete());

        previewed(1.5f, false);
        // Paused before the render starts, so completion finds no resumed progress screen.
        ActivityController<ProgressAct> progress = Robolectric.buildActivity(ProgressAct.class).setup().pause();
        ServiceController<CreateVideoService> second = startRender();
        // launchPending shows the launch was held back for the paused screen, and no activity has
        // started yet.
        waitFor(() -> shadowOf(second.get()).isStoppedBySelf() && ProgressAct.launchPending);
        assertNull(shadowOf(progress.get()).getNextStartedActivity());
        // On resume the held launch runs, with the path stored in outputPath.
        progress.resume();
        Intent opened = shadowOf(progress.get()).getNextStartedActivity();
        assertEquals(VideoPlayAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(progress.get().outputPath, opened.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingLetsItRunComingBackReturnsAndYesCancels() throws Exception {
        previewed(60f, true); // a 119 s video: still rendering when Yes is tapped
        ActivityController<ProgressAct> first = Robolectric.buildActivity(ProgressAct.class).setup();
        ServiceController<CreateVideoService> service = startRender();
        // The activity manager shadow now lists the render service as running; home is then
        // expected to send the user back to ProgressAct.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CreateVideoService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        // A file in the output folder shows the render has started writing.
        waitFor(() -> videos().length > 0);

        // Leaving the screen finishes it, but the service keeps running.
        first.pause().stop();
        assertTrue(first.get().isFinishing());
        assertFalse("the service runs until the video is done", shadowOf(service.get()).isStoppedBySelf());
        LauncherAct launcher = Robolectric.buildActivity(LauncherAct.class).setup().get();
        assertEquals(ProgressAct.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        ProgressAct progress = Robolectric.buildActivity(ProgressAct.class).setup().get();
        // Back opens a dialog; No (the negative button) closes it and keeps the screen.
        progress.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(progress.isFinishing());

        // The service is still running at the second back press, and Yes (the positive button)
        // cancels it.
        progress.onBackPressed();
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling deletes the partial video and the temp folder on other threads, then returns
        // to home without a done notification.
        waitFor(() -> videos().length == 0 && !AppStorage.tempDir.exists());
        assertEquals(LauncherAct.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
        assertNull(shadowOf(notifications).getNotification(1001));
    }
}
