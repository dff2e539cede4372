/*
 * Serializable record of a saved video: its name, full path, duration and the time it was taken,
 * with accessors for every field except dateTaken.
 */
package in.renvomex.fromphoto.videomaker.app_data;

import java.io.Serializable;

public class VideoData implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible edits to the class; changing
     * it makes older copies unreadable.
     */
    private static final long serialVersionUID = 1797860026700764929L;
    public String videoName;
    public String videoFullPath;
    public long videoDuration;
    public long dateTaken;

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoFullPath() {
        return videoFullPath;
    }

    public void setVideoFullPath(String videoFullPath) {
        this.videoFullPath = videoFullPath;
    }
}
