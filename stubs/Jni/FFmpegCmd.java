// Stand-in for Jni.FFmpegCmd of the FFmpeg video-editing library (not served here; the real one runs
// FFmpeg through JNI). exec runs the given argument list (argv[0] is "ffmpeg") with the system's
// ffmpeg program on a worker thread: progress comes from the "time=HH:MM:SS.xx" of ffmpeg's output
// against the total length given in microseconds, and exit status 0 means success.
// onExecuted(ret) ends the running command with result ret (the project passes 1 to cancel).
package Jni;

import android.util.Log;

import VideoHandle.OnEditorListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegCmd {
    private static final String TAG = "FFmpegCmd";
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

    /** The command now running, or null. */
    private static Run current;

    /**
     * Runs cmds on a new thread and reports to listener there. totalTime is the expected output
     * length in microseconds; 0 turns progress reports off.
     */
    public static void exec(final String[] cmds, final long totalTime, final OnEditorListener listener) {
        final Run run = new Run();
        synchronized (FFmpegCmd.class) {
            current = run;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = execute(run, cmds, totalTime, listener);
                synchronized (FFmpegCmd.class) {
                    if (current == run) {
                        current = null;
                    }
                }
                if (ret == 0) {
                    if (totalTime != 0) {
                        listener.onProgress(1.0f);
                    }
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        }, TAG).start();
    }

    /** Ends the running command, which is then reported with result ret (0 success, else failure). */
    public static void onExecuted(int ret) {
        Run run;
        synchronized (FFmpegCmd.class) {
            run = current;
        }
        if (run != null) {
            run.end(ret);
        }
    }

    private static int execute(Run run, String[] cmds, long totalTime, OnEditorListener listener) {
        List<String> argv = new ArrayList<>(Arrays.asList(cmds));
        // ffmpeg must not wait for or read keyboard input.
        argv.add(1, "-nostdin");
        Log.i(TAG, "exec: " + argv);
        Process process;
        try {
            process = new ProcessBuilder(argv).redirectErrorStream(true).start();
        } catch (IOException e) {
            Log.e(TAG, "cannot start ffmpeg", e);
            return -1;
        }
        if (!run.started(process)) {
            process.destroy();
        }
        ArrayDeque<String> tail = new ArrayDeque<>();
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            // ffmpeg ends its progress lines with '\r', so both '\r' and '\n' end a line.
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                Matcher m = TIME.matcher(line);
                if (totalTime != 0 && m.find()) {
                    double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                            + Double.parseDouble(m.group(3));
                    listener.onProgress((float) Math.min(1.0, seconds * 1000000.0 / totalTime));
                }
                tail.addLast(line.toString());
                if (tail.size() > 20) {
                    tail.removeFirst();
                }
                line.setLength(0);
            }
        } catch (IOException e) {
            // Expected when onExecuted has closed the process.
            if (run.endedWith() == null) {
                Log.w(TAG, "reading ffmpeg output", e);
            }
        }
        int exit;
        try {
            exit = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            exit = -1;
        }
        Integer ended = run.endedWith();
        int ret = ended != null ? ended : exit;
        if (ret != 0) {
            Log.w(TAG, "ffmpeg failed (exit " + exit + (ended != null ? ", ended by onExecuted" : "") + "): "
                    + String.join("\n", tail));
        }
        return ret;
    }

    /** One command: its process and, once ended by onExecuted, the result to report. */
    private static final class Run {
        private Process process;
        private Integer endedWith;

        /** Records the started process; false when onExecuted already ended this command. */
        synchronized boolean started(Process p) {
            process = p;
            return endedWith == null;
        }

        synchronized void end(int ret) {
            endedWith = ret;
            if (process != null) {
                process.destroy();
            }
        }

        synchronized Integer endedWith() {
            return endedWith;
        }
    }
}
