package app.util;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders and file helpers. storageDir holds the rendered videos (outputDir) and the
 * app's own working folders; audioDir holds the chosen music and logDir the render's concat lists
 * and its joined track, so the render never deletes the chosen music.
 */
public class AppStorage {
    public static final File storageDir = new File(Environment.getExternalStorageDirectory(), "Photo Video Maker");
    public static final File outputDir = new File(storageDir, "Videos");
    public static final File appDir = new File(storageDir, ".app");
    public static final File tempDir = new File(appDir, "temp");
    public static final File logDir = new File(appDir, "log");
    public static final File dataDir = new File(appDir, "data");
    public static final File audioDir = new File(appDir, "music");
    public static final File frameFile = new File(appDir, "frame.png");

    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void deleteTempFiles() {
        deleteFile(tempDir);
    }

    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int millis) {
        return formatDuration(millis);
    }
}
