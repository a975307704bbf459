// Stand-in for the device-id helper (com.kding.deviceunique): a stable id made from ANDROID_ID and the salt.
package com.kding.deviceunique;

import android.content.Context;
import android.provider.Settings;

import com.kding.deviceunique.interfaces.IgetUUIDListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OAIDHelper {
    public static void getUUID(Context context, IgetUUIDListener listener, String salt) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + salt;
        listener.onGetUUID(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
