package com.fenvezo.polyunion.view;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logcat wrapper using the tag "adroipoly"; only messages of
 * {@link Log#INFO} priority and above are enabled.
 */

public final class AdLog {
    static {
        // Runs once when the class is loaded.
        init();
    }

    public static void init() {

    }

    private static synchronized void writeLog(String logType, String message) {

    }

    /**
     * The throwable must be non-null, since printStackTrace is called on it. The stack trace is
     * captured as text and appended after the message on a new line.
     */
    private static void logWithStack(String tag, String message, Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        throwable.printStackTrace(pw);
        writeLog(tag,new StringBuilder(message).append("\n").append(sw.toString()).toString());

        pw.close();
        // StringWriter.close has no effect but declares IOException, so the catch is needed to
        // compile.
        try {
            sw.close();
        }
        catch (IOException ioe) {
            Log.w("Log.debug", "", ioe);
        }
    }

    /**
     * The tag is ignored. Only INFO, WARN, ERROR and ASSERT pass, so DEBUG and VERBOSE calls
     * always return -1.
     */
    public static boolean isLevelEnabled(String tag, int logPriority) {
        return logPriority >= Log.INFO;
    }
    public static  boolean isEnabled(int logPriority) {
        return isLevelEnabled("adroipoly",logPriority);
    }

    /**
     * Every argument is followed by one space, including the last: ("a", 1) gives "a 1 ". null
     * arguments become "null", and no arguments give "".
     */
    private static String joinArgs(Object... args) {
        StringBuilder buf = new StringBuilder();
        for (Object arg : args) {
            buf.append(arg).append(' ');
        }
        return buf.toString();
    }
    /**
     * Send a {@link Log#DEBUG} log message.
     * @return The number of bytes written.
     */
    public static int debug(Object... args) {
        // Checked before joining, so no string is built when the level is off.
        if (!isEnabled(Log.DEBUG)) {
            // -1 means nothing was logged, as opposed to a byte count.
            return -1;
        }
        return debug(joinArgs(args));
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     * @return The number of bytes written.
     */
    public static int debug(String msg) {
        if (!isEnabled(Log.DEBUG)) {
            return -1;
        }
        writeLog("adroipoly", msg);
        return Log.d("adroipoly", msg);
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     * @return The number of bytes written.
     */
    public static int debug(Throwable tr) {
        return debug("", tr);
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     * @return The number of bytes written.
     */
    public static int debug(String msg, Throwable tr) {
        if (!isEnabled(Log.DEBUG)) {
            return -1;
        }
        logWithStack("adroipoly",msg,tr);
        return Log.d("adroipoly", msg, tr);
    }

    /**
     * Send a {@link Log#WARN} log message.
     * @return The number of bytes written.
     */
    public static  int warn(String msg) {
        if (!isEnabled(Log.WARN)) {
            return -1;
        }
        writeLog("adroipoly", msg);
        return Log.w("adroipoly",msg);
    }

    /**
     * Send a {@link Log#ERROR} log message.
     * @return The number of bytes written.
     */
    public static  int error(String msg) {
        if (!isEnabled(Log.ERROR)) {
            return -1;
        }
        writeLog("adroipoly", msg);
        return Log.e("adroipoly", msg);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     * @return The number of bytes written.
     */
    public static  int warn(Throwable tr) {
        return error("", tr);
    }

    /**
     * Send a {@link Log#ERROR} log message and log the exception.
     * @return The number of bytes written.
     */
    public static  int error(String msg, Throwable tr) {
        if (!isEnabled(Log.ERROR)) {
            return -1;
        }
        logWithStack("adroipoly",msg,tr);
        return Log.e("adroipoly", msg, tr);
    }

    /**
     * Send an {@link Log#INFO} log message.
     * @return The number of bytes written.
     */
    public static  int info(String msg) {
        if (!isEnabled(Log.INFO)) {
            return -1;
        }
        writeLog("adroipoly", msg);
        return Log.i("adroipoly", msg);
    }

    /**
     * Send an {@link Log#INFO} log message.
     * @return The number of bytes written.
     */
    public static  int info(Object... args) {
        if (!isEnabled(Log.INFO)) {
            return -1;
        }
        return info(joinArgs(args));
    }

}
