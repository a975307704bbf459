// Stand-in for the emulator check (com.snail.antifake): this device is taken as a real one.
package com.snail.antifake.jni;

import android.content.Context;

public class EmulatorDetectUtil {
    public static boolean isEmulator(Context context) { return false; }
}
