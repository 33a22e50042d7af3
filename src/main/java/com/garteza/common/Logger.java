/*
 * Writes debug lines tagged with the caller's file, method and line number, optionally wrapped in
 * ANSI color escapes, and writes error logs for exceptions. One static switch gates both paths,
 * and log() forwards to logWithCaller with the shared tag.
 */
package com.garteza.common;

import android.util.Log;

public class Logger {

    private static boolean logEnabled = true;
    private static boolean colorEnabled = true;
    private static String tag = "garteza";

    public static void logException(Exception e) {
        if (logEnabled) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    public static void log(Object msg) {
        logWithCaller(tag, msg);
    }

    /**
     * The tag parameter hides the static field, so this overload logs under whatever tag the
     * caller passes.
     */
    public static void logWithCaller(String tag, Object msg) {
        if (!logEnabled) {
            return;
        }
        // After skipping the first two entries, the first frame that is not in Logger, not in
        // Log.java and not a method named d is taken as the caller; if none is found, nothing is
        // logged.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0; i < trace.length; i++) {
            String fileName = trace[i].getFileName();
            String methodName = trace[i].getMethodName();
            if (i < 2 || Logger.class.getName().equals(trace[i].getClassName())) {
                continue;
            }
            if ("Log.java".equalsIgnoreCase(fileName) || "d".equalsIgnoreCase(methodName)) {
                continue;
            }
            caller = trace[i];
            break;
        }
        if (caller != null) {
            StringBuilder sb = new StringBuilder();
            if (colorEnabled)
                sb.append((char) 0x1b).append("[0;36m");
            sb.append(" ").append(caller.getFileName());
            if (colorEnabled) {
                sb.append((char) 0x1b).append("[0;32m");
            }

            sb.append(" ").append(caller.getMethodName()).append("()");
            if (colorEnabled)
                sb.append((char) 0x1b).append("[0;31m");
            sb.append(" ").append(caller.getLineNumber());
            if (colorEnabled)
                sb.append((char) 0x1b).append("[1;34m");
            sb.append(" Msg[");
            if (colorEnabled)
                sb.append((char) 0x1b).append("[0m");

            sb.append(msg.toString());
            if (colorEnabled)
                sb.append((char) 0x1b).append("[1;34m");
            sb.append("]");
            if (colorEnabled)
                sb.append((char) 0x1b).append("[0m");
            Log.d(tag, sb.toString());
        }
    }
}
