/*
 * Renders the selected images into an MP4 inside an IntentService. onHandleIntent sets up the
 * progress notification, and createVideo computes the target length. With music selected,
 * joinAudio first repeats the track into audio.mp3, and then create() runs ffmpeg on the image
 * list in video.txt. Both lists are concat files of lines of the form file '<path>', written by
 * appendAudioLog and appendVideoLog, and all input comes from the shared AppController instance.
 * The worker thread waits on the finished latch, which the success and failure callbacks count
 * down, so the service keeps running while ffmpeg works.
 */
package in.renvomex.fromphoto.videomaker.app_service;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ads.ProgressListener;
import app.util.BitmapUtils;
import app.util.AppStorage;

import in.renvomex.fromphoto.videomaker.MitUtils.AdsGridServiceUtils.AppController;
import in.renvomex.fromphoto.videomaker.R;
import in.renvomex.fromphoto.videomaker.act.ProgressAct;
import in.renvomex.fromphoto.videomaker.act.VideoPlayAct;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateVideoService extends IntentService {
    public String channelName = "my_package_channel";
    public String channelId = "my_package_channel_1";
    public String channelDescription = "my_package_first_channel";
    /**
     * Matches ffmpeg progress text such as time=00:01:05.50; durationToprogtess reads hours,
     * minutes and seconds from each match.
     */
    public String timeRe = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    public AppController application;
    /**
     * Last percentage parsed; durationToprogtess returns it again for lines that contain no time=
     * text.
     */
    public int last = 0;
    /**
     * Progress notification builder made in onHandleIntent; create()'s callbacks reuse it, so they
     * rely on onHandleIntent having run first.
     */
    private Notification.Builder mBuilder;
    private NotificationManager mNotifyManager;
    /**
     * Target length in seconds: imageDuration times the number of selected images, minus one. For
     * example, 2 with 5 images gives 9.0. It limits the output through -t and scales progress.
     */
    private float toatalSecond;
    /**
     * The audio.txt concat list in logDir, the same file appendAudioLog writes to.
     */
    private File audioIp;
    /**
     * Joined track in logDir, set by joinAudio, which runs before create() whenever music is
     * selected; create() loops it under the video.
     */
    private File audioFile;
    private long startTime;
    /**
     * Counted down when the render has ended, well or not.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    

    /**
     * The system needs a no-argument constructor to instantiate the service; the name given to
     * IntentService names its worker thread.
     */
    public CreateVideoService() {
        this(CreateVideoService.class.getName());
    }

    public CreateVideoService(String name) {
        super(name);
    }

    
    /**
     * Opens audio.txt in append mode on each call and adds one line, so repeated calls build the
     * concat list. A caller must delete the file first to start a fresh list, and I/O errors are
     * only printed.
     */
    public static void appendAudioLog(String text) {
        File logDir = AppStorage.logDir;
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File logFile = new File(logDir, "audio.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    
    /**
     * Works like appendAudioLog, but for video.txt, the image list that create() gives to ffmpeg's
     * concat demuxer.
     */
    public static void appendVideoLog(String text) {
        File logDir = AppStorage.logDir;
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File logFile = new File(logDir, "video.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }


    

    
    /**
     * Posts the finished-video notification under ID 1001, the same ID as the progress
     * notification, so it replaces that one. Tapping it opens VideoPlayAct with the output path in
     * EXTRA_TEXT.
     */
    private void buildNotification(String outputPath) {
        Intent intent = new Intent(this, VideoPlayAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, outputPath);
        // Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        // FLAG_UPDATE_CURRENT lets a later render's path replace the extra stored under request
        // code 0.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Resources res = getResources();
        this.mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel();
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, this.channelId).setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.appwatermark).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.appwatermark)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name)).setContentText("Video Created").build();
        } else {
            notification = new Notification.Builder(this).setContentIntent(resultPendingIntent).setSmallIcon(R.drawable.appwatermark).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.appwatermark)).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(getResources().getString(R.string.app_name)).setContentText("Video Created").build();
        }
        // DEFAULT_ALL (-1) sets every default bit: sound, vibration and lights.
        notification.defaults |= Notification.DEFAULT_ALL;
        this.mNotifyManager.notify(1001, notification);
    }

    /**
     * Does nothing before Android 8, where notifications need no channel. The channel is silent
     * and does not vibrate, and registering the same ID again does not recreate it, so callers may
     * run this each time.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel firstChannel = new NotificationChannel(this.channelId, this.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            firstChannel.setDescription(this.channelDescription);
            firstChannel.setSound(null, null);
            firstChannel.enableVibration(false);
            this.mNotifyManager.createNotificationChannel(firstChannel);
        }
    }

    /**
     * Names the output after the current time to the second, as
     * video_<year>_<Mon>_<dd>_<HH>_<mm>_<ss>.mp4. Locale.ENGLISH keeps the month abbreviation in
     * English on every device.
     */
    private String getVideoName() {
        StringBuilder sb = new StringBuilder();
        sb.append("video_");
        sb.append(new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()));
        sb.append(".mp4");
        return sb.toString();
    }

    /**
     * Builds audio.txt by repeating the track until the repeats cover toatalSecond, stream-copies
     * the result into audio.mp3, and only then runs create(). Any exception or a failed join ends
     * the render as create()'s failure does: temp files removed, service stopped.
     */
    private void joinAudio(boolean isApp, String audiPath) {
        try {
            audioIp = new File(AppStorage.logDir, "audio.txt");
            audioFile = new File(AppStorage.logDir, "audio.mp3");
            toatalSecond = application.imageDuration * application.selectedImages.size() - 1.0f;
            // Old files are removed because appendAudioLog only appends, so the list would
            // otherwise keep the entries of an earlier render.
            if (audioIp.exists()) {
                audioIp.delete();
            }
            if (audioFile.exists()) {
                audioFile.delete();
            }
            String path = audiPath;
            // Writes a first copy of the selected track before the loop adds more.
            appendAudioLog(String.format("file '%s'", application.selectedMusic.audioUrl));
            try {
                // With isApp false, path stays audiPath; createVideo passes false together with
                // selectedMusic.audioUrl, so both cases lead to the same URL.
                if (isApp) {
                    path = application.selectedMusic.audioUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
                finished.countDown();
                return;
            }
            int i = 0;
            while (true) {
                appendAudioLog(String.format("file '%s'", path));
                // MediaPlayer.create returns null when it cannot open the source, and the
                // resulting NullPointerException reaches the outer catch, which ends the render.
                // The player is opened only to read the duration.
                MediaPlayer player = MediaPlayer.create(this, Uri.parse(path));
                int duration = player.getDuration();
                player.release();
                // Each pass has already appended another copy, so the list grows until duration ×
                // i is no longer below toatalSecond (both in milliseconds).
                if (toatalSecond * 1000.0f > (long) duration * i) {
                    // Example: a 9.0 s target with a 4000 ms track. i goes 0, 1, 2 while 9000 is
                    // above 0, 4000 and 8000, and at i=3, 12000 is no longer below 9000. The loop
                    // adds four lines and the line before the loop adds one, giving five copies,
                    // or 20 s of audio.
                    i++;
                } else {
                    String[] cmd;
                    String audioIpPath = audioIp.getAbsolutePath();
                    String audioFilePath = audioFile.getAbsolutePath();
                    ArrayList<String> cmdList = new ArrayList<>();
                    // The concat demuxer joins the listed copies; -safe 0 allows any path in the
                    // list, and -c copy joins them without re-encoding.
                    cmdList.add("ffmpeg");
                    cmdList.add("-f");
                    cmdList.add("concat");
                    cmdList.add("-safe");
                    cmdList.add("0");
                    cmdList.add("-i");
                    cmdList.add(audioIpPath);
                    cmdList.add("-c");
                    cmdList.add("copy");
                    cmdList.add("-preset");
                    cmdList.add("ultrafast");
                    cmdList.add("-ac");
                    cmdList.add("2");
                    cmdList.add(audioFilePath);
                    cmd = cmdList.toArray(new String[cmdList.size()]);
                    // A total time of 0 is passed and onProgress ignores updates, so this step
                    // shows no progress.
                    execCmd(cmd, 0, new OnEditorListener() {

                        @Override
                        public void onSuccess() {
                            // create() is posted to the main looper, so in the music case it runs
                            // there and not on the service's worker thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    create();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            AppStorage.deleteTempFiles();
                            CreateVideoService.this.stopSelf();
                            finished.countDown();
                        }

                        @Override
                        public void onProgress(float percent) {
                        }
                    });
                    return;
                }
            }
        } catch (Exception e2) {
            AppStorage.deleteTempFiles();
            stopSelf();
            finished.countDown();
        }
    }

    

    /**
     * Turns an ffmpeg output line into a percentage of toatalSecond. Each time=hh:mm:ss.xx match
     * is converted to seconds: 00:01:05.50 gives 65.5 s, which is 50 with a 131 s target. The last
     * match wins, and each match also reaches the listener through updateInMili.
     */
    private int durationToprogtess(String str) {
        Matcher matchTimeRe = Pattern.compile(this.timeRe).matcher(str);
        if (!TextUtils.isEmpty(str) && str.contains("time=")) {
            int per = 0;
            while (matchTimeRe.find()) {
                String time = matchTimeRe.group();
                // 61 is the char code of '=', so this keeps the text after time=.
                String time2 = time.substring(time.lastIndexOf(61) + 1);
                String[] s = time2.split(":");
                float allSecond = (Float.valueOf(s[0]) * 3600) + (Float.valueOf(s[1]) * 60) + Float.valueOf(s[2]);
                per = (int) (100.0f * allSecond / toatalSecond);
                updateInMili(allSecond);
            }
            this.last = per;
            return per;
        }
        return this.last;
    }

    /**
     * Makes sure logDir and outputDir exist and starts the timer. Without music it goes straight
     * to create(); with music it goes through joinAudio first.
     */
    private void createVideo() {
        File logDir = AppStorage.logDir;
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File outputPath = AppStorage.outputDir;
        if (!outputPath.exists()) {
            outputPath.mkdirs();
        }
        startTime = System.currentTimeMillis();
        toatalSecond = this.application.imageDuration * this.application.selectedImages.size() - 1.0f;
        // With no music there is no track to join: create() renders the video without sound.
        if (this.application.selectedMusic == null) {
            create();
            return;
        }
        joinAudio(false, this.application.selectedMusic.audioUrl);
    }


    /**
     * Forwards each FFmpegCmd callback unchanged to the given listener. totalTime is passed on as
     * given: 0 from joinAudio, and toatalSecond in microseconds from create().
     */
    public static void execCmd(String[] commands, long totalTime, OnEditorListener listener) {
        FFmpegCmd.exec(commands, totalTime, new OnEditorListener() {

            @Override
            public void onFailure() {
                listener.onFailure();
            }

            @Override
            public void onProgress(float percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onSuccess() {
                listener.onSuccess();
            }
        });
    }

    
    /**
     * Returns dataDir's absolute path with a trailing separator; mkdir creates only the last
     * folder, so its parent must already exist.
     */
    public static String getDataDirectoryPath(Context context) {
        File dataDirectory = new File(AppStorage.dataDir.toString());
        if (!dataDirectory.exists()) {
            dataDirectory.mkdir();
        }
        return dataDirectory.getAbsolutePath() + File.separator;
    }


    /**
     * Reached from ProgressAct through the videoService reference set in onHandleIntent; it passes
     * 1 to FFmpegCmd.onExecuted.
     */
    public void cancle_renderer() {
        FFmpegCmd.onExecuted(1);
    }

    
    /**
     * Writes the image list, then picks one of three ffmpeg commands: video only when no music is
     * selected, images with a frame PNG overlay and looped audio when frameResId is not -1, or
     * images with looped audio otherwise. Its callbacks either publish the result or clean up, and
     * then release the latch.
     */
    public void create() {
        File videoList = new File(AppStorage.logDir, "video.txt");
        // video.txt is deleted first because appendVideoLog appends; otherwise the images of an
        // earlier render would stay in the list.
        videoList.delete();
        for (int i = 0; i < this.application.videoImages.size(); i++) {
            appendVideoLog(String.format("file '%s'", this.application.videoImages.get(i)));
        }
        String fileForRendering = new File(AppStorage.outputDir, this.getVideoName()).getAbsolutePath();
        String[] cmdArray = null;
        if (this.application.selectedMusic == null) {
            // The input frame rate is FRAMES_PER_IMAGE / imageDuration; the output is resampled to
            // 30 fps and cut to toatalSecond, with the concat list as the only input.
            cmdArray = new String[]{"ffmpeg", "-r", String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / this.application.imageDuration), "-f", "concat", "-safe", "0", "-i", videoList.getAbsolutePath(), "-r", "30", "-t", String.valueOf(this.toatalSecond), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", fileForRendering};
        } else if (this.application.frameResId != -1) {
            // The frame PNG is written only when frameFile is missing, so an existing file is
            // reused. A write error is only printed, and the command below still names frameFile.
            if (!AppStorage.frameFile.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), this.application.frameResId);
                    // Crops to ImageCreatorService's WIDTH × HEIGHT before the PNG is overlaid at
                    // 0:0.
                    if (bitmap.getWidth() != ImageCreatorService.WIDTH || bitmap.getHeight() != ImageCreatorService.HEIGHT) {
                        bitmap = BitmapUtils.centerCropBitmap(bitmap, ImageCreatorService.WIDTH, ImageCreatorService.HEIGHT);
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(AppStorage.frameFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Input rate is FRAMES_PER_IMAGE / imageDuration, e.g. 3 gives "10.0". "-stream_loop -1" repeats
            // audio.mp3 without end, and -t trims the output to toatalSecond.
            cmdArray = new String[]{"ffmpeg", "-r", String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / this.application.imageDuration), "-f", "concat", "-safe", "0", "-i", videoList.getAbsolutePath(), "-i", AppStorage.frameFile.getAbsolutePath(), "-stream_loop", "-1", "-i", audioFile.getAbsolutePath(), "-filter_complex", "[0:v][1:v]overlay=0:0[v]", "-map", "[v]", "-map", "2:a", "-strict", "experimental", "-r", String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / this.application.imageDuration), "-t", String.valueOf(this.toatalSecond), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", fileForRendering};
        } else {
            // Like the frame branch without the overlay input: the looped audio is input 1, and
            // the output runs at 30 fps.
            cmdArray = new String[]{"ffmpeg", "-r", String.valueOf(ImageCreatorService.FRAMES_PER_IMAGE / this.application.imageDuration), "-f", "concat", "-safe", "0", "-i", videoList.getAbsolutePath(), "-stream_loop", "-1", "-i", audioFile.getAbsolutePath(), "-strict", "experimental", "-r", "30", "-t", String.valueOf(this.toatalSecond), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-ac", "2", fileForRendering};
        }

        // Read once here, so the callbacks keep reporting to the listener present at the start
        // even if it is replaced later.
        ProgressListener receiver = this.application.progressListener;
        // The cast truncates before the multiplication: a toatalSecond of 9.5 gives 9 × 1000 ×
        // 1000 = 9 000 000.
        execCmd(cmdArray, (long) this.toatalSecond * 1000 * 1000, new OnEditorListener() {
            @Override
            public void onSuccess() {
                try {
                    File file = new File(fileForRendering);
                    long fileSize = file.length();
                    String artistName = CreateVideoService.this.getResources().getString(R.string.artist_name);
                    ContentValues values = new ContentValues();
                    // Registers the file with MediaStore by path, size, artist string and duration
                    // in milliseconds (9.0 s gives 9000.0); a failure is printed and the steps
                    // below still run.
                    values.put("_data", fileForRendering);
                    values.put("_size", fileSize);
                    values.put("artist", artistName);
                    values.put("duration", CreateVideoService.this.toatalSecond * 1000.0f);
                    CreateVideoService.this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    CreateVideoService.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(fileForRendering))));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The progress notification first switches to the elapsed-time text with its bar
                // removed, then buildNotification replaces it under the same ID.
                CreateVideoService.this.mBuilder.setContentText(new StringBuilder("Video created :").append(AppStorage.formatDuration(System.currentTimeMillis() - CreateVideoService.this.startTime)).toString()).setProgress(0, 0, false);
                CreateVideoService.this.mNotifyManager.notify(1001, CreateVideoService.this.mBuilder.build());
                CreateVideoService.this.buildNotification(fileForRendering);
                AppController app = CreateVideoService.this.application;
                app.videoImages.clear();
                app.selectedTheme = null;
                app.selectedImages.clear();
                System.gc();
                app.clearAllSelection();
                AppStorage.deleteTempFiles();
                if (receiver != null) {
                    receiver.setTitle(fileForRendering);
                }
                CreateVideoService.this.stopSelf();
                // Counted down last, so onHandleIntent returns only after every step above has
                // run.
                finished.countDown();
            }

            @Override
            public void onFailure() {
                // A partial output file and temp files are removed; no notification is posted, and the
                // progress one is taken away (a cancel removes it before ffmpeg's last lines are read).
                File file = new File(fileForRendering);
                file.delete();
                CreateVideoService.this.mNotifyManager.cancel(1001);
                AppStorage.deleteTempFiles();
                CreateVideoService.this.stopSelf();
                finished.countDown();
            }

            @Override
            public void onProgress(float fraction) {
                // The listener and the notification bar are updated only when a listener was
                // present at the start; a fraction of 0.42 becomes 42.
                if (receiver != null) {
                    float progress = fraction * 100.0f;
                    receiver.setScale(progress);
                    CreateVideoService.this.mBuilder.setProgress(100, (int) progress, false);
                    CreateVideoService.this.mNotifyManager.notify(1001, CreateVideoService.this.mBuilder.build());
                }

            }
        });
    }

    /**
     * Converts seconds into a percentage of toatalSecond (65.5 of 131 gives 50.0) and posts it to
     * the main thread. The listener is read when the post runs, and a null listener is skipped.
     */
    private void updateInMili(final float second) {
        double percent = second;
        double total = this.toatalSecond;
        final double reelPercent = (percent * 100.0d) / total;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ProgressListener receiver = CreateVideoService.this.application.progressListener;
                if (receiver != null) {
                    receiver.setScale((float) reelPercent);
                }
            }
        });
    }

    /**
     * Runs on the IntentService worker thread: publishes this instance to ProgressAct, takes the
     * shared AppController and builds the progress notification builder, all before the render
     * starts.
     */
    @Override
    public void onHandleIntent(Intent workIntent) {
        ProgressAct.videoService = this;
        this.application = AppController.instance;
        this.mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        createNotificationChannel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mBuilder = new Notification.Builder(this, this.channelId).setContentTitle("Creating Video").setContentText("Making in progress").setSmallIcon(R.drawable.appwatermark);
        } else {
            this.mBuilder = new Notification.Builder(this).setContentTitle("Creating Video").setContentText("Making in progress").setSmallIcon(R.drawable.appwatermark);
        }
        createVideo();
        // The render goes on on ffmpeg's thread; the service keeps running until it has ended.
        try {
            finished.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
