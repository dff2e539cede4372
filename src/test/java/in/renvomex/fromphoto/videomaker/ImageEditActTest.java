/*
 * Tests the arrange screen, ImageEditAct, under Robolectric. Before each test the ad state and
 * static flags are reset and HostMedia holds one album, bucket "7", with four one-colour photos;
 * AppController loads it, and start() puts the first n photos into the shared selection as the
 * picker would before building the activity. Checks read the selection through album indices and
 * the grid through the centre colour of each rendered thumbnail, so order is verified both in the
 * data and on screen. The tests cover layout, the empty case, removing, dragging to reorder, the
 * done menu with its music copy and its preview return, and the configured house card.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.ads.BannerAdManager;
import app.util.AppStorage;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

/**
 * The fixed 360 by 740 dp screen makes cell positions predictable, which the layout and drag tests
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ImageEditActTest {
    /**
     * Photo pi gets COLORS[i], so index i in the album and in this array name the same photo.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private final Application app = RuntimeEnvironment.getApplication();
    private AppController controller;
    private ImageEditAct edit;

    /** One album of four photos, newest first in the order of COLORS. */
    @Before
    public void hostWithFourPhotos() throws Exception {
        // These are static fields; resetting them keeps one test's ad flags or edit mark from
        // deciding another test's result.
        AdConfigServer.resetAdState(app);
        BannerAdManager.adFlagC = "no";
        BannerAdManager.adState = -1;
        AppController.imagesEdited = false;
        HostMedia.register();
        for (int i = 0; i < COLORS.length; i++) {
            // Dates 100, 99, 98, 97 make p0 the newest, so a newest-first album lists the photos
            // in COLORS order.
            HostMedia.addPhoto(app, "7", "Camera", "p" + i + ".png", 100 - i, COLORS[i]);
        }
        // AppController.instance is shared static state; loadAllAlbums reads the rows just
        // inserted through the provider.
        controller = AppController.instance;
        controller.loadAllAlbums();
    }

    /** Selects the first n photos as the picker does, then opens the arrange screen. */
    private void start(int n, Intent intent) {
        // subList throws if n is above 4; n of 0 leaves the selection empty. imageCount is raised
        // as the picker's per-photo pick count would be, which the removal test expects to fall
        // back to 0.
        for (ImageData photo : controller.getImagesByFolder("7").subList(0, n)) {
            controller.selectedImages.add(photo);
            photo.imageCount++;
        }
        // setup() runs the activity through create, start, resume and becoming visible.
        edit = Robolectric.buildActivity(ImageEditAct.class, intent).setup().get();
        settle();
    }

    private static void settle() {
        // Idles the main looper for 100 ms so posted work such as layout and adapter binds has run
        // before a view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View cell(int position) {
        return edit.videoAlbumView.findViewHolderForAdapterPosition(position).itemView;
    }

    private int[] shownColors() throws InterruptedException {
        RecyclerView grid = edit.videoAlbumView;
        int[] colors = new int[grid.getAdapter().getItemCount()];
        for (int i = 0; i < colors.length; i++) {
            ImageView thumb = cell(i).findViewById(R.id.ivThumb);
            // Thumbnails are set later than the bind, so the colour is read only once the image
            // view has a drawable.
            waitFor(() -> thumb.getDrawable() != null);
            colors[i] = HostMedia.colorOf(thumb);
        }
        return colors;
    }

    private ArrayList<Integer> selectionIndices() {
        ArrayList<Integer> indices = new ArrayList<>();
        for (ImageData photo : controller.selectedImages) {
            // indexOf works on the album list, so each entry is that photo's COLORS index, or -1
            // if the photo is not in the album.
            indices.add(controller.getImagesByFolder("7").indexOf(photo));
        }
        return indices;
    }

    @Test
    public void showsTheSelectionInOrderInTwoColumns() throws Exception {
        start(4, null);
        assertArrayEquals(COLORS, shownColors());
        // Cells 0 and 1 on one row and cell 2 below them mean two columns.
        assertEquals(cell(0).getTop(), cell(1).getTop());
        assertTrue(cell(2).getTop() > cell(0).getTop());
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.mainrelative).getVisibility());
        HostMedia.saveScreen(edit, "arrange");
    }

    @Test
    public void emptySelectionShowsTheEmptyView() {
        start(0, null);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, edit.videoAlbumView.getVisibility());
    }

    @Test
    public void removeTakesThePhotoOutAndMarksTheEdit() throws Exception {
        start(4, null);
        cell(2).findViewById(R.id.ivRemove).performClick();
        settle();
        // Removing the cell at position 2 leaves album indices 0, 1 and 3 in the selection, in
        // order.
        assertEquals("[0, 1, 3]", selectionIndices().toString());
        assertArrayEquals(new int[] {COLORS[0], COLORS[1], COLORS[3]}, shownColors());
        // The test expects the controller's minPosition to be 1 after a removal at position 2, and
        // 0 after the drag in the next test.
        assertEquals(1, controller.minPosition);
        assertTrue(AppController.imagesEdited);
        // Photo 2 was picked once in start(), so its count drops from 1 to 0.
        assertEquals(0, controller.getImagesByFolder("7").get(2).imageCount);
    }

    @Test
    public void draggingAPhotoMovesItInTheSelection() throws Exception {
        start(4, null);
        RecyclerView grid = edit.videoAlbumView;
        View first = cell(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the touch down for one second lets the long-press timeout pass, which starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        // One cell height plus 10 px below the centre of cell 0 lands over cell 2, the left cell
        // of the second row.
        float below = y + first.getHeight() + 10;
        // Two moves 20 ms apart, each followed by a settle, let the drag register the move before
        // the finger is lifted.
        for (int i = 0; i < 2; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 20 * i, MotionEvent.ACTION_MOVE, x, below, 0));
            settle();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, now + 40, MotionEvent.ACTION_UP, x, below, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Photo 0 is now at position 2 and photos 1 and 2 shift up: album indices 1, 2, 0, 3.
        assertEquals("[1, 2, 0, 3]", selectionIndices().toString());
        assertArrayEquals(new int[] {COLORS[1], COLORS[2], COLORS[0], COLORS[3]}, shownColors());
        assertEquals(0, controller.minPosition);
        assertTrue(AppController.imagesEdited);
        // Cell 2 now holds photo 0; removing it must leave 1, 2, 3, which proves each remove
        // button acts on its current position.
        cell(2).findViewById(R.id.ivRemove).performClick();
        assertEquals("the remove buttons follow the new order", "[1, 2, 3]", selectionIndices().toString());
    }

    @Test
    public void doneSetsTheDefaultMusicAndOpensThePreview() throws Exception {
        String audio = AppStorage.audioDir + "/audio.mp3";
        // Makes the shadow media player report a duration of 5041 ms, with no preparation delay,
        // for the file the default music is copied to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(5041, 0));
        // Two photos are too few: done shows a toast and the screen stays open.
        start(2, null);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals("Please Select more than 2 image!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Adding album photo 3 directly brings the selection to three without going through the
        // picker.
        controller.selectedImages.add(controller.getImagesByFolder("7").get(3));
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(PreviewAct.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.hasExtra("jj"));
        assertTrue(edit.isFinishing());
        assertFalse(controller.isEditMode);
        assertEquals(audio, controller.selectedMusic.audioUrl);
        assertEquals(5041, controller.selectedMusic.duration);
        // The copy must be exactly as long as the bundled _1.mp3 resource, i.e. the default music
        // was written in full.
        assertEquals(new File("src/main/res/raw/_1.mp3").length(), new File(audio).length());
    }

    @Test
    public void doneWhenTheMusicCopyCannotBeWrittenSaysSo() {
        // A folder at the file's path makes writing the default music fail.
        File blocked = new File(AppStorage.audioDir, "audio.mp3");
        blocked.delete();
        blocked.mkdirs(); // a folder where the copy of the default music should go
        start(3, null);
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        // The folder is empty, so delete() removes it and the next test starts without it.
        blocked.delete();
        assertEquals(app.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void fromThePreviewDoneReturnsOk() {
        // With extra_from_preview set, done returns RESULT_OK and finishes instead of starting the
        // preview.
        start(3, new Intent(app, ImageEditAct.class).putExtra("extra_from_preview", true));
        shadowOf(edit).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void houseCardComesFromTheConfigurationAndOpensItsLink() throws Exception {
        // The configuration server runs only inside this block, so the test waits for the card's
        // icon to load before leaving it.
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).get());
            waitFor(() -> online_get_adid.isloaded_adsid);
            start(3, null);
            waitFor(() -> ((ImageView) edit.adContainer.findViewById(R.id.appinstall_app_icon)).getDrawable() != null);
        }
        assertEquals("Green Notes", ((TextView) edit.adContainer.findViewById(R.id.appinstall_headline1)).getText().toString());
        edit.adContainer.findViewById(R.id.appinstall_call_to_action).performClick();
        // The call-to-action opens the link of the first configured app, which becomes the data of
        // the started intent.
        assertEquals(online_get_adid.moreapp_list.get(0).getAppLink(), shadowOf(edit).getNextStartedActivity().getDataString());
    }
}
