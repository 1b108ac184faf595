/*
 * A single static flag, shared by the whole process, that marks when an app-open ad should be
 * skipped.
 */
package com.cydevio.cameratranslator;

public class AppOpenManager {

    /**
     * Set while the app leaves for the picture chooser or the camera, so that coming back shows
     * no app-open ad.
     */
    public static boolean skipAppOpenAd = false;
}
