package in.renvomex.fromphoto.videomaker.app_service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import app.ads.ProgressListener;
import app.util.AppStorage;
import app.util.ThemeType;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.app_data.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes the slideshow frames of the selected theme: 720x480 images in
 * AppStorage.tempDir/&lt;theme&gt;, FRAMES_PER_IMAGE entries per photo (the photo held, then the
 * theme's transition into the next photo), appended in play order to AppController.videoImages.
 * CreateVideoService reads that list as a concat list at 30 / imageDuration images per second.
 */
public class ImageCreatorService extends IntentService {
    public static final int WIDTH = 720;
    public static final int HEIGHT = 480;
    public static final int FRAMES_PER_IMAGE = 30;
    public static final int TRANSITION_FRAMES = 10;
    /**
     * True once every frame of the last job is in videoImages.
     */
    public static boolean isImageComplate;

    /**
     * The newest start request. A job stops as soon as a newer one arrives, and its results are
     * dropped, so a theme change never mixes frames of two themes.
     */
    private volatile Intent latestIntent;
    /**
     * The first photo the newest request makes frames for; the frames of the photos before it are kept.
     */
    private volatile int startPosition;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCreatorService() {
        super(ImageCreatorService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        latestIntent = intent;
        isImageComplate = false;
        // After an edit in ImageEditAct the photos before minPosition keep their frames.
        AppController app = AppController.instance;
        startPosition = AppController.imagesEdited ? Math.min(app.minPosition, app.videoImages.size() / FRAMES_PER_IMAGE) : 0;
        AppController.imagesEdited = false;
        app.minPosition = Integer.MAX_VALUE;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final AppController app = AppController.instance;
        final ThemeType theme = findTheme(intent == null ? null : intent.getStringExtra("selected_theme"), app);
        final ArrayList<String> photos = new ArrayList<>();
        for (ImageData data : new ArrayList<>(app.selectedImages)) {
            photos.add(data.imagePath);
        }
        final int start = latestIntent == null || intent == latestIntent ? Math.min(startPosition, photos.size()) : 0;
        File dir = new File(AppStorage.tempDir, theme.toString());
        dir.mkdirs();
        // The list is cut to the kept frames on the main thread, where it is read and where the frames are added.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(intent, app, theme)) {
                    app.videoImages.subList(Math.min(start * FRAMES_PER_IMAGE, app.videoImages.size()), app.videoImages.size()).clear();
                    isImageComplate = start == photos.size();
                }
            }
        });

        Bitmap current = start == photos.size() ? null : loadPhoto(photos.get(start));
        for (int i = start; i < photos.size(); i++) {
            if (!isCurrent(intent, app, theme)) {
                return;
            }
            Bitmap next = i + 1 < photos.size() ? loadPhoto(photos.get(i + 1)) : null;
            final ArrayList<String> paths = new ArrayList<>();
            try {
                // The held photo is one file listed once per held frame.
                String hold = writeFrame(current, new File(dir, "img_" + i + ".jpg"));
                int holdCount = next == null ? FRAMES_PER_IMAGE : FRAMES_PER_IMAGE - TRANSITION_FRAMES;
                for (int k = 0; k < holdCount; k++) {
                    paths.add(hold);
                }
                if (next != null) {
                    Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(frame);
                    for (int k = 0; k < TRANSITION_FRAMES; k++) {
                        float p = (k + 1f) / (TRANSITION_FRAMES + 1f);
                        drawTransition(canvas, theme, current, next, p);
                        paths.add(writeFrame(frame, new File(dir, "img_" + i + "_" + k + ".jpg")));
                    }
                    frame.recycle();
                }
            } catch (IOException e) {
                // The folder of an old theme is deleted while its job may still be writing.
                e.printStackTrace();
                return;
            }
            current.recycle();
            current = next;
            final float percent = (i + 1) * 100f / photos.size();
            final boolean last = i + 1 == photos.size();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isCurrent(intent, app, theme)) {
                        app.videoImages.addAll(paths);
                        if (last) {
                            isImageComplate = true;
                        }
                    }
                }
            });
            ProgressListener listener = app.progressListener;
            if (listener != null) {
                listener.setProgress(percent);
            }
        }
    }

    /**
     * A job is current while it is the newest request (if it came through onStartCommand), its
     * theme is still selected and the preview has not been left.
     */
    private boolean isCurrent(Intent intent, AppController app, ThemeType theme) {
        return (latestIntent == null || intent == latestIntent) && app.selectedTheme == theme && !AppController.previewClosed;
    }

    private static ThemeType findTheme(String name, AppController app) {
        for (ThemeType type : ThemeType.values()) {
            if (type.toString().equals(name)) {
                return type;
            }
        }
        return app.selectedTheme != null ? app.selectedTheme : ThemeType.values()[0];
    }

    /**
     * Draws the frame at p (0..1) of the transition from one photo to the next.
     */
    private static void drawTransition(Canvas canvas, ThemeType theme, Bitmap from, Bitmap to, float p) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.BLACK);
        switch (theme) {
            case SLIDE:
                // The next photo pushes the current one out to the left.
                canvas.drawBitmap(from, -p * WIDTH, 0, paint);
                canvas.drawBitmap(to, (1f - p) * WIDTH, 0, paint);
                break;
            case ZOOM: {
                // The next photo grows from the centre while it fades in.
                canvas.drawBitmap(from, 0, 0, paint);
                float scale = 0.2f + 0.8f * p;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale, WIDTH / 2f, HEIGHT / 2f);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(to, matrix, paint);
                break;
            }
            case WIPE:
                // The next photo is uncovered from left to right.
                canvas.drawBitmap(from, 0, 0, paint);
                canvas.save();
                canvas.clipRect(0, 0, p * WIDTH, HEIGHT);
                canvas.drawBitmap(to, 0, 0, paint);
                canvas.restore();
                break;
            case FADE:
            default:
                canvas.drawBitmap(from, 0, 0, paint);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(to, 0, 0, paint);
                break;
        }
    }

    private static String writeFrame(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Decodes a photo, turned upright by its EXIF orientation, and fits it into a black
     * 720x480 picture. A photo that cannot be read gives a black picture.
     */
    private static Bitmap loadPhoto(String path) {
        Bitmap out = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= WIDTH && options.outHeight / (sample * 2) >= HEIGHT) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return out;
        }
        int rotation = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean turned = rotation == 90 || rotation == 270;
        float width = turned ? photo.getHeight() : photo.getWidth();
        float height = turned ? photo.getWidth() : photo.getHeight();
        float scale = Math.min(WIDTH / width, HEIGHT / height);
        Matrix matrix = new Matrix();
        // Rotate about the photo's centre, scale, then centre the result in the picture.
        matrix.postTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(WIDTH / 2f, HEIGHT / 2f);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        return out;
    }
}
