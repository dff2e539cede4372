/*
 * Tests StorageSongAct, All_Song_Tab_Act with its two song fragments, and Storage_Song against
 * real MP3 files made with ffmpeg. A content provider registered under the MediaStore authority
 * holds audio rows that point at those files. ffprobe measures each file, and the measured length
 * is given to Robolectric's media player and metadata shadows, so players report the true
 * duration. Tests list and search songs, tap rows to open the player dialog, drag the trim thumbs
 * on AudioSliceSeekBar, follow playback through the marker drawn on it, and confirm the pick
 * through AppController's shared selection, checking written files again with ffmpeg. The files
 * live in one temp directory for the whole class, and each test first resets the pickers' static
 * players and shared flags. ffmpeg and ffprobe must be on the PATH, since run fails on any nonzero
 * exit.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import app.ads.BannerAdManager;
import app.audio.DefaultSongPickerFragment;
import app.audio.StorageSongPickerFragment;
import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.Add_Music.All_Song_Tab_Act;
import in.renvomex.fromphoto.videomaker.Add_Music.Storage_Song;
import in.renvomex.fromphoto.videomaker.Cutter.AudioSliceSeekBar;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.act.StorageSongAct;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

@RunWith(RobolectricTestRunner.class)
public class MusicPickersTest {
    /**
     * Temp folder holding the generated songs; made once before all tests and removed after them.
     */
    private static File songs;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Provider registered fresh for each test; rows are written straight into its database.
     */
    private MediaRows media;

    /** The host's MediaStore audio table; queries take the pickers' own selection and order. */
    public static class MediaRows extends ContentProvider {
        /**
         * In-memory database, as create with a null factory gives; columns other than _id carry no
         * type, so SQLite keeps values as given.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table audio (_id integer primary key, title, _data, _display_name, duration, is_music, _size, mime_type, artist)");
            return true;
        }
        /**
         * The uri is ignored and selection, arguments and order go straight to SQLite, so the
         * caller's own clauses decide which rows are listed and in what order.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("audio", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // As on Android 10+: audio rows only for files in the shared audio folders.
            if (!values.getAsString("_data").contains("/Music/")) throw new IllegalArgumentException("Primary directory not allowed");
            // Only inserts through a content resolver reach the check above; row() writes to db
            // directly, which is how Download/g.mp3 gets a row. Returns the uri with the new row
            // id appended.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }
        /**
         * getType, delete and update do nothing; no test here relies on them.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so error text ends up in the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child cannot stall on a full pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // Any nonzero exit fails the test, with the tool's output as the message.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static File mp3(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        // A 440 Hz sine of the given length at 128 kbit/s; -y overwrites a file left from an
        // earlier run.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-b:a", "128k", file.getPath());
        return file;
    }

    private static double seconds(File file) throws Exception {
        // ffprobe prints only the container duration in seconds, as a bare number.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()));
    }

    private static int lengthMs(File file) throws Exception {
        // Truncates to whole milliseconds: 7.0531 s becomes 7053.
        return (int) (1000 * seconds(file));
    }

    /** A file the host can play for as long as ffprobe says. */
    private static int playable(File file) throws Exception {
        int ms = lengthMs(file);
        // The same measured length goes to both shadows, so MediaPlayer and MediaMetadataRetriever
        // agree with the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return ms;
    }

    @BeforeClass
    public static void makeSongs() throws Exception {
        // Set before any player is built; Robolectric's ShadowMediaPlayer reads it for calls made
        // in a state the player does not allow.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        songs = Files.createTempDirectory("songs").toFile();
        String[] names = {"Music/z.mp3", "Music/a.mp3", "Download/g.mp3", "Music/ring.mp3", "Music/zero.mp3"};
        for (int i = 0; i < names.length; i++) {
            // Lengths fall by one second per name: z 8 s, a 7 s, g 6 s, ring 5 s, zero 4 s.
            mp3(new File(songs, names[i]), 8 - i);
        }
        // Zero bytes: nothing can play it, and no shadow info is registered for it.
        new File(songs, "Music/empty.mp3").createNewFile();
    }

    @AfterClass
    public static void dropSongs() throws Exception {
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
        // Reverse order deletes files before the folders that hold them.
        Files.walk(songs.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
    }

    private void row(String title, String path, long duration, int isMusic) throws Exception {
        File file = new File(songs, path);
        // Empty files skip ffprobe and the shadows and get 0.
        long ms = file.length() > 0 ? playable(file) : 0;
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        // A negative duration means the measured length is used; any other value is stored as
        // given, so the column can disagree with the file.
        values.put("duration", duration < 0 ? ms : duration);
        values.put("is_music", isMusic);
        media.db.insert("audio", null, values);
    }

    @Before
    public void host() throws Exception {
        // Static players and flags outlive a test, so they are cleared before each new picker
        // starts.
        AdConfigServer.resetAdState(app);
        StorageSongAct.mediaPlayer = null;
        DefaultSongPickerFragment.mediaPlayer = null;
        StorageSongPickerFragment.player = null;
        Storage_Song.mediaPlayer = null;
        ImageEditAct.audioReady = false;
        AppController.instance.selectedMusic = null;
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach MediaRows.
        media = Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Of the six rows, Bell has is_music 0, Delta a stored duration of 0, Epsilon an empty
        // file with a stored 5000 ms, and Gamma a file outside Music; ring.mp3 appears in none of
        // the lists below.
        row("Alpha", "Music/z.mp3", -1, 1);
        row("Beta", "Music/a.mp3", -1, 1);
        row("Gamma", "Download/g.mp3", -1, 1);
        row("Bell", "Music/ring.mp3", -1, 0);
        row("Delta", "Music/zero.mp3", 0, 1);
        row("Epsilon", "Music/empty.mp3", 5000, 1);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock, running whatever was posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> shown(RecyclerView list) {
        // A short idle first lets pending binds and filter results reach the list; only attached
        // rows are read.
        idle(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.radioMusicName)).getText().toString());
        }
        return names;
    }

    /** Taps the row showing name; returns the dialog it opens. */
    private static View tap(RecyclerView list, String name) {
        shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.radioMusicName);
            if (text.getText().toString().equals(name)) {
                (text.hasOnClickListeners() ? text : list.getChildAt(i)).performClick();
                idle(100);
                // Returns the latest dialog even if this tap opened none, so callers expecting a
                // failure check isShowing on it.
                return ShadowDialog.getLatestDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static RecyclerView page(All_Song_Tab_Act tabs, Class<?> fragment) {
        for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
            // Only fragments the pager has attached are searched.
            if (fragment.isInstance(page)) return page.getView().findViewById(R.id.rvMusicList);
        }
        throw new AssertionError(fragment + " not paged");
    }

    private static void touch(View view, float fraction) {
        // The touch lands at the given fraction of the width, halfway down.
        float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time make a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Column of the red playback marker in a drawing of the bar, -1 if none is drawn. */
    private static int marker(AudioSliceSeekBar bar) {
        Bitmap shot = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(shot));
        // Row 1 of the drawing is scanned from the left; the first strongly red pixel, red above
        // 180 and green below 100, is taken as the marker.
        for (int x = 0; x < shot.getWidth(); x++) {
            int pixel = shot.getPixel(x, 1);
            if (Color.red(pixel) > 180 && Color.green(pixel) < 100) return x;
        }
        return -1;
    }

    /** Drags the thumbs to 25 % and 60 %, checks the labels, and returns the range in ms. */
    private static int[] slice(View dialog) {
        AudioSliceSeekBar bar = dialog.findViewById(R.id.seekbar_music);
        touch(bar, 0.6f);
        touch(bar, 0.25f);
        int left = bar.getLeftProgress(), right = bar.getRightProgress();
        // The left thumb must have moved off 0, and the kept part must exceed one second.
        assertTrue(left > 0 && right > left + 1000);
        // The label with id total_dur shows the left thumb's time, and current_dur shows the right
        // one's.
        assertEquals(StorageSongAct.formatTime(left, true), text(dialog, R.id.total_dur));
        assertEquals(StorageSongAct.formatTime(right, true), text(dialog, R.id.current_dur));
        return new int[]{left, right};
    }

    /** Play/pause pauses, then plays from the left thumb with a moving marker and stops at the right thumb. */
    private static void playsTheSlice(View dialog, int[] range, Supplier<MediaPlayer> player) {
        AudioSliceSeekBar bar = dialog.findViewById(R.id.seekbar_music);
        // The player is already running from the tap, so the first click pauses it and the second
        // starts it again from the left thumb.
        dialog.findViewById(R.id.play_pause).performClick();
        assertFalse(player.get().isPlaying());
        dialog.findViewById(R.id.play_pause).performClick();
        int start = marker(bar);
        assertTrue(start > 0);
        idle(500);
        assertTrue(marker(bar) > start);
        // Once the rest of the slice has elapsed, the player must have stopped within 60 ms of the
        // right thumb with the marker gone.
        idle(range[1] - range[0]);
        assertFalse(player.get().isPlaying());
        assertEquals(range[1], player.get().getCurrentPosition(), 60);
        assertEquals(-1, marker(bar));
    }

    /** The chosen music is the range written as a playable MP3 in audioDir, never the render's joined track. */
    private static void assertChosen(int[] range) throws Exception {
        MusicData.AllData chosen = AppController.instance.selectedMusic;
        File file = new File(chosen.audioUrl);
        assertEquals(new File(AppStorage.audioDir, "audio.mp3"), file);
        assertNotEquals(new File(AppStorage.logDir, "audio.mp3"), file);
        assertEquals(range[1] - range[0], chosen.duration);
        // Decoding the whole file to a null output prints nothing at error level only if every
        // frame decodes.
        assertEquals("", run("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "null", "-"));
        // The tolerance is one MP3 frame: 1152 samples at 44100 Hz, about 26.1 ms.
        assertEquals(range[1] - range[0], 1000 * seconds(file), 1000 * 1152 / 44100.0);
    }

    @Test
    public void deviceSongsAreListedSearchedAndPlayed() throws Exception {
        StorageSongAct picker = Robolectric.buildActivity(StorageSongAct.class).setup().get();
        // The list is filled asynchronously; waitFor returns once the adapter exists.
        waitFor(() -> picker.songAdapter != null);
        // This picker leaves out the Bell, zero.mp3 and empty.mp3 rows and keeps the rest in row
        // order. The query "A.M" then matches a.mp3 alone, so the search ignores case.
        assertEquals(asList("z.mp3", "a.mp3", "g.mp3"), shown(picker.SongListView));
        ((SearchView) picker.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("A.M", false);
        assertEquals(asList("a.mp3"), shown(picker.SongListView));

        View dialog = tap(picker.SongListView, "a.mp3");
        assertEquals("a.mp3", text(dialog, R.id.song_name));
        AudioSliceSeekBar bar = dialog.findViewById(R.id.seekbar_music);
        assertTrue(StorageSongAct.mediaPlayer.isPlaying());
        // The dialog opens with the whole song selected, from 0 to its measured length.
        assertEquals(0, bar.getLeftProgress());
        assertEquals(lengthMs(new File(songs, "Music/a.mp3")), bar.getRightProgress());

        // No closes the dialog and releases the static player, leaving it null.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(picker.audioDialog.isShowing());
        assertNull(StorageSongAct.mediaPlayer);
        ((SearchView) picker.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("", false);
        // With the search cleared, everything is listed again before z.mp3 is tapped.
        tap(picker.SongListView, "z.mp3");
        assertTrue(StorageSongAct.mediaPlayer.isPlaying());
        assertEquals(lengthMs(new File(songs, "Music/z.mp3")), StorageSongAct.mediaPlayer.getDuration());
    }

    @Test
    public void trimPlaysBetweenTheThumbsAndReturnsThatRange() throws Exception {
        StorageSongAct picker = Robolectric.buildActivity(StorageSongAct.class).setup().get();
        waitFor(() -> picker.songAdapter != null);
        View dialog = tap(picker.SongListView, "a.mp3");
        int[] range = slice(dialog);

        playsTheSlice(dialog, range, () -> StorageSongAct.mediaPlayer);
        // Yes writes the range off the main thread, so the test waits for the picker to finish.
        dialog.findViewById(R.id.yes).performClick();
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertChosen(range);
    }

    @Test
    public void trimThatCannotBeWrittenSaysSoAndStaysOpen() throws Exception {
        StorageSongAct picker = Robolectric.buildActivity(StorageSongAct.class).setup().get();
        waitFor(() -> picker.songAdapter != null);
        View dialog = tap(picker.SongListView, "a.mp3");
        // The storage refuses the write: a plain file stands where the music folder goes.
        AppStorage.deleteFile(AppStorage.audioDir);
        // appDir is recreated so that only the audio folder's place is blocked.
        AppStorage.appDir.mkdirs();
        assertTrue(AppStorage.audioDir.createNewFile());
        try {
            dialog.findViewById(R.id.yes).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
            assertFalse(picker.isFinishing());
            assertNull(AppController.instance.selectedMusic);
        } finally {
            // Removed even when an assertion fails, so later tests can make the folder again.
            AppStorage.audioDir.delete();
        }
    }

    @Test
    public void songTabsTrimDefaultAndDeviceSongs() throws Exception {
        // The default tab reads a "Default Song" folder under tempMovieDir; a 6 s and a 3 s song
        // are made there.
        File folder = new File(DefaultSongPickerFragment.tempMovieDir, "Default Song");
        folder.mkdirs();
        playable(mp3(new File(folder, "six.mp3"), 6));
        playable(mp3(new File(folder, "three.mp3"), 3));

        // With audioReady set, Yes on the default tab goes on to PreviewAct; once the flag is
        // cleared below, the same pick only sets a result.
        ImageEditAct.audioReady = true;
        All_Song_Tab_Act tabs = Robolectric.buildActivity(All_Song_Tab_Act.class).setup().get();
        TabLayout titles = tabs.findViewById(R.id.tablayout);
        assertEquals(2, titles.getTabCount());
        assertEquals("Default Song", titles.getTabAt(0).getText().toString());
        assertEquals("Storage Song", titles.getTabAt(1).getText().toString());
        RecyclerView defaults = page(tabs, DefaultSongPickerFragment.class);
        waitFor(() -> defaults.getAdapter() != null);
        View dialog = tap(defaults, "six.mp3");
        assertTrue(DefaultSongPickerFragment.mediaPlayer.isPlaying());
        int[] range = slice(dialog);
        playsTheSlice(dialog, range, () -> DefaultSongPickerFragment.mediaPlayer);
        dialog.findViewById(R.id.yes).performClick();
        waitFor(tabs::isFinishing);
        assertEquals(PreviewAct.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertChosen(range);

        ImageEditAct.audioReady = false;
        All_Song_Tab_Act deviceTabs = Robolectric.buildActivity(All_Song_Tab_Act.class).setup().get();
        ((ViewPager) deviceTabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Selecting page 1 makes the pager attach the storage fragment.
        RecyclerView device = page(deviceTabs, StorageSongPickerFragment.class);
        waitFor(() -> device.getAdapter() != null);
        // This tab also lists zero.mp3 and empty.mp3, which StorageSongAct leaves out; Bell is
        // still missing, and g.mp3 comes last.
        assertEquals(asList("z.mp3", "a.mp3", "zero.mp3", "empty.mp3", "g.mp3"), shown(device));
        ((SearchView) deviceTabs.toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("G.m", false);
        dialog = tap(device, "g.mp3");
        // No releases the player, so tapping again must start a new one.
        dialog.findViewById(R.id.no).performClick();
        assertNull(StorageSongPickerFragment.player);
        dialog = tap(device, "g.mp3");
        assertTrue(StorageSongPickerFragment.player.isPlaying());
        range = slice(dialog);
        playsTheSlice(dialog, range, () -> StorageSongPickerFragment.player);
        dialog.findViewById(R.id.yes).performClick();
        waitFor(deviceTabs::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deviceTabs).getResultCode());
        assertChosen(range);
    }

    @Test
    public void songsThePlayerCannotOpenAreSkippedOrReported() throws Exception {
        File folder = new File(DefaultSongPickerFragment.tempMovieDir, "Default Song");
        folder.mkdirs();
        // untagged has neither duration metadata nor playable data; broken has a 6000 ms duration
        // tag but no data.
        File untagged = new File(folder, "untagged.mp3"), broken = new File(folder, "broken.mp3");
        untagged.createNewFile();
        broken.createNewFile();
        ShadowMediaMetadataRetriever.addMetadata(broken.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        String error = app.getString(R.string.song_open_error);

        All_Song_Tab_Act tabs = Robolectric.buildActivity(All_Song_Tab_Act.class).setup().get();
        RecyclerView defaults = page(tabs, DefaultSongPickerFragment.class);
        waitFor(() -> defaults.getAdapter() != null);
        // Only broken.mp3 is listed, so files without duration metadata are skipped.
        assertEquals(asList("broken.mp3"), shown(defaults));
        tap(defaults, "broken.mp3");
        // Tapping it leaves no dialog showing and toasts song_open_error instead.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView device = page(tabs, StorageSongPickerFragment.class);
        waitFor(() -> device.getAdapter() != null);
        // empty.mp3 has a stored duration but no data; the storage tab reports it the same way, as
        // the second toast.
        tap(device, "empty.mp3");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(StorageSongPickerFragment.player);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        Storage_Song picker = Robolectric.buildActivity(Storage_Song.class).setup().get();
        waitFor(() -> picker.songAdapter != null);
        tap(picker.recyclerView, "empty.mp3");
        assertFalse(picker.dialog.isShowing());
        assertNull(Storage_Song.mediaPlayer);
        assertEquals(3, ShadowToast.shownToastCount());
        // Deleted so the default folder holds only what other tests make.
        untagged.delete();
        broken.delete();
    }

    @Test
    public void wholeSongPickerStartedByItsIntent() throws Exception {
        Intent intent = new Intent(app, Storage_Song.class);
        // The intent resolves, so the activity is declared in the manifest and can be started this
        // way.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<Storage_Song> controller = Robolectric.buildActivity(Storage_Song.class, intent).setup();
        Storage_Song picker = controller.get();
        waitFor(() -> picker.songAdapter != null);
        assertEquals(asList("z.mp3", "a.mp3", "zero.mp3", "empty.mp3", "g.mp3"), shown(picker.recyclerView));

        View dialog = tap(picker.recyclerView, "z.mp3");
        dialog.findViewById(R.id.no).performClick();
        assertFalse(picker.dialog.isShowing());
        assertNull(Storage_Song.mediaPlayer);

        View player = tap(picker.recyclerView, "g.mp3");
        // g.mp3 was made 6 s long, so length is about 6000 ms.
        int length = lengthMs(new File(songs, "Download/g.mp3"));
        assertTrue(Storage_Song.mediaPlayer.isPlaying());
        SeekBar seek = player.findViewById(R.id.audio_seek);
        assertEquals(length, seek.getMax());
        assertEquals(picker.formatTime(length), text(player, R.id.total_dur));
        // Waits until the elapsed label shows between 1 and 9 seconds, so the label is known to
        // advance with playback.
        waitFor(() -> text(player, R.id.current_dur).matches("0:0[1-9]"));
        touch(seek, 0.5f);
        idle(10);
        // A tap at the middle seeks to half the length within 5 %, about 3000 ± 300 ms for this
        // song.
        assertEquals(length / 2.0, Storage_Song.mediaPlayer.getCurrentPosition(), length / 20.0);

        player.findViewById(R.id.yes).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // This picker returns the original file and its full length, not a trimmed copy.
        assertEquals(new File(songs, "Download/g.mp3").getPath(), AppController.instance.selectedMusic.audioUrl);
        assertEquals(length, AppController.instance.selectedMusic.duration);
        controller.pause();
    }

    @Test
    public void houseBannerOpensTheEntrysLink() throws Exception {
        // The server is closed when the block ends.
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            // LoadAdsData is given a throwaway activity; waitFor returns once isloaded_adsid is
            // set.
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).setup().get());
            waitFor(() -> online_get_adid.isloaded_adsid);
            StorageSongAct picker = Robolectric.buildActivity(StorageSongAct.class).setup().get();
            // The banner shows the entry at index BannerAdManager.adState in moreapp_list.
            online_get_adid.MoreApp entry = online_get_adid.moreapp_list.get(BannerAdManager.adState);
            assertEquals(entry.getAppName(), ((TextView) picker.bannerContainer.findViewById(R.id.app_title)).getText().toString());
            picker.bannerContainer.findViewById(R.id.button_action).performClick();
            Intent opened = shadowOf(picker).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(entry.getAppLink(), opened.getDataString());
        }
    }
}
