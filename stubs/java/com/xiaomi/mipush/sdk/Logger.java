// Stands for the MiPush SDK's logger switch (com.xiaomi.mipush.sdk.Logger), which no registry serves: it keeps the logger it is given.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/** Routes the push SDK's log lines to the app's logger. */
public final class Logger {

    private static volatile LoggerInterface logger;

    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) {
            newLogger.setTag("MiPush");
        }
    }

    public static LoggerInterface getLogger() {
        return logger;
    }

    /** Writes one line through the app's logger, if one is set. */
    static void log(String content) {
        LoggerInterface current = logger;
        if (current != null) {
            current.log(content);
        }
    }
}
