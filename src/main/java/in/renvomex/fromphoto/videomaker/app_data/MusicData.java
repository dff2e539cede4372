/*
 * Gson model for a paged catalogue response: the annotated fields take the record and page
 * counters and the "Data" array, each element of which becomes an AllData entry. The same class
 * also carries single-track details (audio path, title, length, display name, duration, video)
 * through private fields and their accessors. Gson matches fields without @SerializedName under
 * their Java names. Annotated Integer counters stay null when their key is missing from the JSON.
 */
package in.renvomex.fromphoto.videomaker.app_data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicData {
    private String audioPath;
    private String title;
    private String video;
    @SerializedName("Total Records")
    public Integer total;
    @SerializedName("Data")
    public ArrayList<AllData> AllData = new ArrayList<>();
    @SerializedName("Records/Page")
    public Integer recordsPerPage;
    @SerializedName("Total Pages")
    public Integer totalPages;
    @SerializedName("Current Page")
    public Integer currentPage;
    private long length;
    private String displayName;
    private long dur;

    /**
     * One catalogue item, Serializable on its own while the outer MusicData is not. Its Integer
     * fields stay null when their key is absent, while duration is a primitive long that falls
     * back to 0.
     */
    public static class AllData implements Serializable{
        @SerializedName("ID")
        public Integer id;
        @SerializedName("Title")
        public String title;
        @SerializedName("Category")
        public String category;
        @SerializedName("Zip")
        public String zip;
        @SerializedName("AssetName")
        public String zipname;
        @SerializedName("Video")
        public String video;
        @SerializedName("Thumb")
        public String thumb;
        @SerializedName("Index Number")
        public String index_no;
        @SerializedName("VideoCategoryNumber")
        public Integer videocategorynumber;
        @SerializedName("Duration")
        public long duration;
        @SerializedName("Width")
        public Integer Width;
        @SerializedName("Height")
        public Integer height;
        @SerializedName("Audio")
        public String audioUrl;

    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Boxes the primitive field, so it never returns null; setLength unboxes its argument and
     * throws NullPointerException when given null.
     */
    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setdisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getlongDuration() {
        return dur;
    }

    public void setlongDuration(long longDuration) {
        this.dur = longDuration;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
