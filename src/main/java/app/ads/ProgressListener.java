/*
 * Receives a float progress, a float scale and a title string.
 */
package app.ads;

public interface ProgressListener {

    void setProgress(float progress);

    void setScale(float scale);

    void setTitle(String title);
}
