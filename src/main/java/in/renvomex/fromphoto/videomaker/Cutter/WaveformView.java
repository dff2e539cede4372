/*
 * Keeps the frame gains of a MediaReader and draws them as vertical bars scaled to the largest
 * gain, fitting the whole file into the view's width, then calls the listener's onWaveformDraw
 * after each draw. Touches go first to a GestureDetector that reports flings; the others pass
 * down, move and up with their x position to the listener. The conversions use the reader's sample
 * rate and samples per frame and return 0 until setSoundFile has been called.
 */
package in.renvomex.fromphoto.videomaker.Cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.media.MediaReader;

/**
 * Draws the frame gains of a sound file across its width and converts between milliseconds,
 * waveform pixels (one pixel per frame at zoom 1), seconds and frames.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformTouchStart(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchEnd();

        void onWaveformFling(float velocityX);

        void onWaveformDraw();
    }

    private WaveformListener listener;
    private MediaReader soundFile;
    /**
     * Empty until setSoundFile, so onDraw then draws only the axis.
     */
    private int[] gains = new int[0];
    /**
     * The gain that reaches the full height; 0 when there are no gains or all of them are 0.
     */
    private int maxGain;
    private int sampleRate;
    private int samplesPerFrame;
    /** Waveform pixels per frame. */
    private final double zoom = 1.0;

    private final Paint linePaint = new Paint();
    private final Paint axisPaint = new Paint();
    private final GestureDetector gestureDetector;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff3366cc);
        axisPaint.setColor(Color.GRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) {
                    listener.onWaveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the frame gains, samples per frame and sample rate of the reader.
     */
    public void setSoundFile(MediaReader soundFile) {
        this.soundFile = soundFile;
        gains = soundFile.getFrameGains();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        sampleRate = soundFile.getSampleRate();
        // Recomputed for each file; all-zero gains leave it 0, and onDraw then shows only the
        // axis.
        maxGain = 0;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        invalidate();
    }

    public int msToPixels(int ms) {
        if (samplesPerFrame == 0) return 0;
        // Frames per second times seconds times zoom, rounded: at 44100 Hz and 1152 samples per
        // frame, 1000 ms gives 44100 / 1152 = 38.28, plus 0.5 truncated to 38 pixels.
        return (int) (ms / 1000.0 * sampleRate * zoom / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        if (sampleRate == 0) return 0;
        // Inverse of msToPixels without rounding: 38 pixels at the same rate give 38 * 1152 /
        // 44100 = 0.993 s.
        return pixels * (double) samplesPerFrame / (sampleRate * zoom);
    }

    public int secondsToFrames(double seconds) {
        if (samplesPerFrame == 0) return 0;
        // Same rate and no zoom: 2.5 s gives 2.5 * 44100 / 1152 + 0.5 = 96.2, so 96 frames.
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle, width, middle, axisPaint);
        if (gains.length > 0 && maxGain > 0) {
            // Each column shows the gain of the frame that falls under it, the whole file across the width.
            for (int x = 0; x < width; x++) {
                // The long product cannot overflow for long files, and since x < width the index
                // stays below gains.length: 1000 frames over 250 px use frames 0, 4, 8 and so on.
                int frame = (int) ((long) x * gains.length / width);
                float half = middle * gains[frame] / maxGain;
                canvas.drawLine(x, middle - half, x, middle + half, linePaint);
            }
        }
        if (listener != null) {
            listener.onWaveformDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling detected on the up event is consumed here, so onWaveformTouchEnd is not called
        // for that gesture.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // With no listener, touches get the plain View handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX());
                // Returning true on down is what makes the view receive the move and up events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
