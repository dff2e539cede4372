/*
 * Holds one video entry: its file path, thumbnail path, name, duration, date and a selection flag.
 * Every field is public, so the setters and getters only pass values through and callers may use
 * either the accessors or the fields.
 */
package in.renvomex.fromphoto.videomaker.app_data;

public class Model_Video {
    public String str_path;
    public String str_thumb;
    public String videoName;
    public long videoDuration;
    public long date;
    /**
     * Starts false; only setBoolean_selected and isBoolean_selected touch it, and no other field
     * depends on it.
     */
    public boolean boolean_selected;
    public Model_Video() {
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public void setdate(long date) {
        this.date = date;
    }

    public String getStr_path() {
        return this.str_path;
    }

    public String getStr_thumb() {
        return this.str_thumb;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public long getVideoDuration() {
        return this.videoDuration;
    }

    public long getdate() {
        return this.date;
    }

    public boolean isBoolean_selected() {
        return this.boolean_selected;
    }
}
