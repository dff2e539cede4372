/*
 * Robolectric tests for the preview step of the photo-to-video flow. Each test puts solid-colour
 * PNGs into the shared AppController selection and builds PreviewAct. It then runs the
 * ImageCreatorService that the activity started and checks, by pixel colour, the frame files
 * listed in controller.videoImages. Static state in AppController, ImageCreatorService and
 * AppStorage carries across activities, which is why freshState resets it. openPreview must come
 * before runImageCreator, because the latter consumes the next service start recorded by the
 * shadow application. The banner test reads its ad configuration from a local server.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.ProgressListener;
import app.ads.BannerAdManager;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;
import app.util.AppStorage;
import app.util.ThemeType;
import in.renvomex.fromphoto.videomaker.Add_Music.All_Song_Tab_Act;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;
import in.renvomex.fromphoto.videomaker.app_service.CreateVideoService;
import in.renvomex.fromphoto.videomaker.app_service.ImageCreatorService;

/**
 * The fixed 360 by 740 dp screen keeps view sizes and positions the same on every run; the
 * screenshot checks in the frame test measure views against it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PreviewActTest {
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Points at the shared AppController singleton, so tests read and write the same selection,
     * theme and frame list that the activities use.
     */
    private AppController controller;

    @Before
    public void freshState() {
        // Static flags keep their values from one test to the next, so every one is put back to
        // its starting value here.
        AdConfigServer.resetAdState(app);
        controller = AppController.instance;
        AppController.imagesEdited = false;
        AppController.previewClosed = false;
        ImageCreatorService.isImageComplate = false;
        // Deleting the whole storage tree means frame files written by an earlier test can never
        // satisfy a later assertion; the temp directory is then made again, because the service
        // writes under it.
        AppStorage.deleteFile(AppStorage.storageDir);
        AppStorage.tempDir.mkdirs();
        // The frame counts in the tests, thirty frames per photo, hold for FADE at 1.0 second per
        // photo.
        controller.selectedTheme = ThemeType.FADE;
        controller.imageDuration = 1.0f;
    }

    /** A photo the user picked: a small solid-colour PNG. */
    static ImageData photo(Application app, int color) throws Exception {
        // 72 by 48 has the same 3:2 shape as the 720 by 480 overlay checked in the frame test.
        Bitmap bitmap = Bitmap.createBitmap(72, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every decoded pixel is exactly the chosen colour; the quality
            // argument has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData data = new ImageData();
        data.imagePath = file.getPath();
        return data;
    }

    /** Runs the ImageCreatorService the preview asked for until its frames are complete. */
    static void runImageCreator(Application app) throws Exception {
        // Takes the next started service off the shadow's queue, so each call matches one service
        // start by the activity; the assertion fails if the preview started something else.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), intent.getComponent().getClassName());
        // The service is built directly with the recorded intent and given one start command, with
        // flags 0 and start id 1.
        Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        // Returns only after the service has set its static completion flag, so videoImages is
        // final when the caller reads it.
        waitFor(() -> ImageCreatorService.isImageComplate);
    }

    private PreviewAct openPreview(int... colors) throws Exception {
        for (int color : colors) {
            controller.selectedImages.add(photo(app, color));
        }
        // setup() runs the activity through create, start and resume, and the preview starts
        // ImageCreatorService during this, as the tests depend on.
        return Robolectric.buildActivity(PreviewAct.class).setup().get();
    }

    /**
     * Decodes the whole file on every call; callers sample (360, 240), so the frame must be larger
     * than that in both directions.
     */
    static int pixel(String path, int x, int y) {
        return BitmapFactory.decodeFile(path).getPixel(x, y);
    }

    private static RecyclerView.ViewHolder row(PreviewAct preview, int list, int position) {
        // Runs pending main-looper work first so the adapter has bound and laid out its rows;
        // otherwise the holder for the position can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) preview.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    /** Serves the configuration; the port may be held a moment by another test run on this machine. */
    static AdConfigServer serveConfig(Application app) throws Exception {
        // The sleep sits in the loop's update part, so it runs only after a failed bind. Retries
        // every 200 ms for up to 30 s; any error other than BindException, or a BindException
        // after the deadline, is thrown to the test.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(200)) {
            try {
                return new AdConfigServer(app, null);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void serviceWritesThirtyFramesPerPhotoWithRealTransitionsInPlayOrder() throws Exception {
        List<Float> progress = new ArrayList<>();
        // Only setProgress is recorded; the last value reported must be 100.
        controller.progressListener = new ProgressListener() {
            public void setProgress(float f) { progress.add(f); }
            public void setScale(float f) { }
            public void setTitle(String s) { }
        };
        openPreview(RED, GREEN, BLUE);
        runImageCreator(app);

        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each photo but the last holds for 20 copies of its own file and then adds 10
            // transition files toward the next photo. The last photo holds for 30 copies. For
            // three photos that is 20+10+20+10+30 = 90 paths.
            for (int k = 0; k < (i < 2 ? 20 : 30); k++) {
                expected.add(new File(AppStorage.tempDir, "Fade/img_" + i + ".jpg").getPath());
            }
            for (int k = 0; i < 2 && k < 10; k++) {
                expected.add(new File(AppStorage.tempDir, "Fade/img_" + i + "_" + k + ".jpg").getPath());
            }
        }
        assertEquals(expected, controller.videoImages);
        assertTrue(Color.red(pixel(expected.get(0), 360, 240)) > 240);
        // Index 24 is the fifth transition frame from red to green (indices 20 to 29), so both red
        // and green must show and blue must stay low.
        int mixed = pixel(controller.videoImages.get(24), 360, 240);
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 80 && Color.green(mixed) > 80 && Color.blue(mixed) < 40);
        // Index 89 is the last copy of the third, blue photo.
        assertTrue(Color.blue(pixel(controller.videoImages.get(89), 360, 240)) > 240);
        assertEquals(100f, progress.get(progress.size() - 1), 0.01f);
    }

    @Test
    public void anEditRebuildsOnlyFromMinPosition() throws Exception {
        openPreview(RED, GREEN, BLUE);
        runImageCreator(app);
        File first = new File(controller.videoImages.get(0));
        // A fixed timestamp that any rewrite of the first photo's file would replace.
        first.setLastModified(1000000000L);
        // ImageEditAct: the third photo is replaced; the frames from the second photo on change.
        controller.selectedImages.set(2, photo(app, Color.YELLOW));
        controller.minPosition = 1;
        AppController.imagesEdited = true;
        // With imagesEdited set, a new preview starts the image service again instead of reusing
        // the frames.
        Robolectric.buildActivity(PreviewAct.class).setup();
        runImageCreator(app);

        assertEquals(90, controller.videoImages.size());
        assertEquals(1000000000L, first.lastModified());
        // Index 19 is the last hold frame of the first photo and must still be the same, untouched
        // file.
        assertEquals(first.getPath(), controller.videoImages.get(29 - 10));
        // Indices 30 to 49 hold green and 50 to 59 are the green to yellow transition, so index 54
        // sits in the middle of it.
        int mixed = pixel(controller.videoImages.get(54), 360, 240);
        assertTrue(Integer.toHexString(mixed), Color.red(mixed) > 80 && Color.green(mixed) > 240);
        int last = pixel(controller.videoImages.get(89), 360, 240);
        assertTrue(Color.red(last) > 240 && Color.green(last) > 240);
        // The rebuild clears the flag, so a later preview does not rebuild again.
        assertFalse(AppController.imagesEdited);
    }

    @Test
    public void arrangeAndAddPhotosFromThePreviewMakeTheFramesOfTheNewPhotos() throws Exception {
        HostMedia.register();
        // Adds one cyan photo to the host's media, which the add-photos picker shows later.
        HostMedia.addPhoto(app, "5", "Camera", "cyan.png", 100, Color.CYAN);
        PreviewAct preview = openPreview(RED, GREEN, BLUE, Color.YELLOW);
        runImageCreator(app);

        preview.findViewById(R.id.btnArrange).performClick();
        Intent arrange = shadowOf(preview).getNextStartedActivityForResult().intent;
        ImageEditAct edit = Robolectric.buildActivity(ImageEditAct.class, arrange).setup().get();
        idle(100);
        // Removes the third photo (blue), which leaves red, green and yellow, or 90 frames.
        edit.videoAlbumView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivRemove).performClick();
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        shadowOf(preview).receiveResult(arrange, shadowOf(edit).getResultCode(), null);
        assertEquals("plays from the start", 0, preview.videoProgress.getProgress());
        runImageCreator(app);
        assertEquals(90, controller.videoImages.size());
        // Index 30 is the first hold frame of the second photo, green; index 60 (20+10+20+10) is
        // the first frame of the last photo, yellow.
        assertTrue(Color.green(pixel(controller.videoImages.get(30), 360, 240)) > 240);
        int yellow = pixel(controller.videoImages.get(60), 360, 240);
        assertTrue(Integer.toHexString(yellow), Color.red(yellow) > 240 && Color.green(yellow) > 240);

        preview.findViewById(R.id.btnAddPhotos).performClick();
        Intent add = shadowOf(preview).getNextStartedActivityForResult().intent;
        ImageSelectionAct picker = Robolectric.buildActivity(ImageSelectionAct.class, add).setup().get();
        idle(100);
        ImageSelectionAct.albumList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickableView).performClick();
        idle(100);
        View cyan = ImageSelectionAct.imageAlbumList.findViewHolderForAdapterPosition(0).itemView;
        // Waits until the thumbnail has a drawable before the cyan photo is picked.
        waitFor(() -> ((ImageView) cyan.findViewById(R.id.imageView1)).getDrawable() != null);
        cyan.findViewById(R.id.clickableView).performClick();
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        shadowOf(preview).receiveResult(add, shadowOf(picker).getResultCode(), null);
        runImageCreator(app);
        // Four photos give 3 × (20+10) + 30 = 120 frames, and the last one must be the added cyan
        // photo.
        assertEquals(120, controller.videoImages.size());
        int last = pixel(controller.videoImages.get(119), 360, 240);
        assertTrue(Integer.toHexString(last), Color.red(last) < 40 && Color.green(last) > 240 && Color.blue(last) > 240);
    }

    @Test
    public void choosingAThemeSavesItRebuildsAndIsRestoredAfterARender() throws Exception {
        PreviewAct preview = openPreview(RED, GREEN);
        runImageCreator(app);
        assertTrue(((CheckBox) row(preview, R.id.rvThemes, 0).itemView.findViewById(R.id.cbSelect)).isChecked());

        // Row 0 is the current FADE theme; row 1 selects SLIDE.
        row(preview, R.id.rvThemes, 1).itemView.findViewById(R.id.clickableView).performClick();
        assertEquals(ThemeType.SLIDE, controller.selectedTheme);
        assertTrue(controller.videoImages.isEmpty());
        assertEquals("Slide", app.getSharedPreferences("theme", 0).getString("current_theme", null));
        // peek does not consume the intent, so runImageCreator can still take the same start.
        Intent restart = shadowOf(app).peekNextStartedService();
        assertEquals("Slide", restart.getStringExtra("selected_theme"));
        runImageCreator(app);
        // The old theme's frame folder is removed in the background, so the test waits for it to
        // disappear.
        waitFor(() -> !new File(AppStorage.tempDir, "Fade").exists());
        assertTrue(controller.videoImages.get(0).contains("/Slide/"));
        assertTrue(((CheckBox) row(preview, R.id.rvThemes, 1).itemView.findViewById(R.id.cbSelect)).isChecked());

        controller.selectedTheme = null; // as after a render
        // With no theme set, a new preview reads the saved theme back from preferences.
        Robolectric.buildActivity(PreviewAct.class).setup();
        assertEquals(ThemeType.SLIDE, controller.selectedTheme);
    }

    @Test
    public void previewPlaysTheFramesWithTheFrameOnTopAndTheMusicAndPlaysAgain() throws Exception {
        controller.selectedMusic = new MusicData.AllData();
        controller.selectedMusic.audioUrl = "/music/song.mp3";
        // ShadowMediaPlayer can only prepare a data source that has registered media info, here
        // 5000 ms long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("/music/song.mp3")), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PreviewAct preview = openPreview(RED, GREEN);
        runImageCreator(app);
        // Frame f_3 from the frame list
        row(preview, R.id.rvFrames, 3).itemView.findViewById(R.id.clickableView).performClick();
        assertEquals(R.drawable.f_3, controller.frameResId);
        assertTrue(((CheckBox) row(preview, R.id.rvFrames, 3).itemView.findViewById(R.id.cbSelect)).isChecked());
        Bitmap frame = BitmapFactory.decodeFile(AppStorage.frameFile.getPath());
        // The chosen overlay is written to frameFile at 720 by 480.
        assertEquals(720, frame.getWidth());
        assertEquals(480, frame.getHeight());

        // Two photos at 30 frames each make 60, which equals the maximum, so the secondary bar
        // reaching 60 marks one full pass.
        waitFor(() -> preview.videoProgress.getSecondaryProgress() == 60);
        assertTrue(preview.musicPlayer.isPlaying());
        assertEquals(60, preview.videoProgress.getMax());
        View screen = preview.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // Saves the screenshot under target so the rendered preview can be looked at by hand.
        try (FileOutputStream out = new FileOutputStream("target/preview.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View image = preview.findViewById(R.id.ivPreview);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        int middle = shot.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 200 && Color.red(middle) < 40);
        // For a 3:2 picture centred in the view, centre minus width/3 is its top edge. The point 4
        // pixels below that is compared, within 10 per channel, with the overlay file's own pixel
        // at (360, 8).
        int border = shot.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2 - image.getWidth() / 3 + 4);
        int frameColor = frame.getPixel(360, 8);
        assertTrue(Integer.toHexString(border), Math.abs(Color.red(border) - Color.red(frameColor)) < 10
                && Math.abs(Color.green(border) - Color.green(frameColor)) < 10 && Math.abs(Color.blue(border) - Color.blue(frameColor)) < 10);
        // Progress dropping below 10 shows that playback started over after the end.
        waitFor(() -> preview.videoProgress.getProgress() < 10);

        row(preview, R.id.rvFrames, 0).itemView.findViewById(R.id.clickableView).performClick();
        // Row 0 removes the overlay: frameResId becomes -1 and the overlay view loses its
        // drawable.
        assertEquals(-1, controller.frameResId);
        assertNull(preview.frameImage.getDrawable());
    }

    @Test
    public void secondsPerPhotoComeFromTheSheetAndPanelsSwitch() throws Exception {
        PreviewAct preview = openPreview(RED);
        preview.findViewById(R.id.btnMusic).performClick();
        assertEquals(View.VISIBLE, preview.musicLayout.getVisibility());
        assertEquals(View.GONE, preview.pickerLayout.getVisibility());
        preview.findViewById(R.id.btnThemes).performClick();
        assertEquals(View.VISIBLE, preview.pickerLayout.getVisibility());
        assertEquals(View.GONE, preview.musicLayout.getVisibility());

        preview.progressRunnable.stop();
        preview.findViewById(R.id.btnDuration).performClick();
        // A second of looper time lets the bottom sheet finish animating to its new state.
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, preview.sheetBehavior.getState());
        assertTrue("BottomSheetCallback restarts the preview", preview.progressRunnable.started);
        // Row 2 in the duration list stands for 2.0 seconds.
        RecyclerView.ViewHolder twoSeconds = row(preview, R.id.rvDuration, 2);
        assertEquals("2.0 seconds per photo", ((TextView) twoSeconds.itemView).getText().toString());
        twoSeconds.itemView.performClick();
        idle(1000);
        assertEquals(2.0f, controller.imageDuration, 0f);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, preview.sheetBehavior.getState());
        // The chosen row is then shown with a leading check mark.
        assertTrue(((TextView) row(preview, R.id.rvDuration, 2).itemView).getText().toString().startsWith("\u2713"));
    }

    @Test
    public void musicButtonsSetTheBundledSongOrTheStorageSong() throws Exception {
        // The default-music button copies the bundled song to audio.mp3 in this folder.
        AppStorage.audioDir.mkdirs(); // made by ImageEditAct
        String bundled = new File(AppStorage.audioDir, "audio.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(bundled)), new ShadowMediaPlayer.MediaInfo(4000, 0));
        PreviewAct preview = openPreview(RED);
        preview.findViewById(R.id.btnDefaultMusic).performClick();
        assertEquals(bundled, controller.selectedMusic.audioUrl);
        assertEquals(4000, controller.selectedMusic.duration);
        // A length above 1000 bytes shows the song was really copied, not just named.
        assertTrue(new File(bundled).length() > 1000);
        assertEquals(All_Song_Tab_Act.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());

        // The first preview finished, so the storage-song button is tried on a new one that shares
        // the same controller.
        PreviewAct second = Robolectric.buildActivity(PreviewAct.class).setup().get();
        second.findViewById(R.id.btnPickSong).performClick();
        Intent pick = shadowOf(second).getNextStartedActivityForResult().intent;
        assertEquals(StorageSongAct.class.getName(), pick.getComponent().getClassName());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("/music/other.mp3")), new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The test sets the selection itself in place of StorageSongAct; on RESULT_OK the preview
        // loads it into its player, which reports the registered 6000 ms.
        controller.selectedMusic = new MusicData.AllData(); // StorageSongAct stores the song
        controller.selectedMusic.audioUrl = "/music/other.mp3";
        shadowOf(second).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(6000, second.musicPlayer.getDuration());
    }

    @Test
    public void defaultMusicThatCannotBeCopiedSaysSoAndStays() throws Exception {
        AppStorage.audioDir.mkdirs(); // made by ImageEditAct
        ImageEditAct.audioReady = false;
        controller.selectedMusic = null;
        PreviewAct preview = openPreview(RED);
        // With the storage tree gone the copy cannot be written, so the preview shows the
        // write-error toast and changes no state.
        AppStorage.deleteFile(AppStorage.storageDir); // the user deletes the app's folder
        preview.findViewById(R.id.btnDefaultMusic).performClick();
        assertEquals(app.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ImageEditAct.audioReady);
        assertNull(controller.selectedMusic);
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void createNeedsOneFullPlayThenStartsTheRender() throws Exception {
        PreviewAct preview = openPreview(RED);
        runImageCreator(app);
        preview.findViewById(R.id.btnCreate).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Before one full play, Create only shows this dialog and starts no service.
        assertTrue(message.getText().toString().startsWith("You must have to play full video first time"));
        assertNull(shadowOf(app).getNextStartedService());
        ShadowDialog.getLatestDialog().dismiss();

        // One photo gives 30 frames, so a secondary progress of 30 means one full play.
        waitFor(() -> preview.videoProgress.getSecondaryProgress() == 30);
        preview.findViewById(R.id.btnCreate).performClick();
        // Create writes the app_mark file, starts CreateVideoService and opens ProgressAct, and
        // the preview finishes.
        assertTrue(new File(AppStorage.dataDir, app.getString(R.string.app_mark)).exists());
        assertEquals(CreateVideoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ProgressAct.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backAsksAndYesClearsTheSelectionAndCloses() throws Exception {
        PreviewAct preview = openPreview(RED);
        preview.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the dialog's positive button posted before the state is checked.
        idle(0);
        assertTrue(controller.selectedImages.isEmpty());
        assertTrue(AppController.previewClosed);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void houseBannerFromTheConfigurationOpensItsLink() throws Exception {
        // try-with-resources closes the server so the port is free for the next run.
        try (AdConfigServer ignored = serveConfig(app)) {
            // Loads the ad ids from the local server, using a plain activity, before the preview
            // is built, so the banner can use them.
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).setup().get());
            waitFor(() -> online_get_adid.isloaded_adsid);
            PreviewAct preview = openPreview(RED);
            View banner = ((android.view.ViewGroup) preview.findViewById(R.id.bannerLayout)).getChildAt(0);
            assertNotNull(banner);
            banner.performClick();
            Intent open = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            // The banner opens the link of the list entry at the current BannerAdManager.adState.
            assertEquals(online_get_adid.moreapp_list.get(BannerAdManager.adState).getAppLink(), open.getDataString());
        }
    }
}
