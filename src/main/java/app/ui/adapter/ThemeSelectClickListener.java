/*
 * Switches the video theme when a row other than the current theme is tapped; tapping the current
 * one does nothing. The old theme's temp folder is deleted on a background thread, the generated
 * images are cleared and the new name is saved under "current_theme" in the "theme" preferences.
 * Preview playback is stopped, Glide's caches and temp files are cleared, the progress view shown
 * and the preview reloaded. ImageCreatorService is then started with the new theme name, and the
 * list is redrawn so the tick moves.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.bumptech.glide.Glide;

import app.listener2.DiskCacheClearThread;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.act.PreviewAct;
import in.renvomex.fromphoto.videomaker.app_service.ImageCreatorService;

public class ThemeSelectClickListener implements View.OnClickListener {
    public final ThemeListAdapter adapter;
    public final int position;

    public ThemeSelectClickListener(ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Object selected = adapter.themes.get(position);
        if (selected != adapter.appController.selectedTheme) {
            // Given the old theme's name, read before selectedTheme is overwritten below;
            // reversing the order would delete the new theme's folder.
            new ThemeFolderDeleteThread(adapter, adapter.appController.selectedTheme.toString()).start();
            adapter.appController.videoImages.clear();
            adapter.appController.selectedTheme = adapter.themes.get(position);
            AppController controller = adapter.appController;
            String themeName = controller.selectedTheme.toString();
            SharedPreferences.Editor editor = controller.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
            editor.putString("current_theme", themeName);
            // commit writes synchronously and returns whether it succeeded, so the new theme is
            // saved before the service starts.
            editor.commit();
            PreviewAct activity = adapter.previewActivity;
            AppController.imagesEdited = false;
            activity.application.videoImages.clear();
            // Pending play callbacks are removed and the runnable stopped before the images are
            // cleared and the preview reloaded.
            activity.handler.removeCallbacks(activity.playRunnable);
            activity.playRunnable.stop();
            // Glide clears its memory cache on the main thread; its disk cache is handed to a
            // separate thread, as Glide requires disk clearing off the main thread.
            Glide.get(activity).clearMemory();
            new DiskCacheClearThread(activity).start();
            AppStorage.deleteTempFiles();
            Glide.with(activity);
            activity.progressView.setVisibility(View.VISIBLE);
            activity.reloadPreview();
            Intent intent = new Intent(adapter.appController, ImageCreatorService.class);
            intent.putExtra("selected_theme", adapter.appController.getSelectedThemeName());
            adapter.appController.startService(intent);
            adapter.notifyDataSetChanged();
        }
    }
}
