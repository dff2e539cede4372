/*
 * Robolectric tests for the video list (VideoFolder) and the player (VideoPlayAct), using real MP4
 * files made by running the ffmpeg and ffprobe programs on the host. Two test doubles stand in for
 * platform parts: HostVideoView shadows VideoView with a MediaPlayer whose playback advances on
 * the looper clock, and MediaHost is registered under the media store authority to answer id
 * lookups and record delete requests. Before each test, ad state and the static flags of several
 * classes are reset, the output folder is emptied and made again under the shadowed external
 * storage, and the media store rows are cleared. Helpers lay out the list by hand to reach row
 * views, open the player with a file path in EXTRA_TEXT, and save screenshots under target.
 */
package in.renvomex.fromphoto.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.BannerAdManager;
import app.ads.RateAppDialog;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import app.util.AppStorage;
import app.videolist.VideoListAdapter;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.act.SplashScreenAct;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;
import in.renvomex.fromphoto.videomaker.getFolderVideo.VideoFolder;

/** My videos (VideoFolder) and the player (VideoPlayAct), with MP4s made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp", shadows = VideosTest.HostVideoView.class)
public class VideosTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's video surface: a MediaPlayer (ShadowMediaPlayer plays on the looper clock) for the path. */
    @Implements(VideoView.class)
    public static class HostVideoView extends ShadowSurfaceView {
        /**
         * Made again on each setVideoPath; null before that and after stopPlayback, and start,
         * pause and isPlaying treat null as not playing.
         */
        MediaPlayer player;
        MediaPlayer.OnPreparedListener prepared;
        MediaPlayer.OnCompletionListener completed;

        @Implementation
        protected void setVideoPath(String path) throws Exception {
            player = new MediaPlayer();
            player.setDataSource(path);
            // The lambdas read the listener fields when the event fires, so listeners set after
            // setVideoPath still receive it.
            player.setOnPreparedListener(mp -> prepared.onPrepared(mp));
            player.setOnCompletionListener(mp -> completed.onCompletion(mp));
            // ShadowMediaPlayer can only prepare a path that has media info, which video() adds;
            // the prepared callback then runs on the main looper, so callers must idle it.
            player.prepareAsync();
        }

        @Implementation protected void setOnPreparedListener(MediaPlayer.OnPreparedListener l) { prepared = l; }
        @Implementation protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) { completed = l; }
        @Implementation protected void start() { if (player != null) player.start(); }
        @Implementation protected void pause() { if (player != null) player.pause(); }
        @Implementation protected boolean isPlaying() { return player != null && player.isPlaying(); }
        @Implementation protected void seekTo(int ms) { player.seekTo(ms); }
        @Implementation protected int getCurrentPosition() { return player.getCurrentPosition(); }
        @Implementation protected int getDuration() { return player.getDuration(); }
        @Implementation protected void stopPlayback() {
            if (player != null) player.release();
            player = null;
        }
    }

    /** The host's media store: one MediaStore.Video row per video the test made; delete requests are recorded. */
    public static class MediaHost extends ContentProvider {
        /**
         * Video paths in creation order; a path's index plus one is its _id. The list is static so
         * that answer() can share it with the provider instance, and freshProcess clears it.
         */
        static final List<String> rows = new ArrayList<>();
        static Uri requested;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // Looks up the path in the first selection argument; an unknown path gives an empty
            // cursor, which is how a file the store does not know is simulated.
            if (rows.contains(args[0])) cursor.addRow(new Object[]{rows.indexOf(args[0]) + 1});
            return cursor;
        }
        @Override public Bundle call(String authority, String method, String arg, Bundle extras) {
            // A MediaStore delete request reaches the provider through call with the target uris
            // in EXTRA_CLIP_DATA; only the first one is recorded, and a PendingIntent is returned
            // as EXTRA_RESULT for the app to launch.
            ClipData clip = extras.getParcelable(MediaStore.EXTRA_CLIP_DATA);
            requested = clip.getItemAt(0).getUri();
            Bundle result = new Bundle();
            result.putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /** The user's answer to the system's delete request: on yes the store deletes the file. */
        static void answer(Activity activity, boolean yes) {
            // The app must have launched the delete request's intent sender with request code
            // 1000.
            assertEquals(1000, shadowOf(activity).getLastIntentSenderRequest().requestCode);
            // Maps the requested uri back to a file, e.g. ".../2" gives index 1, the second video
            // made; the file is deleted only on yes.
            if (yes) new File(rows.get(Integer.parseInt(requested.getLastPathSegment()) - 1)).delete();
            // Delivers the answer as the activity result the system would send for request 1000.
            shadowOf(activity).callOnActivityResult(1000, yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }

    @Before
    public void freshProcess() {
        AdConfigServer.resetAdState(app);
        // All three ad flags start at "no" in every test.
        BannerAdManager.adFlagB = BannerAdManager.adFlagC = BannerAdManager.adFlagE = "no";
        VideoListAdapter.lastPosition = -1;
        VideoListAdapter.videoOpened = false;
        VideoPlayAct.adDisplayed = false;
        ProgressAct.videoPlayLaunched = false;
        // The app's folders are fixed when AppStorage loads; the host's external storage is put there.
        ShadowEnvironment.setExternalStorageDirectory(AppStorage.storageDir.getParentFile().toPath());
        // Empties the output folder and makes it again, so each test sees only the files it
        // creates.
        AppStorage.deleteFile(AppStorage.outputDir);
        AppStorage.outputDir.mkdirs();
        MediaHost.rows.clear();
        MediaHost.requested = null;
        // Registers a new MediaHost under the media store authority, so content resolver queries
        // and calls from the app reach it.
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Makes an MP4 with ffmpeg and gives the host its duration (read back with ffprobe) and a media store row. */
    private static File video(String name, int seconds, long modified) throws Exception {
        File file = new File(AppStorage.outputDir, name);
        // Needs ffmpeg on the PATH: it renders a test pattern of 320x240 at 10 frames per second
        // for the given seconds, overwriting any file of that name; errors go to the test output,
        // and a non-zero exit fails the test.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=10:duration=" + seconds, "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        int ms;
        try (InputStream out = ffprobe.getInputStream()) {
            // ffprobe prints the duration in seconds, e.g. "2.000000", which becomes 2000 ms.
            ms = (int) Math.round(Double.parseDouble(new String(out.readAllBytes(), StandardCharsets.UTF_8).trim()) * 1000);
        }
        // The modified time sets the list order, which the tests expect newest first.
        file.setLastModified(modified);
        // Robolectric's retriever and media player cannot read real files, so the probed duration
        // is registered for the path; MediaInfo(ms, 0) makes preparation complete with no delay.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Adding the path here gives the file the next media store _id.
        MediaHost.rows.add(file.getPath());
        return file;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(VideoFolder folder, int position) {
        RecyclerView list = folder.findViewById(R.id.rvVideoAlbum);
        // The RecyclerView creates row views only once it is measured and laid out; 720 by 1400
        // pixels is large enough for the three rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1400);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static List<String> names(VideoFolder folder) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folder.videos.size(); i++) names.add(folder.videos.get(i).getVideoName());
        return names;
    }

    private static void menu(VideoFolder folder, int position, int item) {
        Toolbar toolbar = row(folder, position).findViewById(R.id.list_item_video_toolbar);
        // Runs the menu item as if the user had chosen it from that row's toolbar.
        toolbar.getMenu().performIdentifierAction(item, 0);
    }

    private static void confirmDelete(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete Video !", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Idling afterwards runs the work the button click posts.
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out; the PNG goes to target, relative to the working
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ActivityController<VideoPlayAct> player(File video) {
        Intent intent = new Intent(app, VideoPlayAct.class).putExtra(Intent.EXTRA_TEXT, video.getPath());
        ActivityController<VideoPlayAct> controller = Robolectric.buildActivity(VideoPlayAct.class, intent).setup();
        // Idles once so that the prepared callback of the shadowed video view runs before the test
        // looks at the player.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void listShowsTheVideosNewestFirstWithNameDateDurationAndSize() throws Exception {
        VideoFolder empty = Robolectric.buildActivity(VideoFolder.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty).getVisibility());

        File old = video("old.mp4", 1, 1_600_000_000_000L);
        File newest = video("newest.mp4", 3, 1_700_000_000_000L);
        video("middle.mp4", 2, 1_650_000_000_000L);
        // A non-video file in the folder must not become a row: the list has exactly the three
        // MP4s.
        new File(AppStorage.outputDir, "notes.txt").createNewFile();
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        assertEquals(View.GONE, folder.findViewById(R.id.list_empty).getVisibility());
        assertEquals(List.of("newest.mp4", "middle.mp4", "old.mp4"), names(folder));

        View first = row(folder, 0);
        assertEquals("newest.mp4", text(first, R.id.list_item_video_title));
        // The 3 s clip shows as "00:03"; the file size is shown in the view whose id is
        // list_item_video_duration.
        assertEquals("00:03", text(first, R.id.txt_dur));
        assertEquals(Formatter.formatShortFileSize(folder, newest.length()), text(first, R.id.list_item_video_duration));
        assertEquals(DateFormat.getDateInstance().format(newest.lastModified()), text(first, R.id.list_item_video_date));
        assertEquals(Formatter.formatShortFileSize(folder, old.length()), text(row(folder, 2), R.id.list_item_video_duration));
        screenshot(folder, "videos-list.png");
    }

    @Test
    public void tappingARowPlaysThatVideoAndBackReturnsToTheList() throws Exception {
        video("a.mp4", 1, 1_600_000_000_000L);
        File b = video("b.mp4", 1, 1_700_000_000_000L);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        // Row 0 is b.mp4, the newer file, so its path must be the one sent to the player.
        row(folder, 0).findViewById(R.id.main_click_view).performClick();

        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(VideoPlayAct.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getPath(), play.getStringExtra(Intent.EXTRA_TEXT));
        VideoPlayAct player = Robolectric.buildActivity(VideoPlayAct.class, play).setup().get();
        assertEquals("b.mp4", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertNull("back to the list, not home", shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void playerPlaysPausesSeeksAndEnds() throws Exception {
        File video = video("clip.mp4", 2, 1_700_000_000_000L);
        VideoPlayAct player = player(video).get();
        View button = player.findViewById(R.id.ivPlayPause);
        SeekBar bar = player.findViewById(R.id.sbVideo);
        assertFalse("ready, paused", player.videoView.isPlaying());
        // The seek bar's range is the video's duration in ms, 2000 for a 2 s clip.
        assertEquals(2000, bar.getMax());
        screenshot(player, "video-player.png");
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.tvDuration));

        button.performClick();
        assertTrue(player.videoView.isPlaying());
        // After 1.1 s of playback the play button has faded out and the elapsed time reads
        // "00:01".
        idle(1100);
        assertEquals("button faded out", View.INVISIBLE, button.getVisibility());
        assertEquals("00:01", text(player.getWindow().getDecorView(), R.id.tvDuration1));
        assertTrue("bar follows", bar.getProgress() >= 1000);

        // Tapping the video pauses it; the button is visible again 600 ms later.
        player.findViewById(R.id.videoView).performClick();
        assertFalse(player.videoView.isPlaying());
        idle(600);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Imitates a drag: start tracking, move to 300, stop tracking; the player must then seek
        // to 300 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(300);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, player.videoView.getCurrentPosition());

        button.performClick();
        // Playing on from 300 ms for 2000 ms passes the end, so completion has fired: both times
        // read "00:02" and the button is back.
        idle(2000);
        assertFalse(player.videoView.isPlaying());
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.tvDuration1));
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.tvDuration));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void shareSendsTheVideoToTheNamedAppOrTheChooser() throws Exception {
        File video = video("share.mp4", 1, 1_700_000_000_000L);
        for (String pkg : new String[]{"com.whatsapp", "com.facebook.katana"}) {
            ComponentName sharer = new ComponentName(pkg, pkg + ".Share");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("video/*");
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        }
        shadowOf(app).checkActivities(true);
        VideoPlayAct player = player(video).get();

        // Buttons and packages are paired by index; the instagram button has no registered target,
        // so it toasts and starts nothing.
        int[] buttons = {R.id.twitter, R.id.facebook};
        String[] packages = {"com.whatsapp", "com.facebook.katana"};
        for (int i = 0; i < 2; i++) {
            player.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(player).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals("video/*", send.getType());
            assertEquals(app.getString(R.string.app_name) + "\nMake videos from your photos with this app\n\nhttps://play.google.com/store/apps/details?id="
                    + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
            assertSameBytes(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        player.findViewById(R.id.instagram).performClick();
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        shadowOf(app).checkActivities(false); // the system's chooser is always there
        player.findViewById(R.id.more_share).performClick();
        assertChooser(video, shadowOf(player).getNextStartedActivity());
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        menu(folder, 0, R.id.action_share_native);
        assertChooser(video, shadowOf(folder).getNextStartedActivity());
    }

    private void assertSameBytes(File video, Uri stream) throws Exception {
        // The stream must be served by the app's provider; its display name and size are compared
        // with the file's to show it refers to the same video.
        assertEquals("in.renvomex.fromphoto.videomaker.provider", stream.getAuthority());
        try (Cursor file = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(video.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    private void assertChooser(File video, Intent chooser) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The chooser's inner send intent must grant read access to the stream uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertSameBytes(video, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void listDeleteAsksAndRemovesOnlyThatRowWhenTheStoreDeletesIt() throws Exception {
        video("old.mp4", 1, 1_600_000_000_000L);
        File middle = video("middle.mp4", 1, 1_650_000_000_000L);
        video("newest.mp4", 1, 1_700_000_000_000L);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();

        // Position 1 is middle.mp4, since rows are sorted newest first.
        menu(folder, 1, R.id.action_delete);
        confirmDelete(false);
        assertNull("cancel asks nothing more", MediaHost.requested);
        assertTrue(middle.exists());
        menu(folder, 1, R.id.action_delete);
        confirmDelete(true);
        // middle.mp4 was the second video made, so its media store _id is 2.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2", MediaHost.requested.toString());
        // Declining the system request keeps the file and all three rows.
        MediaHost.answer(folder, false);
        assertEquals(3, folder.videos.size());

        menu(folder, 1, R.id.action_delete);
        confirmDelete(true);
        MediaHost.answer(folder, true);
        assertFalse(middle.exists());
        assertEquals(List.of("newest.mp4", "old.mp4"), names(folder));
        assertEquals(2, folder.videoAdapter.getItemCount());
    }

    @Test
    public void anUnfinishedVideoTheStoreDoesNotKnowIsListedAndDeletedAndTheNextRowPlays() throws Exception {
        File done = video("done.mp4", 1, 1_600_000_000_000L);
        // The first half of an mp4: no duration can be read from it and the media store has no row for it.
        File partial = new File(AppStorage.outputDir, "partial.mp4");
        byte[] bytes = Files.readAllBytes(done.toPath());
        Files.write(partial.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
        partial.setLastModified(1_700_000_000_000L);
        VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
        assertEquals(List.of("partial.mp4", "done.mp4"), names(folder));
        // A truncated file has no readable duration and is shown as "00:00".
        assertEquals("00:00", text(row(folder, 0), R.id.txt_dur));

        menu(folder, 0, R.id.action_delete);
        // The store has no row for this file, yet after confirming, the file is gone and the
        // success toast shows, with no system request to answer.
        confirmDelete(true);
        assertFalse(partial.exists());
        assertEquals(List.of("done.mp4"), names(folder));
        assertEquals("File Deleted Successfully.....", ShadowToast.getTextOfLatestToast());
        row(folder, 0).findViewById(R.id.main_click_view).performClick();
        assertEquals(done.getPath(), shadowOf(folder).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // Without a store row the player's delete also removes the file at once and closes the
        // player.
        MediaHost.rows.remove(done.getPath());
        VideoPlayAct player = player(done).get();
        player.findViewById(R.id.delete_video).performClick();
        confirmDelete(true);
        assertFalse(done.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerDeleteClosesThePlayerAndOnlyItsRowLeavesTheList() throws Exception {
        File old = video("old.mp4", 1, 1_600_000_000_000L);
        File middle = video("middle.mp4", 1, 1_650_000_000_000L);
        File newest = video("newest.mp4", 1, 1_700_000_000_000L);
        ActivityController<VideoFolder> list = Robolectric.buildActivity(VideoFolder.class).setup();
        row(list.get(), 1).findViewById(R.id.main_click_view).performClick();
        // Each case names the file to open and whether the user approves the system delete
        // request.
        String[][] cases = {{middle.getPath(), "yes"}, {old.getPath(), "no"}, {newest.getPath(), "yes"}};
        for (String[] c : cases) {
            // The list is stopped while a player is in front and restarted after, the point at
            // which it can drop rows whose files were deleted.
            list.pause().stop();
            ActivityController<VideoPlayAct> player = player(new File(c[0]));
            player.get().findViewById(R.id.delete_video).performClick();
            confirmDelete(true);
            MediaHost.answer(player.get(), c[1].equals("yes"));
            // The player closes only when the deletion was approved.
            assertEquals(c[1].equals("yes"), player.get().isFinishing());
            player.pause().stop().destroy();
            list.restart().resume();
        }
        assertFalse(newest.exists());
        // middle.mp4 and newest.mp4 were deleted, old.mp4 was kept, so one row remains.
        assertEquals("the player last opened was not from the list", List.of("old.mp4"), names(list.get()));
    }

    @Test
    public void afterARenderHomeGoesHomeAndBackGoesHomeUnlessOpenedFromTheList() throws Exception {
        File video = video("made.mp4", 1, 1_700_000_000_000L);
        // Marks the player as opened right after a render: home is shown and delete hidden.
        ProgressAct.videoPlayLaunched = true;
        VideoPlayAct made = player(video).get();
        assertEquals(View.VISIBLE, made.findViewById(R.id.home).getVisibility());
        assertEquals(View.GONE, made.findViewById(R.id.delete_video).getVisibility());
        made.findViewById(R.id.home).performClick();
        assertEquals(LauncherAct.class.getName(), shadowOf(made).getNextStartedActivity().getComponent().getClassName());
        assertTrue(made.isFinishing());

        VideoPlayAct again = player(video).get();
        // The second open shows delete again, and back goes home because this player was not
        // opened from the list.
        assertEquals("the flag is used once", View.VISIBLE, again.findViewById(R.id.delete_video).getVisibility());
        again.onBackPressed();
        assertEquals(LauncherAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void houseCardsAndOverlayComeFromTheConfigurationAndOpenTheirLinks() throws Exception {
        File video = video("ads.mp4", 1, 1_700_000_000_000L);
        // The server is open while the configuration loads; LoadAdsData only needs a plain
        // activity.
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).get());
            AdConfigServer.waitFor(() -> online_get_adid.isloaded_adsid);
            VideoFolder folder = Robolectric.buildActivity(VideoFolder.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The card shown is the one the test reads at index BannerAdManager.adState; the
            // overlay shows the entry at retryCount minus one.
            online_get_adid.MoreApp card = online_get_adid.moreapp_list.get(BannerAdManager.adState);
            assertEquals(card.getAppName(), text(folder.findViewById(R.id.frame), R.id.appinstall_headline1));
            folder.findViewById(R.id.appinstall_call_to_action).performClick();
            assertEquals(card.getAppLink(), shadowOf(folder).getNextStartedActivity().getDataString());
            ViewGroup overlay = folder.findViewById(R.id.frame_inter);
            online_get_adid.MoreApp shown = online_get_adid.moreapp_list.get(BannerAdManager.retryCount - 1);
            assertEquals(shown.getAppName(), text(overlay, R.id.appinstall_headline1));
            overlay.findViewById(R.id.screen_shot).performClick();
            assertEquals(shown.getAppLink(), shadowOf(folder).getNextStartedActivity().getDataString());
            overlay.findViewById(R.id.close_btn).performClick();
            // Idles briefly for the overlay to empty after close.
            idle(50);
            assertEquals(0, overlay.getChildCount());
            assertFalse(APp_opn_new.isShowingAd);

            VideoPlayAct player = player(video).get();
            card = online_get_adid.moreapp_list.get(BannerAdManager.adState);
            ViewGroup slot = player.findViewById(R.id.fl_adplaceholder);
            assertEquals(card.getAppName(), text(slot, R.id.ad_headline));
            slot.findViewById(R.id.ad_call_to_action).performClick();
            assertEquals(card.getAppLink(), shadowOf(player).getNextStartedActivity().getDataString());
            overlay = player.findViewById(R.id.frame_inter);
            assertEquals(1, overlay.getChildCount());
            screenshot(player, "video-player-ads.png");
            // With the overlay showing, the first back press only closes it and leaves the player
            // open.
            player.onBackPressed();
            assertEquals("back first closes the overlay", 0, overlay.getChildCount());
            assertFalse(player.isFinishing());
        }
    }

    @Test
    public void houseCardLinkThatNoAppCanOpenLeavesThePlayerOpen() throws Exception {
        File video = video("ads.mp4", 1, 1_700_000_000_000L);
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).get());
            AdConfigServer.waitFor(() -> online_get_adid.isloaded_adsid);
        }
        shadowOf(app).checkActivities(true); // no browser or store app
        VideoPlayAct player = player(video).get();
        ViewGroup slot = player.findViewById(R.id.fl_adplaceholder);
        slot.findViewById(R.id.ad_call_to_action).performClick();
        // The card's link has no app to open it, so nothing starts and the player stays open.
        assertNull(shadowOf(player).getNextStartedActivity());
        assertFalse(player.isFinishing());
    }

    @Test
    public void rateDialogShowsOnceWhenArmedAndNeverFromTheList() throws Exception {
        File video = video("rate.mp4", 1, 1_700_000_000_000L);
        // Arms the rate prompt: launchedFlag is cleared and the "ratefirstnot" preference set to
        // 1.
        SplashScreenAct.launchedFlag = false;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ratefirstnot", 1).commit();
        VideoListAdapter.videoOpened = true;
        // Ten opens marked as coming from the list must show no dialog.
        for (int i = 0; i < 10; i++) player(video);
        assertNull("not from the list", ShadowDialog.getLatestDialog());

        VideoListAdapter.videoOpened = false;
        // Opens the player up to 30 times until a dialog appears; after resetting the recorded
        // dialogs, ten more opens must show none.
        for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) player(video);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateAppDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        for (int i = 0; i < 10; i++) player(video);
        assertNull("once", ShadowDialog.getLatestDialog());
    }
}
