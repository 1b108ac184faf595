// Stand-in for OneSignal's push service, which is not here: starting it does nothing.
package com.onesignal;

public class a3_2 {
    public static void f1() {
    }
}
