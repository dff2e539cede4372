/*
 * Tests the photo picker, ImageSelectionAct, under Robolectric against two HostMedia albums:
 * Holiday, bucket "11", with three photos, and Pets, bucket "22", with a photo and a broken file,
 * both newer than any Holiday photo. Helpers build the activity, settle the main looper and look
 * up rows in the album list, the photo grid or the selected strip, waiting for thumbnails before
 * tapping. The selection lives in AppController.instance and outlives a single activity, so
 * several tests pause, rebuild or resume pickers and check that badges, count label and strip
 * follow it. Navigation to the arrange and preview screens and the configured house banner and
 * overlay are covered as well.
 */
package in.renvomex.fromphoto.videomaker;

import static in.renvomex.fromphoto.videomaker.AdConfigServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.BannerAdManager;
import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.Onliegetdata.online_get_adid;
import in.renvomex.fromphoto.videomaker.act.ImageEditAct;
import in.renvomex.fromphoto.videomaker.act.ImageSelectionAct;
import in.renvomex.fromphoto.videomaker.act.LauncherAct;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ImageSelectionActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ImageSelectionAct picker;

    /** Two albums: Holiday (3 photos) and Pets (a photo and a broken file, all newer). */
    @Before
    public void hostWithTwoAlbums() throws Exception {
        AdConfigServer.resetAdState(app);
        // A chained assignment: both flags become "no".
        BannerAdManager.adFlagD = BannerAdManager.adFlagE = "no";
        BannerAdManager.adState = -1;
        BannerAdManager.retryCount = 0;
        HostMedia.register();
        // Holiday dates 100, 110, 120 make blue the newest; Pets dates 200 and 210 are newer
        // still, so Pets lists first and cat.png comes before broken.png.
        HostMedia.addPhoto(app, "11", "Holiday", "red.png", 100, Color.RED);
        HostMedia.addPhoto(app, "11", "Holiday", "green.png", 110, Color.GREEN);
        HostMedia.addPhoto(app, "11", "Holiday", "blue.png", 120, Color.BLUE);
        HostMedia.addPhoto(app, "22", "Pets", "broken.png", 200, null);
        HostMedia.addPhoto(app, "22", "Pets", "cat.png", 210, Color.YELLOW);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns the controller so tests can pause and resume this picker; picker always holds the
     * activity built last.
     */
    private ActivityController<ImageSelectionAct> start(Intent intent) {
        ActivityController<ImageSelectionAct> controller = Robolectric.buildActivity(ImageSelectionAct.class, intent).setup();
        picker = controller.get();
        settle();
        return controller;
    }

    /**
     * Settles first so rows bound after the last click exist before they are looked up.
     */
    private View row(RecyclerView list, int position) {
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void openAlbum(int position) {
        row(ImageSelectionAct.albumList, position).findViewById(R.id.clickableView).performClick();
    }

    /** Taps a photo of the open album once its thumbnail is shown. */
    private void tapPhoto(int position) throws InterruptedException {
        // Waits for the thumbnail to load before tapping; row() looks the row up again each time
        // and settles before each lookup.
        waitFor(() -> ((ImageView) row(ImageSelectionAct.imageAlbumList, position).findViewById(R.id.imageView1))
                .getDrawable() != null);
        row(ImageSelectionAct.imageAlbumList, position).findViewById(R.id.clickableView).performClick();
    }

    private String badge(int position) {
        // The badge shows how many times a photo is in the selection as two digits, e.g. "02", and
        // is empty when it is not picked.
        return ((TextView) row(ImageSelectionAct.imageAlbumList, position).findViewById(R.id.textView1)).getText().toString();
    }

    private String countLabel() {
        return picker.imageCountText.getText().toString();
    }

    private void removeFromStrip(int position) {
        row(picker.selectedImagesList, position).findViewById(R.id.ivRemove).performClick();
    }

    @Test
    public void listsOneRowPerAlbumNewestFirst() throws Exception {
        start(null);
        RecyclerView albums = ImageSelectionAct.albumList;
        assertEquals(2, albums.getAdapter().getItemCount());
        // Pets is first because its photos are newer; its count of 2 includes the broken file.
        String[][] expected = {{"Pets", "2"}, {"Holiday", "3"}};
        for (int i = 0; i < 2; i++) {
            View row = row(albums, i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.textView1)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        }
        ImageView holidayThumb = row(albums, 1).findViewById(R.id.imageView1);
        waitFor(() -> holidayThumb.getDrawable() != null);
        // The album thumbnail is the newest photo, blue.png with date 120.
        assertEquals("newest photo of the album", Color.BLUE, HostMedia.colorOf(holidayThumb));
        HostMedia.saveScreen(picker, "picker-albums");
    }

    @Test
    public void tappingAnAlbumShowsItsPhotosInThreeColumnsAndBackReturns() {
        start(null);
        openAlbum(1);
        RecyclerView grid = ImageSelectionAct.imageAlbumList;
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, ImageSelectionAct.albumList.getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Positions 0 and 2 share a top edge, so all three photos fit on one row.
        assertEquals("one row of three", row(grid, 0).getTop(), row(grid, 2).getTop());
        assertTrue(row(grid, 2).getLeft() > row(grid, 1).getLeft());

        // Back in the grid returns to the album list instead of closing the picker.
        picker.onBackPressed();
        assertEquals(View.VISIBLE, ImageSelectionAct.albumList.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void tappingPhotosSelectsThemWithBadgesCountAndStrip() throws Exception {
        start(null);
        openAlbum(1);
        tapPhoto(0);
        tapPhoto(0);
        tapPhoto(2);
        // Position 0 (blue) was tapped twice and position 2 (red) once, so the badges count picks
        // per photo, not their order.
        assertEquals("02", badge(0));
        assertEquals("", badge(1));
        assertEquals("01", badge(2));
        // The label counts every pick, repeats included.
        assertEquals("Selected Images : 3", countLabel());
        settle();
        // The strip has one entry per pick, three here.
        assertEquals(3, picker.selectedImagesList.getChildCount());
        HostMedia.saveScreen(picker, "picker-selected");

        picker.onBackPressed();
        openAlbum(0);
        tapPhoto(0);
        waitFor(() -> AppController.instance.selectedImages.size() == 4);
        ImageView broken = row(ImageSelectionAct.imageAlbumList, 1).findViewById(R.id.imageView1);
        // The broken file's load has time to fail; its thumbnail stays empty, so this row is
        // tapped without waiting for a drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(broken.getDrawable());
        row(ImageSelectionAct.imageAlbumList, 1).findViewById(R.id.clickableView).performClick();
        // The broken photo shows a toast and is not added, leaving the four earlier picks.
        assertEquals("Image currpted or not support.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, AppController.instance.selectedImages.size());
    }

    @Test
    public void selectionStopsAt25() throws Exception {
        start(null);
        openAlbum(1);
        // The same photo can be picked 25 times with no toast.
        for (int i = 0; i < 25; i++) {
            tapPhoto(1);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        // The 26th pick is refused: the size stays 25 and the badge reads "25".
        tapPhoto(1);
        assertEquals("Maximum image select 25.", ShadowToast.getTextOfLatestToast());
        assertEquals(25, AppController.instance.selectedImages.size());
        assertEquals("25", badge(1));
    }

    @Test
    public void stripRemoveTakesOnePickOutAndLowersItsBadge() throws Exception {
        start(null);
        openAlbum(1);
        // The picks are blue, green, blue; removing strip entry 0 takes out the first blue,
        // leaving green first.
        tapPhoto(0);
        tapPhoto(1);
        tapPhoto(0);
        removeFromStrip(0);
        assertEquals("01", badge(0));
        assertEquals("01", badge(1));
        assertEquals("Selected Images : 2", countLabel());
        settle();
        assertEquals(2, picker.selectedImagesList.getChildCount());
        // Album index 1, green, is now at the head of the selection.
        assertEquals(AppController.instance.getImagesByFolder("11").get(1), AppController.instance.selectedImages.get(0));
    }

    @Test
    public void afterArrangingTheStripKeepsAtLeastThree() throws Exception {
        ActivityController<ImageSelectionAct> controller = start(null);
        openAlbum(1);
        for (int i = 0; i < 4; i++) {
            // i % 3 gives picks 0, 1, 2, 0: four picks.
            tapPhoto(i % 3);
        }
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        Intent arrange = shadowOf(picker).getNextStartedActivity();
        // The picker is paused while the arrange screen opens and is closed with back, then
        // resumed as when returning to it.
        controller.pause();
        ImageEditAct edit = Robolectric.buildActivity(ImageEditAct.class, arrange).setup().get();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        controller.resume();

        // After returning from the arrange screen the test expects this removal to be refused with
        // a toast, the label to read 3 and the remove buttons of the first three strip rows to be
        // hidden.
        removeFromStrip(3);
        assertEquals("At least 3 images require \nif you want to remove this images than add more images.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Selected Images : 3", countLabel());
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, row(picker.selectedImagesList, i).findViewById(R.id.ivRemove).getVisibility());
        }
    }

    @Test
    public void clearAsksAndEmptiesTheSelection() throws Exception {
        start(null);
        // With no selection, clear shows a toast and no dialog.
        shadowOf(picker).clickMenuItem(R.id.menu_clear);
        assertEquals("No Selected Image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        openAlbum(1);
        tapPhoto(0);
        tapPhoto(0);
        tapPhoto(2);
        picker.findViewById(R.id.btnClear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete Image", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Are you sure want to Delete ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog empties the selection, the label, the badges and the strip.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(AppController.instance.selectedImages.isEmpty());
        assertEquals("Selected Images : 0", countLabel());
        assertEquals("", badge(0));
        assertEquals("", badge(2));
        settle();
        assertEquals(0, picker.selectedImagesList.getChildCount());
    }

    @Test
    public void homeCreateVideoStartsTheNextSelectionWithNoBadges() throws Exception {
        start(null);
        openAlbum(1);
        tapPhoto(0);
        tapPhoto(0);
        // The launcher's create button is used with both storage permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LauncherAct.class).setup().get().findViewById(R.id.btnCreateVideo).performClick();

        // A fresh picker after the launcher shows no badges, and a new pick starts again at "01",
        // so the per-photo counts were reset as well as the list.
        start(null);
        openAlbum(1);
        assertEquals("", badge(0));
        tapPhoto(0);
        assertEquals("01", badge(0));
    }

    @Test
    public void doneNeedsThreePhotosThenOpensArrangeOrReturnsToThePreview() throws Exception {
        start(null);
        openAlbum(1);
        tapPhoto(0);
        tapPhoto(1);
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        // Two picks are too few; no activity starts.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
        tapPhoto(2);
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertEquals(ImageEditAct.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // This picker keeps the three picks from before and, with extra_from_preview set, only
        // returns RESULT_OK and finishes.
        start(new Intent(app, ImageSelectionAct.class).putExtra("extra_from_preview", true));
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void yesOnThePreviewAfterAddPhotosBringsBackTheFirstPickerCleanAndMakesTheNewFrames() throws Exception {
        // Static flag reset so an earlier test's edit mark does not change this flow.
        AppController.imagesEdited = false;
        ActivityController<ImageSelectionAct> first = start(null);
        openAlbum(1);
        tapPhoto(0);
        tapPhoto(1);
        tapPhoto(2);
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertEquals(ImageEditAct.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        first.pause();
        PreviewAct preview = Robolectric.buildActivity(PreviewAct.class).setup().get();
        PreviewActTest.runImageCreator(app);
        preview.findViewById(R.id.btnAddPhotos).performClick();
        // The preview's add-photos button starts a picker for a result; that intent builds a
        // second picker, whose done result is delivered back to the preview.
        Intent add = shadowOf(preview).getNextStartedActivityForResult().intent;
        start(add);
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        shadowOf(preview).receiveResult(add, shadowOf(picker).getResultCode(), null);
        PreviewActTest.runImageCreator(app);
        preview.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Resuming the first picker must show no badges after the preview was left.
        picker = first.resume().get();
        assertEquals("", badge(0) + badge(1) + badge(2));
        // Picks 2, 1, 0 put red.png first, so the first made frame must be red.
        tapPhoto(2);
        tapPhoto(1);
        tapPhoto(0);
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        assertEquals(ImageEditAct.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(PreviewAct.class).setup();
        PreviewActTest.runImageCreator(app);
        // A frame pixel is checked with a tolerance of red above 240 and green and blue below 40,
        // not as exact red; the message shows the pixel in hex.
        int red = PreviewActTest.pixel(AppController.instance.videoImages.get(0), 360, 240);
        assertTrue(Integer.toHexString(red), Color.red(red) > 240 && Color.green(red) < 40 && Color.blue(red) < 40);
    }

    @Test
    public void houseBannerAndOverlayComeFromTheConfigurationAndOpenTheirLinks() throws Exception {
        // The configuration server runs only inside this block, so both images are awaited before
        // it is closed.
        try (AdConfigServer ignored = new AdConfigServer(app, null)) {
            online_get_adid.LoadAdsData(Robolectric.buildActivity(Activity.class).get());
            waitFor(() -> online_get_adid.isloaded_adsid);
            start(null);
            View overlay = picker.interFrame.getChildAt(0);
            View banner = picker.bannerContainer.getChildAt(0);
            waitFor(() -> ((ImageView) overlay.findViewById(R.id.screen_shot)).getDrawable() != null
                    && ((ImageView) banner.findViewById(R.id.app_icon)).getDrawable() != null);
            HostMedia.saveScreen(picker, "picker-house-ads");
        }
        View banner = picker.bannerContainer.getChildAt(0);
        assertEquals("Green Notes", ((TextView) banner.findViewById(R.id.app_title)).getText().toString());
        banner.performClick();
        // The banner opens the first configured app's link; the overlay's play button below opens
        // the same link.
        assertEquals(online_get_adid.moreapp_list.get(0).getAppLink(), shadowOf(picker).getNextStartedActivity().getDataString());

        View overlay = picker.interFrame.getChildAt(0);
        assertEquals("Green Notes", ((TextView) overlay.findViewById(R.id.appinstall_headline1)).getText().toString());
        overlay.findViewById(R.id.google_playbtn).performClick();
        assertEquals(online_get_adid.moreapp_list.get(0).getAppLink(), shadowOf(picker).getNextStartedActivity().getDataString());
        // Closing the overlay removes it from interFrame and leaves APp_opn_new.isShowingAd false.
        overlay.findViewById(R.id.close_btn).performClick();
        settle();
        assertEquals(0, picker.interFrame.getChildCount());
        assertFalse(APp_opn_new.isShowingAd);
    }
}
