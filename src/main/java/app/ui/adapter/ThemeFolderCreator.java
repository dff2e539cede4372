package app.ui.adapter;

import app.util.AppStorage;

import java.io.File;

/**
 * Background thread that deletes AppStorage.tempDir/<themeName>. The folder is created first if
 * missing, so deleteFile always has a target.
 */
public class ThemeFolderCreator extends Thread {
    public final String themeName;

    public ThemeFolderCreator(ThemeListAdapter adapter, String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void run() {
        String folderName = this.themeName;
        File file = AppStorage.appDir;
        file = new File(AppStorage.tempDir, folderName);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppStorage.deleteFile(file);
    }
}
