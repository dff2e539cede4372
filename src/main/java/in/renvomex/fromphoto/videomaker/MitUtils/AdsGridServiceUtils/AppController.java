package in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.BannerAdManager;
import app.ads.ProgressListener;
import app.util.ThemeType;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;
import in.renvomex.fromphoto.videomaker.app_data.MusicData;

/**
 * The Application: analytics, and the state that the screens share while a video is made (the
 * device's albums, the selected photos, theme, frame and music, the preview's frame images).
 */
public class AppController extends Application {

    public static AppController instance;
    public static FirebaseAnalytics analytics;
    public static boolean videoSelection;
    public static boolean imagesEdited;
    public static boolean renderCancelled;
    public static boolean previewClosed;

    /** Album key (bucket id) to its images, newest first; allFolders keeps the keys in that order. */
    public HashMap<String, ArrayList<ImageData>> allAlbums = new HashMap<>();
    public ArrayList<String> allFolders = new ArrayList<>();
    public final ArrayList<ImageData> albumImages = new ArrayList<>();
    public String selectedFolder;
    /** The photos of the video in order; a photo may stand in it more than once. */
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();
    /** Lowest selection index changed since the frames were made. */
    public int minPosition = Integer.MAX_VALUE;
    public boolean isEditMode;
    public MusicData.AllData selectedMusic;
    public ThemeType selectedTheme;
    /** Paths of the frame images of the preview and the video, in play order. */
    public final ArrayList<String> videoImages = new ArrayList<>();
    /** Seconds each photo is shown. */
    public float imageDuration = 3.0f;
    /** Drawable of the frame laid over the video, -1 for none. */
    public int frameResId = -1;
    public ProgressListener progressListener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
        BannerAdManager.getInstance(this);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Reads the device's photos from MediaStore, grouped by album, newest first. */
    public void loadAllAlbums() {
        allAlbums = new HashMap<>();
        allFolders = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String key = cursor.getString(1);
                ArrayList<ImageData> images = allAlbums.get(key);
                if (images == null) {
                    images = new ArrayList<>();
                    allAlbums.put(key, images);
                    allFolders.add(key);
                }
                ImageData imageData = new ImageData();
                imageData.imagePath = cursor.getString(0);
                imageData.folderName = cursor.getString(2);
                images.add(imageData);
            }
        } finally {
            cursor.close();
        }
        for (ArrayList<ImageData> images : allAlbums.values()) {
            for (ImageData imageData : images) {
                imageData.foldercount = images.size();
            }
        }
    }

    public ArrayList<ImageData> getImagesByFolder(String key) {
        ArrayList<ImageData> images = allAlbums.get(key);
        return images != null ? images : new ArrayList<>();
    }

    public void removeSelectedImage(int index) {
        ImageData imageData = selectedImages.remove(index);
        if (imageData.imageCount > 0) {
            imageData.imageCount--;
        }
    }

    public String getSelectedThemeName() {
        return selectedTheme.toString();
    }

    /** Forgets the selected photos and the frame images made from them. */
    public void clearAllSelection() {
        for (ArrayList<ImageData> images : allAlbums.values()) {
            for (ImageData imageData : images) {
                imageData.imageCount = 0;
            }
        }
        selectedImages.clear();
        videoImages.clear();
        minPosition = Integer.MAX_VALUE;
    }
}
