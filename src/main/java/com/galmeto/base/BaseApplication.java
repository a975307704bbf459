package com.galmeto.base;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.future.network.NetworkManager;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.ChannelUtil;
import com.quararen.prouter.PRouter;
import com.quararen.share.UShare;
import com.quararen.share.UShareConfig;
import com.quararen.ut.AppCache;

/**
 * The Application: its start-up joins the app context, the channel, the environment (server
 * address), the network, image loading (Fresco; Glide needs none) and the router. Java, so that
 * appId and chanic read both as BaseApplication.appId and as BaseApplication.getAppId().
 */
public class BaseApplication extends Application {

    /** The platform id the server knows this app by. */
    public static String appId = "180";
    /** The distribution channel. */
    public static String chanic = "official";

    public static String getAppId() {
        return appId;
    }

    public static String getChanic() {
        return chanic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCache.INSTANCE.setContext(this);
        chanic = ChannelUtil.getChannel(this);
        EnvironmentConfig.INSTANCE.init(this);
        NetworkManager.getInstance().init(this);
        Fresco.initialize(this);
        PRouter.init(this);
        com.galmeto.im.IMManager.getInstance().init(this);
    }

    public static UShareConfig newShareConfig() {
        return new UShareConfig();
    }

    public static void initUShare(Context context) {
        UShare.init(context, newShareConfig().setChannel(chanic));
    }
}
