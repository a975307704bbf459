// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): ad loader and its listeners.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Pangle's TTAdNative also declares reward-video and other loaders, absent here.
 */
public interface TTAdNative {
    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMs);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
