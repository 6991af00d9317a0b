/*
 * Mirrors log messages to logcat and appends them, timestamped, to a text file in the app's
 * external files directory. Each write opens the file through getFileWriter, which rotates it to
 * the old-file name once it passes MAX_FILE_LENGTH, then writes one line and closes it. d, w and i
 * cut messages to MAX_LENGTH characters, while e writes the full message and stack trace. I/O
 * errors while writing never reach callers of d, w, i or e and are only logged to logcat.
 */
package com.mk.uaf.utils;

import android.os.Environment;
import android.util.Log;

import com.mk.uaf.ApplicationController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Calendar;

public class LogFile {
    private static final String FILE_NAME = "/uafootball_log.txt";
    private static final String OLD_FILE_NAME = "/uafootball_log_old.txt";
    /**
     * 10 * 1024 * 1024 is 10,485,760 bytes; a file over this size is renamed before the next
     * write.
     */
    private static final long MAX_FILE_LENGTH = 10 * 1024 * 1024;
    private static final int MAX_LENGTH = 300;
    private static final boolean IS_LOGGING_ENABLE = true;
    private static final String TAG = com.mk.uaf.utils.Tag.getTag(LogFile.class);
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public static void d(String tag, Object message) {
        Log.d(tag, message == null ? "null" : message.toString());
        writeToFile(tag, message, true);
    }

    private static void writeToFile(String tag, Object message) {
        writeToFile(tag, message, false);
    }

    private static void writeToFile(String tag, Object message, boolean truncate) {
        try {
            FileWriter fr = getFileWriter();
            try {
                String text = message == null ? "null" : message.toString();
                // A 1,000-character message is written as its first 300 characters followed by
                // "...".
                if (truncate && text.length() > MAX_LENGTH)
                    text = text.substring(0, MAX_LENGTH) + "...";
                fr.write(DATE_FORMAT.format(Calendar.getInstance().getTime()) + " > " + tag + ": " + text + "\n");
            } finally {
                fr.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "", e);
        }
    }

    public static FileWriter getFileWriter() throws IOException {

        // Without mounted external storage this throws, and writeToFile turns that into a logcat
        // error instead of a file line.
        if ((Environment.getExternalStorageState() == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)))
            throw new IOException("has no external storage");

        String logDir = getLogDirectory().getAbsolutePath();
        File file = new File(logDir + FILE_NAME);
        if (!file.exists()) {
            file.createNewFile();
        }
        // Rotation renames the current file to the old name and starts a new empty file at the
        // original path.
        if (file.length() > MAX_FILE_LENGTH) {
            file.renameTo(new File(logDir + OLD_FILE_NAME));
            file = new File(logDir + FILE_NAME);
            file.createNewFile();
        }
        return new FileWriter(file, true);
    }

    private static File getLogDirectory() throws IOException {
        ApplicationController app = ApplicationController.getInstance();
        // A missing controller or context is reported with the same IOException as absent storage.
        File dir = (app == null || app.getContext() == null) ? null : app.getContext().getExternalFilesDir(null);
        if (dir == null)
            throw new IOException("has no external storage");
        return dir;
    }

    public static void e(String tag, String s, Throwable e) {
        Log.e(tag, s, e);
        // This path uses the non-truncating overload so stack traces are kept whole.
        writeToFile(tag, s + (e == null ? "" : (" " + getStackTrace(e))));
    }

    private static String getStackTrace(Throwable aThrowable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result, true);
        aThrowable.printStackTrace(printWriter);
        return result.getBuffer().toString();
    }

    public static void e(String tag, String message) {
        e(tag, message, null);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        writeToFile(tag, message, true);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        writeToFile(tag, message, true);
    }
}
