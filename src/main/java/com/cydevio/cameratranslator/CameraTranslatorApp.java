/*
 * Holds mutable static state shared across the process: the ad counter plus the source, target and
 * interface language codes.
 */
package com.cydevio.cameratranslator;

import android.app.Application;

public class CameraTranslatorApp extends Application
{
	public static int tempLevel=2,tempCount, tempIndex, adCounter = 2;
	public static String sourceLanguage = "en", targetLanguage="es", languageCode="";
}
