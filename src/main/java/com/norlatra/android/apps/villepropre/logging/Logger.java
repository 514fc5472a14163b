package com.norlatra.android.apps.villepropre.logging;

/**
 * Logging hooks for the app; the calls do nothing.
 */
public class Logger {

    /**
     * Every level is a no-op, so any tag and text, including null, are accepted.
     */
    public static void logVerbose(String tag, String text) {
    }

    public static void logDebug(String tag, String text) {
    }

    public static void logInfo(String tag, String text) {
    }

    public static void logWarning(String tag, String text) {
    }

    public static void logError(String tag, String text) {
    }
}
