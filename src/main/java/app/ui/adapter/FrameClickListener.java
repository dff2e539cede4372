/*
 * Applies a frame chosen in FrameAdapter when it differs from the one already applied. It tells
 * the preview activity to switch, redraws the old and the new row, and records the new row as
 * selectedFrame. For any real frame, that is any id but -1, it then writes a PNG of the drawable,
 * center-cropped to 720 by 480, to AppStorage.frameFile.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.util.AppStorage;
import app.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

public class FrameClickListener implements View.OnClickListener {
    public final FrameAdapter adapter;
    public final int frameResId;
    public final int position;

    public FrameClickListener(FrameAdapter adapter, int frameResId, int position) {
        this.adapter = adapter;
        this.frameResId = frameResId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (frameResId != adapter.previewActivity.application.frameResId) {
            adapter.previewActivity.setFrame(frameResId);
            // The old row is notified before selectedFrame is overwritten, so both the old and the
            // new row are redrawn.
            adapter.notifyItemChanged(adapter.selectedFrame);
            adapter.notifyItemChanged(position);
            adapter.selectedFrame = position;
            // -1 is the entry with no drawable, so nothing is decoded and the existing frame file
            // is neither deleted nor rewritten.
            if (frameResId != -1) {
                File file = AppStorage.frameFile;
                // The old file is removed first so a stale frame is not left if writing fails.
                AppStorage.deleteFile(file);
                // Any failure while decoding or writing is swallowed; the frame stays selected
                // even if no file was written.
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(adapter.previewActivity.getResources(), frameResId);
                    bitmap = BitmapUtils.centerCropBitmap(bitmap, 720, 480);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // Frees the pixel memory at once; the bitmap must not be used after this.
                    bitmap.recycle();
                    System.gc();
                } catch (Exception e) {
                }
            }
        }
    }
}
