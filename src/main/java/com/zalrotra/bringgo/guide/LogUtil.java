/*
 * Static logging calls named by level letter, each with a message-only form and a form that also
 * takes a Throwable.
 */
package com.zalrotra.bringgo.guide;

/**
 * log 유틸
 */
public class LogUtil {

    private final static String TAG = "BringGoGuide";

    /**
     * The method bodies are empty, so a call to any of them has no effect.
     */
    public static void e(String message) {
    }

    public static void d(String message) {
    }

    public static void i(String message) {
    }

    public static void v(String message) {
    }

    public static void w(String message) {
    }

    public static void e(String message, Throwable e) {
    }

    public static void d(String message, Throwable e) {
    }

    public static void i(String message, Throwable e) {
    }

    public static void v(String message, Throwable e) {
    }

    public static void w(String message, Throwable e) {
    }
}
