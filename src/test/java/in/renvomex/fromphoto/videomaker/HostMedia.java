/*
 * Provides a content provider that answers MediaStore URIs from an in-memory SQLite database with
 * one images table and one audio table, so the app's media queries run against rows a test
 * controls. A test calls register first; addPhoto then writes a real file under the cache folder
 * and inserts its row through the content resolver, which routes to insert here. Queries pass
 * projection, selection and sort order straight to SQLite, so the app's own ordering decides what
 * it sees. colorOf and saveScreen draw views into bitmaps so tests can check what is actually
 * rendered.
 */
package in.renvomex.fromphoto.videomaker;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's MediaStore for tests: rows for the photo files a test writes (queries honour their
 * sort order) and the audio rows the app inserts.
 */
public class HostMedia extends ContentProvider {
    /**
     * Set in onCreate; SQLiteDatabase.create(null) gives an in-memory database, so a newly created
     * provider starts with empty tables.
     */
    private SQLiteDatabase db;

    static void register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) attaches the provider under the MediaStore authority, so resolver calls on
        // MediaStore URIs reach query and insert below.
        Robolectric.buildContentProvider(HostMedia.class).create(info);
    }

    /** Writes a one-colour PNG photo (null colour: a file that is no image) and registers its row. */
    static String addPhoto(Context context, String bucketId, String album, String name, long dateAdded, Integer color)
            throws IOException {
        File file = new File(context.getCacheDir(), "DCIM/" + album + "/" + name);
        // The album folder does not exist before the first photo of that album, and
        // FileOutputStream would throw FileNotFoundException without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (color == null) {
                // Plain text bytes give a file that bitmap decoders cannot read, for tests of
                // broken photos.
                out.write("not an image".getBytes());
            } else {
                Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
                photo.eraseColor(color);
                // PNG is lossless, so every pixel keeps the exact colour; the quality argument is
                // ignored for PNG.
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContentValues row = new ContentValues();
        // These MediaStore column constants are _data, bucket_id, bucket_display_name and
        // date_added, the same names as the images table created in onCreate; an unknown column
        // would make the insert fail.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** The colour in the middle of a view as drawn (a real rendering). */
    static int colorOf(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Reads the centre pixel, e.g. (60, 45) for a 120 by 90 view, away from any border or
        // padding at the edges.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Saves the activity's screen as target/NAME.png. */
    static void saveScreen(Activity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, duration INTEGER,"
                + " mime_type TEXT, artist TEXT, is_music INTEGER)");
        return true;
    }

    /**
     * Any URI with an "images" path segment goes to the images table, e.g. the images external
     * content URI with segments external, images, media; every other URI, the audio ones included,
     * goes to audio.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().contains("images") ? "images" : "audio";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Group-by and having are null; sortOrder is passed on unchanged, so a query sorted by
        // date_added descending gets the newest photo first.
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns -1 when the insert fails, and the returned URI then ends in -1 instead
        // of a row id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported, and delete and update below change no rows and return 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
