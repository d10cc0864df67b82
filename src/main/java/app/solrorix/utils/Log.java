package app.solrorix.utils;

import android.content.Context;
import android.os.Environment;

import app.solrorix.AppGlobal;
import app.solrorix.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for android.util.Log in the app's own classes. Every line goes to android.util.Log and
 * is also appended to the day's file under PATH ("Log_yyyy-MM-dd.txt", one file per day).
 */
public class Log {

    private static final String TAG = "Log";

    /**
     * Files last changed more than this many days ago are removed by deleteOldLogFiles.
     */
    public static final int KEEP_LOG_DAYS = 7;

    /**
     * The "Logs" folder inside the app's internal files directory. It is taken from the running
     * AppGlobal when this class loads. AppGlobal.onCreate sets its instance before it first uses
     * DatabaseManager, so that is the normal case, on a device and under Robolectric alike. If the
     * class loads earlier, the path getFilesDir() gives on a device is built from the data
     * directory and the package name instead.
     */
    public static final String PATH = getLogFolder();

    private static String getLogFolder() {
        Context loContext = AppGlobal.getInstance();
        File loFilesDir;
        if (loContext != null) {
            loFilesDir = loContext.getFilesDir();
        } else {
            loFilesDir = new File(Environment.getDataDirectory(), "data/" + BuildConfig.APPLICATION_ID + "/files");
        }
        return new File(loFilesDir, "Logs").getAbsolutePath();
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        writeToFile("I", tag, msg);
    }

    public static void logException(String tag, Throwable e) {
        android.util.Log.e(tag, String.valueOf(e), e);
        writeToFile("E", tag, android.util.Log.getStackTraceString(e));
    }

    /**
     * Removes the files in folder that were last changed more than KEEP_LOG_DAYS days ago. As
     * every line is appended to the day's file, that is the day the file was written.
     */
    public static void deleteOldLogFiles(File folder) {
        File[] laFiles = folder.listFiles();
        if (laFiles == null) {
            return;
        }
        long llOldest = System.currentTimeMillis() - KEEP_LOG_DAYS * 24L * 60 * 60 * 1000;
        for (File loFile : laFiles) {
            if (loFile.isFile() && loFile.lastModified() < llOldest) {
                if (!loFile.delete()) {
                    android.util.Log.w(TAG, "Could not delete " + loFile.getName());
                }
            }
        }
    }

    /**
     * Appends one line to the day's file. Only the Logs folder itself is created here, not its
     * parents: when the files directory is gone, nothing is written. A failed write is dropped,
     * since android.util.Log already has the line and logging must not break the caller.
     */
    private static synchronized void writeToFile(String level, String tag, String msg) {
        Date loNow = new Date();
        File loFolder = new File(PATH);
        if (!loFolder.isDirectory() && !loFolder.mkdir()) {
            return;
        }
        String lsFileName = "Log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(loNow) + ".txt";
        String lsLine = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(loNow) + " " + level + "/" + tag + ": " + msg + "\n";
        try (Writer loWriter = new OutputStreamWriter(new FileOutputStream(new File(loFolder, lsFileName), true), "UTF-8")) {
            loWriter.write(lsLine);
        } catch (IOException e) {
            // Dropped, see above.
        }
    }
}
