/*
 * Keeps a purchased flag in the private "setting" preferences file through static fields that only
 * the constructor assigns, so an instance must exist before the static methods read or write it.
 */
package com.cydevio.cameratranslator;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseStore {

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public PurchaseStore(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
    /**
     * Reads false while no instance has been created, because prefs is still null then.
     */
    public static Boolean isPurchased() {
        if (prefs != null) {
            return prefs.getBoolean("purchased", false);
        } else {
            return false;
        }
    }

    public static void setPurchased(Boolean result) {
        prefsEditor.putBoolean("purchased", result);
        prefsEditor.apply();
    }
}
