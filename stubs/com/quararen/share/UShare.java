// Stand-in for the share and sign-in SDK (com.quararen.share): sign-in gives a device-made openid; shares succeed.
package com.quararen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class UShare {
    private static final String PREFS = "ushare_stand_in";

    public static void init(Context context, UShareConfig config) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Whether the platform's app is installed; the stand-in plays that app. */
    public static boolean isInstalled(Activity activity, Platform platform) { return true; }

    public static void share(Activity activity, UShareEntity entity, UShareListener listener) {
        listener.onStart(entity.getPlatform());
        listener.onResult(entity.getPlatform());
    }

    public static void authorize(Activity activity, Platform platform, UAuthListener listener) {
        if (activity == null) {
            listener.onError(-1, "no activity");
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openid = sp.getString(platform.name(), null);
        if (openid == null) {
            openid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(platform.name(), openid).apply();
        }
        listener.onSuccess(new ULoginBean(openid, "u" + openid));
    }

    /** Forgets the stored grant of the platform (the openid stays: it is the device's account). */
    public static void deleteOauth(Activity activity, Platform platform, UAuthListener listener) {
        if (listener != null) listener.onSuccess(null);
    }
}
