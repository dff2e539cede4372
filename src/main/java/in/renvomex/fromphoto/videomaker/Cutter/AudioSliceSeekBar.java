/*
 * Keeps a slice from leftProgress to rightProgress inside 0..maxValue and draws it as a bar with
 * two thumbs and an optional vertical playback marker. A touch down picks a thumb, each move
 * converts x to a value through xToValue and passes it to that thumb's clamping setter, and up or
 * cancel releases it. Each setter redraws and reports the new range to the RangeChangeListener;
 * setMaxValue only clamps and redraws, without reporting.
 */
package in.renvomex.fromphoto.videomaker.Cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar over 0..max milliseconds with two draggable thumbs (the slice to keep) and a
 * playback marker. Dragging a thumb, or setting one from code, reports the range to the listener.
 */
public class AudioSliceSeekBar extends View {

    public interface RangeChangeListener {
        void onRangeChanged(int left, int right);
    }

    /**
     * The setters keep 0 <= leftProgress <= rightProgress <= maxValue; setMaxValue clamps both
     * thumbs again when the length shrinks.
     */
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    /**
     * A negative value hides the marker, since onDraw skips it; -1 is the hidden state.
     */
    private int playbackPosition = -1;
    private boolean sliceBlocked;
    private RangeChangeListener listener;
    /** 0 none, 1 the left thumb, 2 the right thumb. */
    private int draggedThumb;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10 dp), also used to inset the track at both ends so a thumb at 0 or
     * at maxValue is drawn whole.
     */
    private final float thumbRadius;

    public AudioSliceSeekBar(Context context) {
        this(context, null);
    }

    public AudioSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * density);
        slicePaint.setColor(0xff3366cc);
        slicePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xff224488);
        markerPaint.setColor(0xffdd3333);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int ms) {
        // Right is clamped before left, so left is checked against the new right: thumbs at
        // 2000..8000 with a new max of 5000 become 2000..5000, and with a max of 1000 they become
        // 1000..1000.
        maxValue = Math.max(0, ms);
        rightProgress = Math.min(rightProgress, maxValue);
        leftProgress = Math.min(leftProgress, rightProgress);
        invalidate();
    }

    public void setLeftProgress(int ms) {
        // A left value past the right thumb stops at it: with the right thumb at 4000,
        // setLeftProgress(6000) gives 4000, and a negative value gives 0.
        leftProgress = Math.max(0, Math.min(ms, rightProgress));
        notifyRange();
    }

    public void setRightProgress(int ms) {
        // The right thumb cannot go below the left thumb or above maxValue.
        rightProgress = Math.max(leftProgress, Math.min(ms, maxValue));
        notifyRange();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /** Shows the playback marker at ms. */
    public void setPlaybackPosition(int ms) {
        playbackPosition = ms;
        invalidate();
    }

    /** Hides the playback marker. */
    public void clearPlaybackPosition() {
        playbackPosition = -1;
        invalidate();
    }

    /** While blocked, the thumbs cannot be dragged. */
    public void setSliceBlocked(boolean blocked) {
        sliceBlocked = blocked;
    }

    private void notifyRange() {
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(leftProgress, rightProgress);
        }
    }

    private float valueToX(int value) {
        // Maps a value onto the track between the insets: with a width of 220 px, thumbRadius 10
        // and max 10000, the value 5000 gives 10 + 200 * 0.5 = 110. With max 0 every value sits at
        // the left inset.
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue == 0 ? 0 : width * value / maxValue);
    }

    private int xToValue(float x) {
        // Inverse of valueToX; touches outside the track clamp to 0 or maxValue, and before
        // layout, with no usable width, the result is 0.
        float width = getWidth() - 2 * thumbRadius;
        if (width <= 0) return 0;
        float fraction = Math.max(0, Math.min(1, (x - thumbRadius) / width));
        return Math.round(fraction * maxValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is three thumb radii, so the thumbs fit; the width is whatever the
        // parent gives.
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float left = valueToX(leftProgress);
        float right = valueToX(rightProgress);
        // Drawn in order track, slice, marker, thumbs, so the thumbs stay on top of the marker.
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, trackPaint);
        canvas.drawLine(left, y, right, y, slicePaint);
        if (playbackPosition >= 0) {
            float x = valueToX(playbackPosition);
            canvas.drawLine(x, 0, x, getHeight(), markerPaint);
        }
        canvas.drawCircle(left, y, thumbRadius, thumbPaint);
        canvas.drawCircle(right, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false passes the touch on to the parents; with max 0 there is no range to
        // choose from.
        if (sliceBlocked || !isEnabled() || maxValue == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie (thumbs together) the side of the touch decides.
                float toLeft = Math.abs(x - valueToX(leftProgress));
                float toRight = Math.abs(x - valueToX(rightProgress));
                // For example, both thumbs drawn at x 110: a touch at 100 takes the left thumb and
                // a touch at 120 the right one.
                draggedThumb = toLeft < toRight || (toLeft == toRight && x < valueToX(leftProgress)) ? 1 : 2;
                // Keeps a scrolling parent from taking the gesture over while a thumb is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggedThumb = 0;
                return true;
            default:
                return false;
        }
    }

    private void moveThumb(float x) {
        // Going through the setters means a dragged thumb stops at the other thumb instead of
        // passing it, and every move reports the range.
        if (draggedThumb == 1) {
            setLeftProgress(xToValue(x));
        } else if (draggedThumb == 2) {
            setRightProgress(xToValue(x));
        }
    }
}
