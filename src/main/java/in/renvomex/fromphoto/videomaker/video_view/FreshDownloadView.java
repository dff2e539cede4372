/*
 * Draws a circular progress display fitted to the smaller side of the view. The constructor chain
 * sets up three paints in density-scaled units. setProgressInternal stores the clamped value and
 * asks for a redraw, and onDraw paints ring, arc and text from that one stored field.
 */
package in.renvomex.fromphoto.videomaker.video_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a grey ring with a coloured arc for the part done and the percent
 * in the middle. ProgressAct feeds it 0..1 through setProgressInternal.
 */
public class FreshDownloadView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;

    public FreshDownloadView(Context context) {
        this(context, null);
    }

    public FreshDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths and text size are given in dp, so a stroke of 6 becomes 18 px at density
        // 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
    }

    /**
     * Sets the part done, 0..1 (values outside are clamped), and redraws.
     */
    public void setProgressInternal(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is shrunk by one stroke width on each side so that the stroke, which is
        // centred on the oval's edge, stays inside the view; for example, a 200x300 px view with
        // an 18 px stroke gives a size of 164.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        // A view smaller than two stroke widths draws nothing.
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawOval(arcBounds, ringPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 gives a 90
        // degree arc ending at the right side.
        canvas.drawArc(arcBounds, -90f, 360f * progress, false, arcPaint);
        // Moving the baseline by half of ascent plus descent centres the text vertically on the
        // ring.
        float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The cast truncates, so 0.999 shows as 99%.
        canvas.drawText((int) (progress * 100f) + "%", arcBounds.centerX(), baseline, textPaint);
    }
}
