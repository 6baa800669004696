/*
 * Keeps one shared Logger instance and a global threshold. LogEntry writes to Android's verbose
 * log only the entries whose level's ordinal is at or below the threshold's ordinal.
 */
package com.sollafen.dungeonascendance;

import android.util.Log;

public class Logger {
    private static Logger ref;
    private static LogLevel severity;

    static {
        // Until SetLogThreshold is called, the threshold is NoLogging.
        severity = LogLevel.NoLogging;
    }

    protected Logger()
    {

    }

    public static Logger Log()
    {
        if(Logger.ref == null)
        {
            ref = new Logger();
        }
        return ref;
    }

    public void SetLogThreshold(LogLevel severity)
    {
        Logger.severity = severity;
    }

    public void LogEntry(String source, String entry, LogLevel severity)
    {
        if(severity.ordinal() <= Logger.severity.ordinal())
        {
            Log.v(severity.toString() + " : " + source, entry);
        }
    }
}
