/*
 * Deletes, on its own thread, the folder under AppStorage.tempDir named after a theme, so the disk
 * work does not run in the click handler that starts it. The folder is created first when absent,
 * so deleteFile always receives an existing path.
 */
package app.ui.adapter;

import app.util.AppStorage;

import java.io.File;

public class ThemeFolderDeleteThread extends Thread {
    public final String themeName;

    public ThemeFolderDeleteThread(ThemeListAdapter adapter, String themeName) {
        this.themeName = themeName;
    }

    @Override
    public void run() {
        File file = new File(AppStorage.tempDir, themeName);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppStorage.deleteFile(file);
    }
}
