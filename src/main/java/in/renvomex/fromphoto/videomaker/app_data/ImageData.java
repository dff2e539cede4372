package in.renvomex.fromphoto.videomaker.app_data;

/**
 * One photo of the device's albums. The same instance stands for the photo in its album and in
 * the selection, so imageCount counts how often it is selected.
 */
public class ImageData {
    public String imagePath;
    public String folderName;
    public int foldercount;
    public int imageCount = 0;
}
