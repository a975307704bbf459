// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): every load answers "no fill".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdSdk {
    public static final int NO_FILL = 20001;
    private static List<TTNativeExpressAd> testFill;
    /**
     * Does nothing here, unlike Pangle, which sets up the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    /** The stand-in's own, for tests: the next feed load answers with these ads (once). */
    public static void setTestFill(List<TTNativeExpressAd> ads) { testFill = ads; }

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                List<TTNativeExpressAd> ads = testFill;
                testFill = null;
                main.post(() -> {
                    if (ads != null) listener.onNativeExpressAdLoad(ads);
                    else listener.onError(NO_FILL, "no fill");
                });
            }

            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs) {
                // Always fails with no fill and ignores timeoutMs, unlike Pangle, which loads from
                // its network.
                main.post(() -> listener.onError(NO_FILL, "no fill"));
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                main.post(() -> listener.onError(NO_FILL, "no fill"));
            }
        };
    }
}
