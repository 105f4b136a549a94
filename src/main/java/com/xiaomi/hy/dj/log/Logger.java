/*
 * Gates android.util.Log output behind per-level flags derived from a global enabled switch and a
 * fixed threshold level. The flags from verbose to warn start false and are recomputed only by
 * setEnabled, so nothing below error is written until setEnabled(true) is called. Error output and
 * logThrowable ignore the switch. Each logging method prefixes the message with an empty string,
 * so a null message is written as the text "null".
 */
package com.xiaomi.hy.dj.log;

import android.util.Log;

public class Logger
{
    private static final int VERBOSE_LEVEL = 1;
    private static final int DEBUG_LEVEL = 2;
    private static final int INFO_LEVEL = 3;
    private static final int WARN_LEVEL = 4;
    private static final int ERROR_LEVEL = 5;
    private static boolean enabled = false;
    /**
     * Nothing here changes level, so once enabled every level from verbose up passes its check;
     * for verbose, 1 < 2 is true.
     */
    private static int level = 1;

    /**
     * Evaluated once at class load while enabled is still false, so all four of these start false.
     */
    private static boolean verboseEnabled = enabled && level < DEBUG_LEVEL;
    private static boolean debugEnabled = enabled && level < INFO_LEVEL;
    private static boolean infoEnabled = enabled && level < WARN_LEVEL;
    private static boolean warnEnabled = enabled && level < ERROR_LEVEL;
    /**
     * Never reassigned, so error logging stays on whether or not the logger is enabled.
     */
    private static boolean errorEnabled = true;

    public static void setEnabled(boolean enabled_)
    {
        enabled = enabled_;

        // The flags are cached copies, so changing enabled without recomputing them here would not
        // affect the logging methods.
        verboseEnabled = enabled && level < DEBUG_LEVEL;
        debugEnabled = enabled && level < INFO_LEVEL;
        infoEnabled = enabled && level < WARN_LEVEL;
        warnEnabled = enabled && level < ERROR_LEVEL;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void debug(String tag, String msg)
    {
        if (debugEnabled)
        {
            Log.d(tag, "" + msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr)
    {
        if (debugEnabled)
        {
            Log.d(tag, "" + msg, tr);
        }
    }

    public static void verbose(String tag, String msg)
    {
        if (verboseEnabled)
        {
            Log.v(tag, "" + msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable tr)
    {
        if (verboseEnabled)
        {
            Log.v(tag, "" + msg, tr);
        }
    }

    public static void info(String tag, String msg)
    {
        if (infoEnabled)
        {
            Log.i(tag, "" + msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr)
    {
        if (infoEnabled)
        {
            Log.i(tag, "" + msg, tr);
        }
    }

    public static void warn(String tag, String msg)
    {
        if (warnEnabled)
        {
            Log.w(tag, "" + msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr)
    {
        if (warnEnabled)
        {
            Log.w(tag, "" + msg, tr);
        }
    }

    public static void error(String tag, String msg)
    {
        if (errorEnabled)
        {
            Log.e(tag, "" + msg);
        }
    }

    /**
     * Prints to standard error via printStackTrace rather than through Log, and does nothing for a
     * null throwable.
     */
    public static void logThrowable(Throwable tr)
    {
        if (errorEnabled && tr != null)
        {
            tr.printStackTrace();
        }
    }

    /**
     * Always goes to the error level under the tag "Logger", so it is written even while the
     * logger is disabled.
     */
    public static void log(String string)
    {
        String LOGTAG = "Logger";
        error(LOGTAG, string);
    }

    public static void error(String tag, String msg, Throwable tr)
    {
        if (errorEnabled)
        {
            Log.e(tag, "" + msg, tr);
        }
    }
}
