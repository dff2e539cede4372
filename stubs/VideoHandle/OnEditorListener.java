// Stand-in for VideoHandle.OnEditorListener of the FFmpeg video-editing library (not served here):
// the callbacks of Jni.FFmpegCmd.exec, called on its worker thread.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** progress is the done fraction, 0..1. */
    void onProgress(float progress);
}
