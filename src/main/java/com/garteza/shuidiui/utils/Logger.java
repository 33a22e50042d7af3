/*
 * Writes debug lines tagged with the calling file, method and line number, optionally wrapped in
 * ANSI colour escapes. A static switch can silence all output. Callers use log for the default tag
 * or logWithCaller to choose their own tag.
 */
package com.garteza.shuidiui.utils;

import android.util.Log;

public class Logger {
    private static boolean enable = true;
    private static boolean color = true;
    private static String TAG = "shuidi";

    public static void logException(Exception e) {
        if (!enable)
            return;
        Log.e(TAG, e.getMessage(), e.getCause());
    }

    public static void log(Object msg) {
        logWithCaller(TAG, msg);
    }

    public static void logWithCaller(String tag, Object msg) {
        if (!enable) {
            return;
        }

        StackTraceElement caller = null;
        String fileName;
        String methodName;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // 跳过前两层及 Logger.java / d() 所在的帧，找到调用者
        for (int i = 0; i < elements.length; i++) {
            fileName = elements[i].getFileName();
            methodName = elements[i].getMethodName();
            if (i >= 2 && !"Logger.java".equalsIgnoreCase(fileName) && !"d".equalsIgnoreCase(methodName)) {
                caller = elements[i];
                break;
            }
        }
        // If no stack frame qualifies, nothing is logged at all.
        if (caller != null) {
            StringBuilder sb = new StringBuilder();
            if (color)
                sb.append("\033[0;36m");
            sb.append(" ").append(caller.getFileName());
            if (color)
                sb.append("\033[0;32m");
            sb.append(" ").append(caller.getMethodName()).append("()");
            if (color)
                sb.append("\033[0;31m");
            sb.append(" ").append(caller.getLineNumber());
            if (color)
                sb.append("\033[1;34m");
            sb.append(" Msg[");
            if (color)
                sb.append("\033[0m");
            sb.append(msg.toString());
            if (color)
                sb.append("\033[1;34m");
            sb.append("]");
            if (color) {
                sb.append("\033[0m");
            }
            Log.d(tag, sb.toString());
        }
    }
}
