/*
 * Bitmap helpers: a RenderScript-blurred background with an image fitted and centred over it, an
 * EXIF-aware decode that rotates a file's image upright, and a scale-to-cover centre crop.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;

import java.io.IOException;

public class BitmapUtils {

    public static Bitmap blurCropBackground(Bitmap original, Bitmap blurSource, int desiredWidth, int desiredHeight) {
        AppController context = AppController.instance;

        // BlurImage
        Bitmap outputBitmap = Bitmap.createBitmap(blurSource.getWidth(), blurSource.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allocation = Allocation.createFromBitmap(renderScript, blurSource);
        Allocation tmpAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        scriptIntrinsicBlur.setRadius(25);
        scriptIntrinsicBlur.setInput(allocation);
        scriptIntrinsicBlur.forEach(tmpAllocation);
        tmpAllocation.copyTo(outputBitmap);
        renderScript.destroy();

        // Draw Original
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        float scaleFactor;
        float x = 0, y = 0;
        // Chooses fit-to-height when the image scaled to the desired height is narrower than
        // desiredWidth, else fit-to-width. For 1000x500 into 720x720, 720/500*1000 = 1440 is not
        // below 720, so the scale is 0.72 and y = (720 - 360) / 2 = 180.
        if ((float) desiredHeight / original.getHeight() * original.getWidth() < desiredWidth) {
            scaleFactor = (float) desiredHeight / original.getHeight();
            x = (desiredWidth - scaleFactor * original.getWidth()) / 2;
        } else {
            scaleFactor = (float) desiredWidth / original.getWidth();
            y = (desiredHeight - scaleFactor * original.getHeight()) / 2;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        // preScale multiplies in before the translation, so each point is scaled first and then
        // moved by x, y.
        matrix.preScale(scaleFactor,scaleFactor);
        canvas.drawBitmap(original, matrix, paint);

        return outputBitmap;
    }

    public static Bitmap decodeOrientedBitmap(final String sourcePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels; these later
        // bound the crop passed to createBitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);

        Bitmap bmp = BitmapFactory.decodeFile(sourcePath, new BitmapFactory.Options());
        try {
            ExifInterface exif = new ExifInterface(sourcePath);
            String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;
            // Only the three plain rotations are mapped; mirrored and other orientation values
            // fall through to an angle of 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            Matrix matrix = new Matrix();
            matrix.setRotate(rotationAngle, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
            // With filter true, the rotation is resampled smoothly. When the ExifInterface
            // constructor throws IOException, the method returns null instead of the unrotated
            // bitmap.
            return Bitmap.createBitmap(bmp, 0, 0, options.outWidth, options.outHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap centerCropBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Returns src itself rather than a copy when it already has the target size.
        if (width == dstWidth && height == dstHeight) return src;
        float widthScale = (float) dstWidth / width;
        float heightScale = (float) dstHeight / height;
        // The larger scale makes the image cover the whole target. For 400x300 into 200x200 the
        // scales are 0.5 and about 0.667, so the image becomes about 266.7x200 with left about
        // -33.3, and that overflow is cut off.
        float scaleFactor = Math.max(widthScale, heightScale);
        float scaledWidth = scaleFactor * width;
        float scaledHeight = scaleFactor * height;
        float left = (dstWidth - scaledWidth) / 2;
        float top = (dstHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Bitmap dest = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(src, null, targetRect, null);
        return dest;
    }


}
